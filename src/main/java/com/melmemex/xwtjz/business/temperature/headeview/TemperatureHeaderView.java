/*
 * Header layout that inflates R.layout.fragment_temperature into itself from every constructor, so
 * each way of creating it yields the same children. Callers attach a click listener to the
 * dataView child through setOnChildClickListener. setCallBack only stores a ViewHolder.Callback in
 * mCallback.
 */
package com.melmemex.xwtjz.business.temperature.headeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.utils.ViewHolder;

public class TemperatureHeaderView extends LinearLayout implements View.OnClickListener{

    ViewHolder.Callback mCallback;

    public TemperatureHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TemperatureHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemperatureHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_temperature, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public void setCallBack(ViewHolder.Callback callback) {
        mCallback = callback;
    }

    /**
     * Works only on an already built header, since it looks up dataView among the children
     * inflated by the constructor. A second call replaces the earlier listener on that view.
     */
    public void setOnChildClickListener(OnClickListener listener) {
        findViewById(R.id.dataView).setOnClickListener(listener);
    }
}
