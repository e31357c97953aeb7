package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.myview.meit.SecondClassItem;

import java.util.List;

/**
 * Left category menu of the shop. getItem returns the SecondClassItem, whose toString the shop
 * parses; the selected row is shown white with red text.
 */
public class ShopMenuAdapter extends ListBaseAdapter<SecondClassItem> {
    /**
     * -1 until a row is selected.
     */
    private int selectedItem = -1;

    public ShopMenuAdapter(List<SecondClassItem> list, Context context) {
        super(context, list);
    }

    /**
     * Takes effect on the next notifyDataSetChanged.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_menu, null);
        }
        TextView tv_menu_name = (TextView) convertView;
        tv_menu_name.setText(list.get(position).getName());
        if (position == selectedItem) {
            tv_menu_name.setBackgroundColor(Color.WHITE);
            tv_menu_name.setTextColor(0xFFDE4545);
        } else {
            tv_menu_name.setBackgroundColor(0xFFF2F2F2);
            tv_menu_name.setTextColor(0xFF333333);
        }
        return convertView;
    }
}
