/*
 * Binds the client-list reply into item_my_clent rows, one DataBean per row, showing user name,
 * mobile and that client's own customer count. A fresh row is inflated and given a ViewHolder in
 * its tag only when convertView is null. Otherwise the cached holder is reused and every field is
 * overwritten, so no earlier data lingers.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.MyClentBean;

import java.util.List;

/**
 * Client list: name, mobile and the client's own client count; getItem returns the DataBean.
 */
public class MyClentAdapter extends ListBaseAdapter<MyClentBean.DataBean> {

    public MyClentAdapter(Context context, List<MyClentBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_clent, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyClentBean.DataBean bean = list.get(position);
        holder.tv_user_name.setText(bean.getUser_name());
        holder.tv_mobile.setText(bean.getMobile());
        // The count is joined as text after the 客户 label, e.g. a customers value of "3" shows 客户
        // 3.
        holder.tv_customers.setText("客户 " + bean.getCustomers());
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_user_name;
        public TextView tv_mobile;
        public TextView tv_customers;

        public ViewHolder(View rootView) {
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_mobile = (TextView) rootView.findViewById(R.id.tv_mobile);
            this.tv_customers = (TextView) rootView.findViewById(R.id.tv_customers);
        }
    }
}
