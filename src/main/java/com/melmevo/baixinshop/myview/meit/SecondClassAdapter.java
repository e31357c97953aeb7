package com.melmevo.baixinshop.myview.meit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmevo.baixinshop.adapter.ListBaseAdapter;

import java.util.List;

/**
 * Rows of the brand and sort popups; each shows the item's name. The list is held by reference.
 */
public class SecondClassAdapter extends ListBaseAdapter<SecondClassItem> {

    public SecondClassAdapter(Context context, List<SecondClassItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
