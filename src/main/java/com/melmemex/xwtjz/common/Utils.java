/*
 * Static helpers: one forwards friendly time formatting to StringUtils, the other loads a video's
 * first frame into an ImageView with Glide.
 */
package com.melmemex.xwtjz.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melmemex.xwtjz.common.utils.StringUtils;

public class Utils {

    /**
     * 友好时间, as {@link StringUtils#friendly_time3(String)}.
     */
    public static String friendly_time3(String sdate) {
        return StringUtils.friendly_time3(sdate);
    }

    /**
     * 视频封面: shows the video's first frame.
     */
    public static void loadCover(ImageView imageView, String url, Context context) {
        // Glide ties the request to the given context's lifecycle; frameOf(0) asks for the frame
        // at time zero.
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.frameOf(0))
                .into(imageView);
    }
}
