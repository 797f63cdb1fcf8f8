/*
 * Base for screens that build their layout through a ViewHolder and get a navigation bar, click
 * helpers, a loading dialog and optional EventBus wiring. onCreate fixes the order of the hooks:
 * onBeforeView, then onStatusBar, then onBundle, then layout inflation, initView and initData.
 * Subclasses supply getLayoutResID, initView and initData and may override the other hooks. The
 * holder created there is shared by every navigation and lookup helper, and onDestroy undoes the
 * stack registration, the dialog and the EventBus registration.
 */
package com.melmemex.xwtjz.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.utils.AppManager;
import com.melmemex.xwtjz.common.utils.NoDoubleClickListener;
import com.melmemex.xwtjz.common.utils.ViewHolder;
import com.melmemex.xwtjz.common.utils.eventbus.EventBus;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends AppCompatActivity implements ViewHolder.Callback, View.OnClickListener {
    protected LayoutInflater mInflater;    //加载布局
    protected ViewHolder mHolder;    //视图容器
    protected RequestManager mImageLoader;    //图片加载工具
    protected QMUITipDialog tipDialog; //加载提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加到堆栈管理
        AppManager.getInstance().addActivity(this);
        // 友盟推送统计应用启动情况
        PushAgent.getInstance(this).onAppStart();


        // The layout does not exist yet, so overrides must not touch mHolder or findView here.
        onBeforeView();

        onStatusBar();

        // onBundle decides from the launching extras, which may be null, whether the screen can
        // open. Returning false finishes the activity without inflating a layout, yet the EventBus
        // registration below still runs, and onDestroy unregisters it.
        if (onBundle(getIntent().getExtras())) {
            // The inflater is stored before the holder is built, so getInflate, part of the
            // Callback the holder receives, already returns it.
            mInflater = LayoutInflater.from(this);
            mHolder = new ViewHolder(this, null, getLayoutResID(), 0);
            setContentView(mHolder.getConvertView());
            initView(savedInstanceState);
            initData();
        } else {
            finish();
        }
        //注册事件
        if (isRegisterEvenBus()) {
            EventBus.getDefault().register(this);
        }
    }

    // 设置状态栏
    protected void onStatusBar() {
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }

    protected abstract int getLayoutResID();


    /**
     * 视图创建前
     */
    protected void onBeforeView() {

    }

    protected boolean onBundle(Bundle bundle) {
        return true;
    }

    /**
     * 加载获取图片的引擎
     */
    @Override
    public synchronized RequestManager getImageLoader() {
        // Created lazily once and bound to this activity through Glide.with. onDestroy clears it,
        // so a later call would build a new one.
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    /**
     * 获得填充器 避免每次都加载
     */
    @Override
    public LayoutInflater getInflate() {
        return mInflater;
    }

    /**
     * 获得布局
     */
    protected View getView() {
        return mHolder.getConvertView();
    }

    protected void canBack() {
        canBack(null);
    }


    /**
     * 设置返回键
     */
    protected void canBack(final View.OnClickListener listener) {
        // With no listener the back icon just finishes the activity. Either way the click is
        // wrapped in NoDoubleClickListener.
        mHolder.setVisibility(R.id.navBackIV);
        if (listener != null) {
            mHolder.setOnClick(R.id.navBackIV, new NoDoubleClickListener(listener));
        } else {
            mHolder.setOnClick(R.id.navBackIV, new NoDoubleClickListener(view -> finish()));
        }
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        mHolder.setText(R.id.navTitleView, title);
    }

    /**
     * 设置导航右按钮
     */
    protected void setRightTitle(CharSequence rightTitle) {
        TextView tv = mHolder.getView(R.id.navRightTV);
        tv.setVisibility(View.VISIBLE);
        tv.setText(rightTitle);
        // The right-side buttons send clicks straight to this activity's onClick, which is empty
        // here. Subclasses must override onClick and tell the buttons apart by view id.
        tv.setOnClickListener(this);
    }



    /**
     * 设置导航右按钮
     */
    protected void setRightImage(int rightImage) {
        AppCompatImageView iv = mHolder.getView(R.id.navRightIV);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(rightImage);
        iv.setOnClickListener(this);
    }

    /**
     * 设置导航右按钮
     */
    protected void setRightTitle2(CharSequence rightTitle) {
        TextView tv = mHolder.getView(R.id.navRight2TV);
        tv.setVisibility(View.VISIBLE);
        tv.setText(rightTitle);
        tv.setOnClickListener(this);
    }


    /**
     * 设置导航右按钮
     */
    protected void setRightImage2(int rightImage) {
        AppCompatImageView iv = mHolder.getView(R.id.navRight2IV);
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(rightImage);
        iv.setOnClickListener(this);
    }

    /**
     * 获得View 只是帮忙省略(View)
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return mHolder.getView(id);
    }


    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * 给view设置防重复点击的onClick
     */
    protected <E extends View> void addOnClickByView(E view) {
        view.setOnClickListener(new NoDoubleClickListener(this));
    }

    protected void addOnClickById(int id) {
        mHolder.getView(id).setOnClickListener(new NoDoubleClickListener(this));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras. onBundle runs again for them,
        // but its result is ignored and the layout is not rebuilt.
        setIntent(intent);
        onBundle(intent.getExtras());
    }

    @Override
    protected void onDestroy() {
        //从堆销毁
        AppManager.getInstance().finishActivity(this);
        mImageLoader = null;
        // The loading dialog is dismissed before super.onDestroy so it does not outlive the
        // activity's window.
        hideWaitDialog();
        super.onDestroy();
        //反注册事件
        if (isRegisterEvenBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否注册事件分发
     *
     * @return true绑定EventBus事件分发，默认不绑定，子类需要绑定的话复写此方法返回true.
     */
    protected boolean isRegisterEvenBus() {
        return false;
    }


    protected void showWaitDialog() {
        showWaitDialog("加载中……");
    }

    protected void showWaitDialog(CharSequence tips) {
        // Built once per activity, and the tip text is applied only at creation. A later call with
        // different text still shows the first text, and being cancelable lets the back key close
        // it.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(this)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(tips)
                    .create();
            tipDialog.setCancelable(true);
        }
        tipDialog.show();
    }

    protected void hideWaitDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Returns the outer activity, for use inside lambdas or anonymous classes where this means
     * something else.
     */
    protected Activity activity() {
        return BaseActivity.this;
    }
}
