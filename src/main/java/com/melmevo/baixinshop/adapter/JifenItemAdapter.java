/*
 * Binds point-record rows to item_jifen_list, showing the record number, total score, time and a
 * two-state status label. All detail buttons share one listener given through setgoToXiangqing.
 * Each button carries its row position as a tag, so that listener can tell which record was
 * chosen.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.JifenBean;

import java.util.List;

public class JifenItemAdapter extends BaseAdapter {
    private Context context;
    private List<JifenBean.DataBean> data;
    private View.OnClickListener goToXiangqing;

    /**
     * The listener is only stored here; it is applied to the buttons when rows are first inflated,
     * so call this before the list draws.
     */
    public void setgoToXiangqing(View.OnClickListener goToXiangqing) {
        this.goToXiangqing = goToXiangqing;
    }

    public JifenItemAdapter(Context context, List<JifenBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_jifen_list, null);
            holder = new ViewHolder(convertView);
            // A recycled view keeps the listener attached here; later setter calls do not reach
            // it.
            holder.bt_details.setOnClickListener(goToXiangqing);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_no.setText(data.get(position).getBack_no());
        holder.tv_num.setText(data.get(position).getTotal_score());
        holder.tv_time.setText(data.get(position).getAdd_time());

        // Only the exact string "1" picks the first label; any other status, such as "0" or "",
        // shows the second.
        if (data.get(position).getStatus().equals("1")) {
            holder.tv_zhuangtai.setText("返还结束");
        } else {
            holder.tv_zhuangtai.setText("返还中");
        }
        // The tag is reset on every bind, so a recycled button reports its current row; the
        // listener can pass it to getItem to reach the record.
        holder.bt_details.setTag(position);

        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tv_no;
        public TextView tv_num;
        public TextView tv_time;
        public TextView tv_zhuangtai;
        public Button bt_details;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_no = (TextView) rootView.findViewById(R.id.tv_no);
            this.tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            this.tv_num = (TextView) rootView.findViewById(R.id.tv_num);
            this.tv_zhuangtai = (TextView) rootView.findViewById(R.id.tv_zhuangtai);
            this.bt_details = (Button) rootView.findViewById(R.id.bt_details);
        }

    }

}
