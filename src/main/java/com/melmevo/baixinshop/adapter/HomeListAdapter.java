/*
 * Binds home-page sections to rows of item_home_list_item. Each row shows a title image chosen
 * from the section's category id, an ad image, and up to six goods slots with a name, a price and
 * a picture. getView sets six fresh click listeners on every bind; each reads the section list at
 * click time and opens CommodityDetailsActivity with the chosen good's id as the "goodID" extra.
 * Slots beyond the section's sub list are hidden, and setListItem fills the shown slots by index.
 * Network images load through PublicUtils.setNetImage.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmevo.baixinshop.R;
import com.melmevo.baixinshop.activity.CommodityDetailsActivity;
import com.melmevo.baixinshop.bean.HomeBean;
import com.melmevo.baixinshop.myview.MyImageView;
import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.List;

public class HomeListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each slot listener writes this just before it builds its intent; all listeners share this
     * one field.
     */
    private String goodID;
    private List<HomeBean.DataBean.GoodsListBean> lists;
    private int item;
    public OnItem onItem;

    /**
     * The list is kept by reference, so later changes to it appear once the list view is told to
     * refresh.
     */
    public HomeListAdapter(Context context, List<HomeBean.DataBean.GoodsListBean> lists) {
        this.context = context;
        this.lists = lists;
    }


    @Override
    public int getCount() {
        // One row per section, not per good; each row holds up to six goods.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        item = position;
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created once per inflated view and then reused through the tag, so
        // findViewById runs only for new views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Fresh listeners replace the old ones on every bind, so a recycled row always opens goods
        // of its current position, not of the row it showed before.
        holder.ll_home_list_good1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is started from the adapter's context, and the id goes in as a String
                // extra under the key "goodID".
                Intent intentGood1 = new Intent(context, CommodityDetailsActivity.class);
                // The index is read at click time; slots past the sub list are hidden below, so
                // only filled slots can be clicked; the same holds for indexes 1 to 5 below.
                goodID = lists.get(position).getSub_list().get(0).getId();
                intentGood1.putExtra("goodID", goodID);
                context.startActivity(intentGood1);
            }
        });
        holder.ll_home_list_good2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGood1 = new Intent(context, CommodityDetailsActivity.class);
                goodID = lists.get(position).getSub_list().get(1).getId();
                intentGood1.putExtra("goodID", goodID);
                context.startActivity(intentGood1);
            }
        });
        holder.ll_home_list_good3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGood1 = new Intent(context, CommodityDetailsActivity.class);
                goodID = lists.get(position).getSub_list().get(2).getId();
                intentGood1.putExtra("goodID", goodID);
                context.startActivity(intentGood1);
            }
        });
        holder.ll_home_list_good4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGood1 = new Intent(context, CommodityDetailsActivity.class);
                goodID = lists.get(position).getSub_list().get(3).getId();
                intentGood1.putExtra("goodID", goodID);
                context.startActivity(intentGood1);
            }
        });
        holder.ll_home_list_good5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGood1 = new Intent(context, CommodityDetailsActivity.class);
                goodID = lists.get(position).getSub_list().get(4).getId();
                intentGood1.putExtra("goodID", goodID);
                context.startActivity(intentGood1);
            }
        });
        holder.ll_home_list_good6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGood1 = new Intent(context, CommodityDetailsActivity.class);
                goodID = lists.get(position).getSub_list().get(5).getId();
                intentGood1.putExtra("goodID", goodID);
                context.startActivity(intentGood1);
            }
        });


        // Slots past sub_list.size() are hidden, so a recycled row does not show the earlier row's
        // goods in them.
        List<HomeBean.DataBean.GoodsListBean.SubListBean> sub_list = lists.get(position).getSub_list();
        // Index i of this array is slot i+1, matching the sub list index used by the listeners and
        // setListItem. For example, a sub list of 4 goods leaves slots 1 to 4 visible and slots 5
        // and 6 INVISIBLE. INVISIBLE keeps their layout space, so the slot grid keeps its shape.
        View[] slots = {holder.ll_home_list_good1, holder.ll_home_list_good2, holder.ll_home_list_good3,
                holder.ll_home_list_good4, holder.ll_home_list_good5, holder.ll_home_list_good6};
        for (int i = 0; i < slots.length; i++) {
            slots[i].setVisibility(i < sub_list.size() ? View.VISIBLE : View.INVISIBLE);
        }

        // The section id is used only to choose the title image.
        int id = lists.get(position).getId();

        setItemImage(id, holder.iv_list_title_image);
        // The ad picture loads on every bind, so a recycled row replaces the previous section's
        // ad.
        PublicUtils.setNetImage(context, lists.get(position).getAd().getThumb(), holder.iv_list_item_ads_image);
        // Only the first six goods can appear, because setListItem handles indexes 0 to 5; a sub
        // list of 8 fills slots 1 to 6 and the last two set nothing.
        for (int i = 0; i < sub_list.size(); i++) {
            String goods_name = sub_list.get(i).getGoods_name();
            String goods_image = sub_list.get(i).getGoods_image();
            String goods_price = sub_list.get(i).getGoods_price();

            setListItem(goods_image, goods_name, goods_price, i, holder);
        }
        return convertView;
    }

    /**
     * Routes one good to the slot views for index i. The "page" text view of each slot gets the
     * price. An index outside 0 to 5 matches no case and changes nothing.
     */
    private void setListItem(String goods_image, String goods_name, String goods_price, int i, ViewHolder holder) {
        switch (i) {
            case 0:
                holder.tv_list_item_good_name1.setText(goods_name);
                holder.tv_list_item_good_page1.setText(goods_price);
                PublicUtils.setNetImage(context, goods_image, holder.iv_list_item_good_image1);
                break;
            case 1:
                holder.tv_list_item_good_name2.setText(goods_name);
                holder.tv_list_item_good_page2.setText(goods_price);
                PublicUtils.setNetImage(context, goods_image, holder.iv_list_item_good_image2);
                break;
            case 2:
                holder.tv_list_item_good_name3.setText(goods_name);
                holder.tv_list_item_good_page3.setText(goods_price);
                PublicUtils.setNetImage(context, goods_image, holder.iv_list_item_good_image3);
                break;
            case 3:
                holder.tv_list_item_good_name4.setText(goods_name);
                holder.tv_list_item_good_page4.setText(goods_price);
                PublicUtils.setNetImage(context, goods_image, holder.iv_list_item_good_image4);
                break;
            case 4:
                holder.tv_list_item_good_name5.setText(goods_name);
                holder.tv_list_item_good_page5.setText(goods_price);
                PublicUtils.setNetImage(context, goods_image, holder.iv_list_item_good_image5);
                break;
            case 5:
                holder.tv_list_item_good_name6.setText(goods_name);
                holder.tv_list_item_good_page6.setText(goods_price);
                PublicUtils.setNetImage(context, goods_image, holder.iv_list_item_good_image6);
                break;
        }
    }

    // Picks the section title image by category id
    public void setItemImage(int id, ImageView iv_list_title_image) {
        // Eight ids each map to one drawable. Any other id sets no image, so the view keeps
        // whatever it showed before. The method is public, so callers outside getView can use it
        // on any ImageView.
        if (id == 97) {
            iv_list_title_image.setImageResource(R.drawable.quanfanqu);
        } else if (id == 76) {
            iv_list_title_image.setImageResource(R.drawable.quanqiugou);
        } else if (id == 9) {
            iv_list_title_image.setImageResource(R.drawable.shumajiadain);
        } else if (id == 6) {
            iv_list_title_image.setImageResource(R.drawable.rihuanbaihuo);
        } else if (id == 10) {
            iv_list_title_image.setImageResource(R.drawable.caizhuanghufu);
        } else if (id == 5) {
            iv_list_title_image.setImageResource(R.drawable.huangjinzhubao);
        } else if (id == 2) {
            iv_list_title_image.setImageResource(R.drawable.fuzhuangjiaju);
        } else if (id == 8) {
            iv_list_title_image.setImageResource(R.drawable.gexingshishang);
        }


    }

    /**
     * Holds the title, ad and six slot views found once per inflated row. Each slot is a clickable
     * layout holding a picture, a name and a price view.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_list_title_image;
        public LinearLayout ll_home_list_title;

        public MyImageView iv_list_item_ads_image;

        public TextView tv_list_item_good_name1;
        public TextView tv_list_item_good_page1;
        public MyImageView iv_list_item_good_image1;
        public LinearLayout ll_home_list_good1;

        public MyImageView iv_list_item_good_image2;
        public TextView tv_list_item_good_name2;
        public TextView tv_list_item_good_page2;
        public LinearLayout ll_home_list_good2;

        public MyImageView iv_list_item_good_image3;
        public TextView tv_list_item_good_name3;
        public TextView tv_list_item_good_page3;
        public LinearLayout ll_home_list_good3;

        public MyImageView iv_list_item_good_image4;
        public TextView tv_list_item_good_name4;
        public TextView tv_list_item_good_page4;
        public LinearLayout ll_home_list_good4;

        public MyImageView iv_list_item_good_image5;
        public TextView tv_list_item_good_name5;
        public TextView tv_list_item_good_page5;
        public LinearLayout ll_home_list_good5;

        public MyImageView iv_list_item_good_image6;
        public TextView tv_list_item_good_name6;
        public TextView tv_list_item_good_page6;
        public LinearLayout ll_home_list_good6;


        /**
         * Each cast must match the view type the layout declares for that id, or construction
         * throws ClassCastException. The six slot groups are looked up by their numbered ids.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_list_title_image = (ImageView) rootView.findViewById(R.id.iv_list_title_image);
            this.ll_home_list_title = (LinearLayout) rootView.findViewById(R.id.ll_home_list_title);

            this.iv_list_item_ads_image = (MyImageView) rootView.findViewById(R.id.iv_list_item_ads_image);

            this.tv_list_item_good_name1 = (TextView) rootView.findViewById(R.id.tv_list_item_good_name1);
            this.tv_list_item_good_page1 = (TextView) rootView.findViewById(R.id.tv_list_item_good_page1);
            this.iv_list_item_good_image1 = (MyImageView) rootView.findViewById(R.id.iv_list_item_good_image1);
            this.ll_home_list_good1 = (LinearLayout) rootView.findViewById(R.id.ll_home_list_good1);


            this.iv_list_item_good_image2 = (MyImageView) rootView.findViewById(R.id.iv_list_item_good_image2);
            this.tv_list_item_good_name2 = (TextView) rootView.findViewById(R.id.tv_list_item_good_name2);
            this.tv_list_item_good_page2 = (TextView) rootView.findViewById(R.id.tv_list_item_good_page2);
            this.ll_home_list_good2 = (LinearLayout) rootView.findViewById(R.id.ll_home_list_good2);

            this.iv_list_item_good_image3 = (MyImageView) rootView.findViewById(R.id.iv_list_item_good_image3);
            this.tv_list_item_good_name3 = (TextView) rootView.findViewById(R.id.tv_list_item_good_name3);
            this.tv_list_item_good_page3 = (TextView) rootView.findViewById(R.id.tv_list_item_good_page3);
            this.ll_home_list_good3 = (LinearLayout) rootView.findViewById(R.id.ll_home_list_good3);


            this.iv_list_item_good_image4 = (MyImageView) rootView.findViewById(R.id.iv_list_item_good_image4);
            this.tv_list_item_good_name4 = (TextView) rootView.findViewById(R.id.tv_list_item_good_name4);
            this.tv_list_item_good_page4 = (TextView) rootView.findViewById(R.id.tv_list_item_good_page4);
            this.ll_home_list_good4 = (LinearLayout) rootView.findViewById(R.id.ll_home_list_good4);

            this.iv_list_item_good_image5 = (MyImageView) rootView.findViewById(R.id.iv_list_item_good_image5);
            this.tv_list_item_good_name5 = (TextView) rootView.findViewById(R.id.tv_list_item_good_name5);
            this.tv_list_item_good_page5 = (TextView) rootView.findViewById(R.id.tv_list_item_good_page5);
            this.ll_home_list_good5 = (LinearLayout) rootView.findViewById(R.id.ll_home_list_good5);

            this.iv_list_item_good_image6 = (MyImageView) rootView.findViewById(R.id.iv_list_item_good_image6);
            this.tv_list_item_good_name6 = (TextView) rootView.findViewById(R.id.tv_list_item_good_name6);
            this.tv_list_item_good_page6 = (TextView) rootView.findViewById(R.id.tv_list_item_good_page6);
            this.ll_home_list_good6 = (LinearLayout) rootView.findViewById(R.id.ll_home_list_good6);

        }

    }

    /**
     * Callback that takes a row position; it is held in the public onItem field.
     */
    public interface OnItem {
        void onItem(int position);
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setOnItem(OnItem onItem) {
        this.onItem = onItem;
    }


}
