/*
 * Fills item_yun_gou rows from the cloud-purchase reply, one DataBean each, with image, name and a
 * progress line. getView inflates a row and stores its ViewHolder as the tag only when no recycled
 * view is given. It rebinds every field on each call.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.YunGouBean;
import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.List;

/**
 * Cloud purchase list: image, name and shares taken of the total; getItem returns the DataBean.
 */
public class YUnGouListAdapter extends ListBaseAdapter<YunGouBean.DataBean> {

    public YUnGouListAdapter(Context context, List<YunGouBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_yun_gou, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YunGouBean.DataBean bean = list.get(position);
        holder.tv_goods_name.setText(bean.getGoods_name());
        // Progress joins two reply fields, goods_done over goods_price, e.g. 37 and 100 give 已参与
        // 37/100. Both are concatenated as given, with no division or rounding.
        holder.tv_goods_done.setText("已参与 " + bean.getGoods_done() + "/" + bean.getGoods_price());
        PublicUtils.setNetImage(context, bean.getGoods_image(), holder.iv_goods_image);
        return convertView;
    }

    /**
     * Holds the three row views found once at inflate time.
     */
    public static class ViewHolder {
        public ImageView iv_goods_image;
        public TextView tv_goods_name;
        public TextView tv_goods_done;

        public ViewHolder(View rootView) {
            this.iv_goods_image = (ImageView) rootView.findViewById(R.id.iv_goods_image);
            this.tv_goods_name = (TextView) rootView.findViewById(R.id.tv_goods_name);
            this.tv_goods_done = (TextView) rootView.findViewById(R.id.tv_goods_done);
        }
    }
}
