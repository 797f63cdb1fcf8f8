/*
 * Bottom-bar tab. The constructor inflates the icon, label and dot views and styles them. init
 * fills in the icon, the text and the target fragment class, and tags the view with that class
 * name, which getTag returns as a String. The host stores the created fragment on the button
 * through setFragment.
 */
package com.melmemex.xwtjz.business.main.nav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.melmemex.xwtjz.R;

/**
 * 底部导航按钮：图标、名称和红点。It keeps the tab's fragment class and, once created, the fragment.
 */
public class NavigationButton extends FrameLayout {

    private Fragment mFragment = null;
    private Class<?> mClx;
    private ImageView mIconView;
    private TextView mTitleView;
    private View mDotView;

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this FrameLayout, so findViewById below
        // finds them.
        LayoutInflater.from(context).inflate(R.layout.view_navigation_button, this, true);
        mIconView = findViewById(R.id.navIconIV);
        mTitleView = findViewById(R.id.navTitleTV);
        mDotView = findViewById(R.id.navRedDotV);

        // Selection reaches the children through setSelected, so the label colour follows it.
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                new int[]{Color.parseColor("#3D74FF"), Color.parseColor("#999999")}));
        // A red oval drawn in code rather than from a resource.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mDotView.setBackground(dot);
    }

    public void init(@DrawableRes int resId, @StringRes int strId, Class<?> clx) {
        mIconView.setImageResource(resId);
        mTitleView.setText(strId);
        mClx = clx;
        // Must run before getTag is used; until then getTag returns null.
        setTag(clx.getName());
    }

    /**
     * 红点：count 大于 0 时显示
     */
    public void showRedDot(int count) {
        // Zero or a negative count hides the dot; for example, 0 gives GONE and 3 gives VISIBLE.
        // The number itself is never shown.
        mDotView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public Class<?> getClx() {
        return mClx;
    }

    /**
     * Null until the host calls setFragment.
     */
    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * The fragment tag: the tab's fragment class name, set in init.
     */
    @Override
    public String getTag() {
        // Casts whatever was stored, so a non-String tag set elsewhere makes this throw
        // ClassCastException.
        return (String) super.getTag();
    }
}
