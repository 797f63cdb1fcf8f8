/*
 * Base for app screens. onAttach keeps the host activity, and onCreateView builds the view once
 * through ViewHolder and runs the subclass hooks. Helpers reach views, the title bar, a lazily
 * made Glide RequestManager and a shared loading dialog. Back, finish and the title-bar back
 * button all close the host activity. onDestroy drops the image loader, hides the dialog and
 * unregisters from EventBus when the subclass opted in.
 */
package com.melmemex.xwtjz.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.utils.NoDoubleClickListener;
import com.melmemex.xwtjz.common.utils.ViewHolder;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Fragment基类. Builds the subclass layout through ViewHolder, under a title bar unless
 * isNavigationBar() returns false, then calls onBundle, initView and initData once.
 * Screens are created by reflection, so subclasses keep a public no-argument constructor.
 */
public abstract class BaseFragment extends Fragment implements ViewHolder.Callback, View.OnClickListener {

    /**
     * Set in onAttach, so finish and showWaitDialog need the fragment to be attached first.
     */
    protected Activity mActivity;
    protected LayoutInflater mInflater;    //加载布局
    protected ViewHolder mHolder;    //视图容器
    protected RequestManager mImageLoader;    //图片加载工具
    protected QMUITipDialog tipDialog; //加载提示

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must be an Activity; the cast fails otherwise.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so a detached and re-attached tab shows the same view;
        // onBundle, initView and initData run only on the first creation.
        if (mHolder == null || mHolder.getConvertView() == null) {
            // Kept for getInflate and for inflating the subclass layout into the title-bar frame.
            mInflater = inflater;
            // Runs before any layout work, so fields read from the arguments are ready for
            // initView and initData.
            onBundle(getArguments());
            if (isNavigationBar()) {
                mHolder = new ViewHolder(this, container, R.layout.common_fragment_title_bar, 0);
                // attachToRoot true places the subclass layout inside navContentFL, below the
                // title bar.
                mInflater.inflate(getLayoutResID(), (ViewGroup) mHolder.getView(R.id.navContentFL), true);
            } else {
                mHolder = new ViewHolder(this, container, getLayoutResID(), 0);
            }
            initView(savedInstanceState);
            initData();
            //注册事件
            if (isRegisterEvenBus()) {
                // Registering only on first creation matches the single unregister in onDestroy;
                // isRegisterEvenBus must return the same value both times.
                EventBus.getDefault().register(this);
            }
        } else {
            ViewGroup parent = (ViewGroup) mHolder.getConvertView().getParent();
            if (parent != null) {
                // A view can have only one parent, so a reused view is detached first.
                parent.removeView(mHolder.getConvertView());
            }
        }
        return mHolder.getConvertView();
    }

    protected abstract int getLayoutResID();

    /**
     * Receives getArguments(), which is null when the screen was opened without a bundle. Runs
     * before initView.
     */
    protected void onBundle(Bundle bundle) {

    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * 是否显示标题栏; false leaves the layout without the title bar.
     */
    protected boolean isNavigationBar() {
        return true;
    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发，默认不绑定，子类需要绑定的话复写此方法返回true.
     */
    protected boolean isRegisterEvenBus() {
        return false;
    }

    /**
     * 加载获取图片的引擎
     */
    @Override
    public synchronized RequestManager getImageLoader() {
        // Glide.with(this) ties loads to this fragment's lifecycle. onDestroy clears the field, so
        // a later call makes a new one.
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    @Override
    public LayoutInflater getInflate() {
        return mInflater;
    }

    /**
     * 获得View 只是帮忙省略(View). Views added later, such as list headers, are found too.
     */
    protected <T extends View> T findView(int id) {
        // mHolder is null until the view is built, so these lookups work from initView on, not in
        // onBundle.
        return mHolder.getView(id);
    }

    protected TextView findTextView(int id) {
        return mHolder.getView(id);
    }

    protected EditText findEditText(int id) {
        return mHolder.getView(id);
    }

    protected ImageView findImageView(int id) {
        return mHolder.getView(id);
    }

    /**
     * navTitleView, navBackIV, navRightTV and navRightIV exist only in the title-bar layout, so
     * these helpers suit screens where isNavigationBar returns true.
     */
    protected void setTitle(CharSequence title) {
        mHolder.setText(R.id.navTitleView, title);
    }

    /**
     * 设置返回键; a tap finishes the screen.
     */
    protected void canBack() {
        mHolder.setVisibility(R.id.navBackIV);
        mHolder.setOnClick(R.id.navBackIV, new NoDoubleClickListener(view -> finish()));
    }

    /**
     * 设置导航右按钮; its clicks reach onClick as R.id.navRightTV.
     */
    protected void setRightTitle(CharSequence rightTitle) {
        TextView tv = mHolder.getView(R.id.navRightTV);
        tv.setVisibility(View.VISIBLE);
        tv.setText(rightTitle);
        // Set directly, without the NoDoubleClickListener that addOnClickById uses.
        tv.setOnClickListener(this);
    }

    /**
     * 设置导航右按钮; its clicks reach onClick as R.id.navRightIV.
     */
    protected void setRightImage(int rightImage) {
        ImageView iv = mHolder.getView(R.id.navRightIV);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(rightImage);
        iv.setOnClickListener(this);
    }

    /**
     * 给view设置防重复点击的onClick
     */
    protected void addOnClickById(int id) {
        // Each click reaches this fragment's onClick through NoDoubleClickListener.
        mHolder.getView(id).setOnClickListener(new NoDoubleClickListener(this));
    }

    /**
     * Empty default; subclasses override it and switch on the view id.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Called by the host for the back key; finishes the screen unless a subclass handles it.
     */
    public void onBackPressed() {
        finish();
    }

    protected void finish() {
        // Closes the whole host activity, not only this fragment.
        mActivity.finish();
    }

    @Override
    public void onDestroy() {
        // Cleared so no RequestManager is kept past destroy.
        mImageLoader = null;
        // Dismissed before destroy so the dialog does not outlive its screen.
        hideWaitDialog();
        super.onDestroy();
        //反注册事件
        if (isRegisterEvenBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 显示加载提示
     */
    protected void showWaitDialog() {
        showWaitDialog("加载中……");
    }

    protected void showWaitDialog(CharSequence tips) {
        // The dialog is built once, so tips only take effect on the first call.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(mActivity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(tips)
                    .create();
            // Cancelable, so the back key can dismiss it while loading.
            tipDialog.setCancelable(true);
        }
        tipDialog.show();
    }

    /**
     * 隐藏加载
     */
    protected void hideWaitDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
