/*
 * Thin wrappers over Glide that load a URL or path into an ImageView, optionally with placeholder
 * and error resources, or with a center-crop and rounded-corner transform. Glide.with(imageView)
 * ties each request to that view's lifecycle.
 */
package com.abc.agency.baseui.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用 Glide 加载网络/本地图片，可带占位图和失败图。
 */
public class ImageLoaderUtil {

    public static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * @param placeholder 加载中及失败时显示的 drawable 或颜色资源
     */
    public static void loadImage(ImageView imageView, String url, int placeholder) {
        // One resource serves for both the loading state and the error state.
        loadImage(imageView, url, placeholder, placeholder);
    }

    public static void loadImage(ImageView imageView, String url, int placeholder, int error) {
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().placeholder(placeholder).error(error))
                .into(imageView);
    }

    /**
     * 聊天图片消息：居中裁剪并加圆角。
     */
    public static void loadMessageImg(ImageView imageView, String url, float radius) {
        // The float radius is truncated to int and raised to at least 1, because RoundedCorners
        // rejects a radius that is not positive; e.g. 0.5 becomes 0, then 1.
        Glide.with(imageView).load(url)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(Math.max(1, (int) radius))))
                .into(imageView);
    }
}
