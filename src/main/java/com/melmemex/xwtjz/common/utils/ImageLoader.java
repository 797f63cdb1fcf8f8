/*
 * Thin wrappers over the caller's Glide RequestManager, so each load follows the lifecycle that
 * manager is bound to; the second form uses one drawable as both the placeholder and the error
 * image.
 */
package com.melmemex.xwtjz.common.utils;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.RequestManager;

/**
 * 图片加载
 */
public class ImageLoader {

    public static void loadImage(RequestManager loader, ImageView view, String url) {
        loader.load(url).into(view);
    }

    /**
     * The default image shows while loading and stays when the url is empty or fails to load.
     */
    public static void loadImage(RequestManager loader, ImageView view, String url, @DrawableRes int defaultImage) {
        loader.load(url)
                .placeholder(defaultImage)
                .error(defaultImage)
                .into(view);
    }
}
