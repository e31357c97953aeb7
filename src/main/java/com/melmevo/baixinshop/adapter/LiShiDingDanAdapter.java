/*
 * Turns the order-history reply into list rows, one DataBean each, showing order number, ¥ price,
 * a status label and the time added. getView recycles rows through the ViewHolder kept in each
 * row's tag. Before display, statusText maps the server's status code to a Chinese label.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.LiShiDingDanBean;

import java.util.List;

/**
 * Order history: order number, price, status and time.
 */
public class LiShiDingDanAdapter extends ListBaseAdapter<LiShiDingDanBean.DataBean> {

    public LiShiDingDanAdapter(Context context, List<LiShiDingDanBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_li_shi_ding_dan, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LiShiDingDanBean.DataBean bean = list.get(position);
        holder.tv_order_no.setText(bean.getOrder_no());
        holder.tv_price.setText("¥" + bean.getPrice());
        // A status of "2" shows 已发货, while an unlisted code such as "7" falls through every branch
        // and is displayed unchanged.
        holder.tv_status.setText(statusText(bean.getStatus()));
        holder.tv_time.setText(bean.getAdd_time());
        return convertView;
    }

    /**
     * The same names as the order detail screen; an unknown status is shown as sent.
     */
    private String statusText(String status) {
        // Comparing constant-first means a null status does not throw; it misses every case and is
        // returned as null.
        if ("-1".equals(status)) {
            return "订单已取消";
        } else if ("0".equals(status)) {
            return "待付款";
        } else if ("1".equals(status)) {
            return "已付款";
        } else if ("2".equals(status)) {
            return "已发货";
        } else if ("3".equals(status)) {
            return "交易完成";
        }
        return status;
    }

    /**
     * Caches the four TextViews of item_li_shi_ding_dan so findViewById runs once per inflated
     * row, not on every bind.
     */
    public static class ViewHolder {
        public TextView tv_order_no;
        public TextView tv_price;
        public TextView tv_status;
        public TextView tv_time;

        public ViewHolder(View rootView) {
            this.tv_order_no = (TextView) rootView.findViewById(R.id.tv_order_no);
            this.tv_price = (TextView) rootView.findViewById(R.id.tv_price);
            this.tv_status = (TextView) rootView.findViewById(R.id.tv_status);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        }
    }
}
