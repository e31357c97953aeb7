/*
 * Binds a list of address records to rows of the item_address layout. Each row shows the name, the
 * phone number, the joined address text and a default-flag icon. The delete area and the default
 * icon of every row share the two click listeners given through the setters. Each row tags those
 * views with its numeric address id, so one listener can tell the rows apart. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.bean.AddressListBean;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    private Context context;
    private List<AddressListBean.DataBean> dataBeans;
    private View.OnClickListener deleteAddress;
    private View.OnClickListener defautAddress;

    /**
     * The listener is only stored here; it reaches a row when that row is first inflated in
     * getView, so set it before the list first draws.
     */
    public void setDeleteAddress(View.OnClickListener deleteAddress) {
        this.deleteAddress = deleteAddress;
    }

    /**
     * Same rule as setDeleteAddress: a listener set after rows exist does not reach the rows
     * already created.
     */
    public void setDefautAddress(View.OnClickListener defautAddress) {
        this.defautAddress = defautAddress;
    }

    public AddressListAdapter(Context context, List<AddressListBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Listeners are attached only when a view is inflated; a recycled view keeps the ones
            // it got here.
            convertView = View.inflate(context, R.layout.item_address, null);
            holder = new ViewHolder(convertView);
            holder.ll_delete.setOnClickListener(deleteAddress);
            holder.iv_set_default.setOnClickListener(defautAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AddressListBean.DataBean dataBean = dataBeans.get(position);
        holder.tv_name.setText(dataBean.getUser_name());
        holder.tv_mobile.setText(dataBean.getMobile());
        // The four parts are joined with no separator; for example province "A", city "B", area
        // "C" and address "D" give "ABCD".
        holder.tv_address.setText(dataBean.getProvince() + dataBean.getCity() + dataBean.getArea() + dataBean.getAddress());
        String isdefault = dataBean.getIsdefault();
        // A null or empty flag sets no image, so the icon keeps whatever it showed before; "1"
        // picks one drawable and any other value picks the other.
        if (!TextUtils.isEmpty(isdefault)) {
            if (isdefault.equals("1")) {
                holder.iv_set_default.setImageResource(R.drawable.dui_hao_hong);
            } else {
                holder.iv_set_default.setImageResource(R.drawable.yuan);
            }
        }

        // The address id is stored as the tag so the click listeners know which address was hit
        String id = dataBean.getId();
        // The id must be a decimal integer string; anything else makes parseInt throw
        // NumberFormatException out of getView.
        int address_id = Integer.parseInt(id);
        holder.iv_set_default.setTag(address_id);
        holder.ll_delete.setTag(address_id);

        return convertView;
    }


    public static class ViewHolder {
        public View rootView;
        public TextView tv_name;
        public TextView tv_mobile;
        public TextView tv_address;
        public ImageView iv_set_default;
        public LinearLayout ll_delete;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_name = (TextView) rootView.findViewById(R.id.tv_name);
            this.tv_mobile = (TextView) rootView.findViewById(R.id.tv_mobile);
            this.tv_address = (TextView) rootView.findViewById(R.id.tv_address);
            this.iv_set_default = (ImageView) rootView.findViewById(R.id.iv_set_default);
            this.ll_delete = (LinearLayout) rootView.findViewById(R.id.ll_delete);
        }

    }
}
