/*
 * Lists the goods about to be paid for, one GoodsBean per item_pay_good row. getView inflates and
 * tags a row with its ViewHolder only when nothing is recycled. On every call it writes the name,
 * the ¥ price, the x count and the image. The nested ViewHolder is public and static so
 * DingDanXiangQingAdapter can bind the same layout.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.GoodsBean;
import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.List;

/**
 * Goods being paid for: image, name, unit price and count.
 */
public class PayGoodListAdapter extends ListBaseAdapter<GoodsBean> {

    public PayGoodListAdapter(Context context, List<GoodsBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_good, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsBean bean = list.get(position);
        holder.tv_goods_name.setText(bean.getGoodName());
        holder.tv_goods_price.setText("¥" + bean.getPrice());
        holder.tv_goods_num.setText("x" + bean.getNum());
        // The image URL is read straight from the bean's image field, whereas the other values
        // come through getters.
        PublicUtils.setNetImage(context, bean.image, holder.iv_goods_image);
        return convertView;
    }

    /**
     * Row views of item_pay_good, shared with DingDanXiangQingAdapter.
     */
    public static class ViewHolder {
        public ImageView iv_goods_image;
        public TextView tv_goods_name;
        public TextView tv_goods_price;
        public TextView tv_goods_num;

        /**
         * Looks up the four views once per inflated row. The ids must exist in item_pay_good,
         * otherwise the fields stay null.
         */
        public ViewHolder(View rootView) {
            this.iv_goods_image = (ImageView) rootView.findViewById(R.id.iv_goods_image);
            this.tv_goods_name = (TextView) rootView.findViewById(R.id.tv_goods_name);
            this.tv_goods_price = (TextView) rootView.findViewById(R.id.tv_goods_price);
            this.tv_goods_num = (TextView) rootView.findViewById(R.id.tv_goods_num);
        }
    }
}
