/*
 * Renders the cart and hands all editing back to the owning screen; getView only reads each
 * DataBean's choice flag, name, price, count and image and reports taps. The screen changes the
 * list or swaps it through setList, then calls notifyDataSetChanged. getView then rebinds the
 * views from the current beans.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.ShopCarBean;
import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.ArrayList;

/**
 * Shopping cart rows. The select marker, minus, plus, delete and title views get the caller's
 * listeners and their row position as an Integer tag on every bind.
 */
public class ShopCarItemAdapter extends ListBaseAdapter<ShopCarBean.DataBean> {
    /**
     * All four stay null until their setters run; a view given a null listener does nothing when
     * tapped.
     */
    private View.OnClickListener onAddNum;
    private View.OnClickListener onSubNum;
    private View.OnClickListener onItemIs;
    private View.OnClickListener onToXiangQing;

    /**
     * Stores the list by reference through ListBaseAdapter and leaves the listeners unset.
     */
    public ShopCarItemAdapter(ArrayList<ShopCarBean.DataBean> list, Context context) {
        super(context, list);
    }

    /**
     * Replaces only the reference. getCount and getView read the new list once the next
     * notifyDataSetChanged redraws, and the old list is no longer consulted.
     */
    public void setList(ArrayList<ShopCarBean.DataBean> list) {
        this.list = list;
    }

    public void setOnAddNum(View.OnClickListener onAddNum) {
        this.onAddNum = onAddNum;
    }

    public void setOnSubNum(View.OnClickListener onSubNum) {
        this.onSubNum = onSubNum;
    }

    public void setOnItemIs(View.OnClickListener onItemIs) {
        this.onItemIs = onItemIs;
    }

    public void setOnToXiangQing(View.OnClickListener onToXiangQing) {
        this.onToXiangQing = onToXiangQing;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_car, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // position comes from the ListView and stays below getCount, provided the list is not
        // replaced or shortened without a notify.
        ShopCarBean.DataBean bean = list.get(position);
        // A filled dot marks a chosen row, a ring an unchosen one.
        holder.iv_car_item_cxb.setImageResource(bean.getIsChose() ? R.drawable.dui_hao_hong : R.drawable.yuan);
        holder.tv_car_item_name.setText(bean.getGoods_name());
        holder.tv_car_item_price.setText("¥" + bean.getGoods_price());
        // String.valueOf makes the count text whatever its type. A bare int passed to setText
        // would be read as a string resource id.
        holder.tv_car_item_num.setText(String.valueOf(bean.getGoods_num()));
        PublicUtils.setNetImage(context, bean.getGoods_image(), holder.iv_car_item_image);

        // Bound on every call because the setters run after setAdapter; delete shares the
        // listener of minus, which may also remove the goods.
        holder.iv_car_item_cxb.setOnClickListener(onItemIs);
        holder.tv_car_item_jian.setOnClickListener(onSubNum);
        holder.tv_car_item_jia.setOnClickListener(onAddNum);
        holder.ll_delete_item.setOnClickListener(onSubNum);
        holder.ll_car_item_title_guige.setOnClickListener(onToXiangQing);
        // Tags are rewritten on each bind because a recycled row may now show a different
        // position; a listener reading tag 3 acts on list.get(3).
        holder.iv_car_item_cxb.setTag(position);
        holder.tv_car_item_jian.setTag(position);
        holder.tv_car_item_jia.setTag(position);
        holder.ll_delete_item.setTag(position);
        holder.ll_car_item_title_guige.setTag(position);
        return convertView;
    }

    /**
     * Keeps the nine row views found once at inflate, so rebinding a recycled row needs no
     * lookups.
     */
    public static class ViewHolder {
        public ImageView iv_car_item_cxb;
        public ImageView iv_car_item_image;
        public LinearLayout ll_car_item_title_guige;
        public TextView tv_car_item_name;
        public TextView tv_car_item_price;
        public TextView tv_car_item_jian;
        public TextView tv_car_item_num;
        public TextView tv_car_item_jia;
        public LinearLayout ll_delete_item;

        public ViewHolder(View rootView) {
            this.iv_car_item_cxb = (ImageView) rootView.findViewById(R.id.iv_car_item_cxb);
            this.iv_car_item_image = (ImageView) rootView.findViewById(R.id.iv_car_item_image);
            this.ll_car_item_title_guige = (LinearLayout) rootView.findViewById(R.id.ll_car_item_title_guige);
            this.tv_car_item_name = (TextView) rootView.findViewById(R.id.tv_car_item_name);
            this.tv_car_item_price = (TextView) rootView.findViewById(R.id.tv_car_item_price);
            this.tv_car_item_jian = (TextView) rootView.findViewById(R.id.tv_car_item_jian);
            this.tv_car_item_num = (TextView) rootView.findViewById(R.id.tv_car_item_num);
            this.tv_car_item_jia = (TextView) rootView.findViewById(R.id.tv_car_item_jia);
            this.ll_delete_item = (LinearLayout) rootView.findViewById(R.id.ll_delete_item);
        }
    }
}
