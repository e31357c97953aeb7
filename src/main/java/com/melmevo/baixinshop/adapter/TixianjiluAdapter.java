/*
 * Shows withdrawal records from the reply's DataBean list as item_tixian rows with money, a status
 * label and the time. Rows are recycled through a ViewHolder stored as the row tag. getView turns
 * the status string into a label inline.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.TiXianListBean;

import java.util.List;

/**
 * Withdrawal records: money, status and time.
 */
public class TixianjiluAdapter extends ListBaseAdapter<TiXianListBean.DataBean> {

    public TixianjiluAdapter(Context context, List<TiXianListBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tixian, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TiXianListBean.DataBean bean = list.get(position);
        holder.tv_money.setText("¥" + bean.getMoney());
        String status = bean.getStatus();
        // Only "0" and "1" have their own labels; every other value, including null or a code like
        // "2", shows 未通过. Comparing constant-first keeps a null status from throwing.
        if ("0".equals(status)) {
            holder.tv_status.setText("审核中");
        } else if ("1".equals(status)) {
            holder.tv_status.setText("已到账");
        } else {
            holder.tv_status.setText("未通过");
        }
        holder.tv_time.setText(bean.getAdd_time());
        return convertView;
    }

    /**
     * Caches the three views so a recycled row is rebound without new lookups.
     */
    public static class ViewHolder {
        public TextView tv_money;
        public TextView tv_status;
        public TextView tv_time;

        public ViewHolder(View rootView) {
            this.tv_money = (TextView) rootView.findViewById(R.id.tv_money);
            this.tv_status = (TextView) rootView.findViewById(R.id.tv_status);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        }
    }
}
