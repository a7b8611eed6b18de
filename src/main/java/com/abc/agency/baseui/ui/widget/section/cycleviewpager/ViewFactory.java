/*
 * Builds a single page view for the cycle pager from one layout, filling its image either from a
 * URL through ImageLoaderUtil or from a drawable resource set as its background. The view is
 * inflated with no parent, so the caller must add it to a container.
 */
package com.abc.agency.baseui.ui.widget.section.cycleviewpager;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.ImageLoaderUtil;

public class ViewFactory {
    /**
     * 获取ImageView视图的同时加载显示url
     *
     * @param imageUrl
     * @return
     */
    public static View getView(Context mContext, String imageUrl) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cycleviewpager_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_section_picture);
        ImageLoaderUtil.loadImage(imageView, imageUrl);
        return view;
    }

    /**
     * Unlike the URL overload, this sets the resource as the ImageView's background rather than as
     * its image.
     */
    public static View getView(Context mContext, @DrawableRes int resId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cycleviewpager_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_section_picture);
        imageView.setBackgroundResource(resId);
        return view;
    }
}
