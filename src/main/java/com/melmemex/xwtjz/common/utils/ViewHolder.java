/*
 * Inflates one layout through the Callback's inflater and hands out its child views by id, caching
 * each view it finds in a SparseArray. The setters chain on that lookup, so callers can set text,
 * visibility and click listeners in one expression.
 */
package com.melmemex.xwtjz.common.utils;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.RequestManager;

/**
 * 视图容器: inflates one layout and caches the views found in it by id.
 */
public class ViewHolder {

    /**
     * Supplied by screens, dialogs and views that own a ViewHolder: the image loader bound to
     * their lifecycle and the inflater used to build layouts.
     */
    public interface Callback {
        RequestManager getImageLoader();

        LayoutInflater getInflate();
    }

    private final SparseArray<View> mViews = new SparseArray<>();    //已找到的控件
    private final View mConvertView;    //布局

    /**
     * Inflates layoutId with the callback's inflater. The parent only supplies layout params; the
     * view is not attached to it. position is the item position, which every caller passes as 0.
     */
    public ViewHolder(Callback callback, ViewGroup parent, @LayoutRes int layoutId, int position) {
        // Passing false keeps the view detached, and the caller adds getConvertView() wherever it
        // belongs.
        mConvertView = callback.getInflate().inflate(layoutId, parent, false);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获得控件. A view that was found is cached; a miss is not, so a view added later (for example
     * a list header) is found on a later call.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        // This is an unchecked cast: asking for the wrong view type fails with ClassCastException
        // where the result is assigned, and a missing id gives null.
        return (T) view;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        // An id that is not in the layout makes tv null, which throws here.
        tv.setText(text);
        return this;
    }

    /**
     * 显示控件
     */
    public ViewHolder setVisibility(int viewId) {
        // This method only ever makes the view visible; it offers no way to hide it.
        getView(viewId).setVisibility(View.VISIBLE);
        return this;
    }

    public ViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
