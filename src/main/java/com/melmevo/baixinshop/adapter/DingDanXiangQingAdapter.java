/*
 * Fills the rows of an order's goods list from the detail reply's goods lines. It reuses the
 * item_pay_good layout and PayGoodListAdapter's ViewHolder so both lists look alike. getView
 * inflates a row only when no recycled view is offered and keeps its holder in the tag. On reuse
 * it reads the holder back and overwrites every field.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.DingDanXiangQingBean;
import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.List;

/**
 * Goods of one order: image, name, unit price and count (the pay list's row).
 */
public class DingDanXiangQingAdapter extends ListBaseAdapter<DingDanXiangQingBean.GoodsListBean> {

    public DingDanXiangQingAdapter(Context context, List<DingDanXiangQingBean.GoodsListBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PayGoodListAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_good, null);
            holder = new PayGoodListAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PayGoodListAdapter.ViewHolder) convertView.getTag();
        }
        DingDanXiangQingBean.GoodsListBean bean = list.get(position);
        holder.tv_goods_name.setText(bean.getGoods_name());
        // Price and count arrive as strings and are shown as given after the ¥ and x prefixes,
        // e.g. "12.50" and "2" give ¥12.50 and x2.
        holder.tv_goods_price.setText("¥" + bean.getGoods_price());
        holder.tv_goods_num.setText("x" + bean.getGoods_num());
        PublicUtils.setNetImage(context, bean.getGoods_image(), holder.iv_goods_image);
        return convertView;
    }
}
