/*
 * Static wrappers that start a Glide load of a URL into an ImageView, tied to the given Context's
 * lifecycle, optionally with placeholder and error drawables given by resource id.
 */
package com.belvinex.shejiao.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views through Glide.
 */
public class ImageLoader {
    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(imageView);
    }
}
