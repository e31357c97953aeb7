/*
 * Draws goods rows for the shop and the search results from ShopListBean's nested ListBean items.
 * getView reuses a recycled item_shop_center row when one is offered, reading its ViewHolder from
 * the tag. Otherwise it inflates a row and attaches a new holder. Either way all four views are
 * rewritten, so a reused row never keeps another item's text or image.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.ShopListBean;
import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.List;

/**
 * Goods list of the shop and of the search: image, name, price and sales; getItem returns the
 * ListBean.
 */
public class ShopCenterAdapter extends ListBaseAdapter<ShopListBean.DataBean.ListBean> {

    /**
     * The arguments come list first, then context, the reverse of ListBaseAdapter's constructor.
     */
    public ShopCenterAdapter(List<ShopListBean.DataBean.ListBean> list, Context context) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_center, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopListBean.DataBean.ListBean bean = list.get(position);
        holder.tv_goods_name.setText(bean.getGoods_name());
        holder.tv_goods_price.setText("¥" + bean.getGoods_price());
        // Sales appear after a 销量 label, e.g. a salenum of "120" gives 销量 120; the price gets its
        // ¥ prefix the same way.
        holder.tv_goods_salenum.setText("销量 " + bean.getGoods_salenum());
        PublicUtils.setNetImage(context, bean.getGoods_image(), holder.iv_goods_image);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iv_goods_image;
        public TextView tv_goods_name;
        public TextView tv_goods_price;
        public TextView tv_goods_salenum;

        public ViewHolder(View rootView) {
            this.iv_goods_image = (ImageView) rootView.findViewById(R.id.iv_goods_image);
            this.tv_goods_name = (TextView) rootView.findViewById(R.id.tv_goods_name);
            this.tv_goods_price = (TextView) rootView.findViewById(R.id.tv_goods_price);
            this.tv_goods_salenum = (TextView) rootView.findViewById(R.id.tv_goods_salenum);
        }
    }
}
