/*
 * Supplies ViewPager pages, one image per URL in the list. instantiateItem builds a new
 * center-cropped ImageView each time, starts its image load, adds it to the container and returns
 * that same view as the page key. Because of this, isViewFromObject only needs an identity check,
 * and destroyItem just removes the view it is given.
 */
package com.melmevo.baixinshop.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melmevo.baixinshop.utils.PublicUtils;

import java.util.List;

/**
 * Image pager of the goods pages: one ImageView per URL.
 */
public class MyViewPagerAdapter extends PagerAdapter {
    /**
     * Held by reference; if its contents change, notifyDataSetChanged must follow so getCount and
     * the pages agree.
     */
    private List<String> imageUrls;
    private Context context;

    public MyViewPagerAdapter(List<String> imageUrls, Context context) {
        this.imageUrls = imageUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        PublicUtils.setNetImage(context, imageUrls.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
