/*
 * Binds point-detail records to jifenxiangqing_item rows, showing current and total item counts,
 * score, time and a status label with its own text colour. It extends ListBaseAdapter, passing the
 * same context and list to its constructor, and keeps its own references to both for use in
 * getView. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.JifenxiangqingBean;

import java.util.List;

public class JifenxiangqingItemAdapter extends ListBaseAdapter {
    private Context context;
    private List<JifenxiangqingBean.DataBean> data;


    /**
     * super receives the same list reference, so this class and ListBaseAdapter work on one list.
     */
    public JifenxiangqingItemAdapter(Context context, List<JifenxiangqingBean.DataBean> data) {
        super(context,data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.jifenxiangqing_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_dangqi.setText(data.get(position).getCurrent_item());
        holder.tv_zongqi.setText(data.get(position).getTotal_item());
        holder.tv_money.setText(data.get(position).getScore());
        holder.tv_time.setText(data.get(position).getAdd_time());

        // Only the string "0" picks the first label with title_red_de45; every other status gets
        // the second label with color_cccc. Text and colour are both set in each branch, so a
        // recycled row never keeps the previous row's colour.
        if (data.get(position).getStatus().equals("0")) {
            holder.tv_zhuangtai.setText("返还中");
            holder.tv_zhuangtai.setTextColor(context.getResources().getColor(R.color.title_red_de45));
        } else {
            holder.tv_zhuangtai.setText("返还结束");
            holder.tv_zhuangtai.setTextColor(context.getResources().getColor(R.color.color_cccc));
        }

        return convertView;
    }

    public static class ViewHolder {

        public View rootView;
        public TextView tv_dangqi;
        public TextView tv_zongqi;
        public TextView tv_time;
        public TextView tv_money;
        public TextView tv_zhuangtai;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_dangqi = (TextView) rootView.findViewById(R.id.tv_dangqi);
            this.tv_zongqi = (TextView) rootView.findViewById(R.id.tv_zongqi);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            this.tv_money = (TextView) rootView.findViewById(R.id.tv_money);
            this.tv_zhuangtai = (TextView) rootView.findViewById(R.id.tv_zhuangtai);
        }

    }

}
