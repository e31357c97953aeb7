/*
 * Renders profit-share records from the reply's DataBean list into item_my_profit rows. Each bind
 * sets the amount, the source and the time. A row and its ViewHolder are created together on first
 * inflate and found again through the view's tag when the ListView recycles the row.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.FenRunBean;

import java.util.List;

/**
 * Profit-share records: amount, the client it came from and time.
 */
public class MyProfitAdapter extends ListBaseAdapter<FenRunBean.DataBean> {

    public MyProfitAdapter(Context context, List<FenRunBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_profit, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FenRunBean.DataBean bean = list.get(position);
        // A plus sign is put in front unconditionally, so a money value of "5.00" reads +5.00.
        holder.tv_money.setText("+" + bean.getMoney());
        // The source string goes into the view named tv_user_name, which on this row holds the
        // originating client.
        holder.tv_user_name.setText(bean.getSource());
        holder.tv_time.setText(bean.getAdd_time());
        return convertView;
    }

    public static class ViewHolder {
        public TextView tv_money;
        public TextView tv_user_name;
        public TextView tv_time;

        public ViewHolder(View rootView) {
            this.tv_money = (TextView) rootView.findViewById(R.id.tv_money);
            this.tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        }
    }
}
