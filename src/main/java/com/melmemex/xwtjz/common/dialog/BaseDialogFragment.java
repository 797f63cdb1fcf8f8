/*
 * Base for dialogs whose content view is built once through a ViewHolder and kept when the view is
 * recreated. Subclasses supply the layout, initView and initData, and may override gravity, width
 * and height, which onCreateView applies to the dialog window each time. The owner sets mManager
 * and mTag before calling show, which swaps out any dialog already shown under the same tag.
 * No-double-click helpers and a loading tip dialog tied to the attached activity are also
 * provided.
 */
package com.melmemex.xwtjz.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.ui.EmptyView;
import com.melmemex.xwtjz.common.utils.NoDoubleClickListener;
import com.melmemex.xwtjz.common.utils.ViewHolder;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * FragmentDialog基类
 */
public abstract class BaseDialogFragment extends DialogFragment implements ViewHolder.Callback, View.OnClickListener {

    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected ViewHolder mHolder;
    protected RequestManager mImageLoader;
    protected EmptyView mEmptyView;
    protected FragmentManager mManager;    //加载器
    protected String mTag;    //注记
    protected QMUITipDialog tipDialog; //加载提示


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is an Activity. mActivity later builds the loading
        // dialog, so that dialog works only after attach.
        mActivity = (Activity) context;
    }

    public void show() {
        try {
            // mManager and mTag must be assigned first. A null manager throws here, and the
            // exception is only logged.
            FragmentTransaction transaction = mManager.beginTransaction();
            Fragment temp = mManager.findFragmentByTag(mTag);
            // Removing the old fragment in the same transaction keeps one dialog per tag, so
            // calling show twice does not stack two copies.
            if (temp != null)
                transaction.remove(temp);
            show(transaction, mTag);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the app's CustemDialog style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustemDialog);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On first creation the layout is inflated and initView and initData run once. Later calls
        // reuse the kept view and do not repeat those hooks.
        if (mHolder == null || mHolder.getConvertView() == null) {
            mInflater = inflater;
            mHolder = new ViewHolder(this, container, getLayoutResID(), 0);
            initView(savedInstanceState);
            initData();
        } else {
            // A kept view still attached to its previous parent must be detached first, because
            // Android refuses to add a view that already has a parent.
            ViewGroup parent = (ViewGroup) mHolder.getConvertView()
                    .getParent();
            if (parent != null) {
                parent.removeView(mHolder.getConvertView());
            }
        }
        // getDialog() returns a dialog here only while the fragment is shown as a dialog, as
        // through show. The window settings below are reapplied on every view creation.
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setGravity(getGravity());
        // Zero decor padding lets the MATCH_PARENT width reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        // 设置宽度
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getWindowWidth();
        lp.height = getWindowHeight();
        dialogWindow.setAttributes(lp);

        return mHolder.getConvertView();
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public synchronized RequestManager getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    @Override
    public LayoutInflater getInflate() {
        return mInflater;
    }

    protected abstract int getLayoutResID();

    @Override
    public View getView() {
        // Returns the holder's view, so it is valid only after onCreateView has built mHolder.
        return mHolder.getConvertView();
    }


    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();


    public int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }



    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return mHolder.getView(id);
    }

    /**
     * 给view设置防重复点击的onClick
     */
    protected <E extends View> void addOnClickByView(E view) {
        // Unlike the activity version, a null view is logged instead of throwing.
        if (view != null) {
            view.setOnClickListener(new NoDoubleClickListener(this));
        } else {
            KLog.e("view==null");
        }
    }

    protected void addOnClickById(int id) {
        mHolder.getView(id).setOnClickListener(new NoDoubleClickListener(this));
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onDestroy() {
        // Cleared so that getImageLoader would create a new request manager if called again.
        mImageLoader = null;
        super.onDestroy();
    }

    /**
     * 显示加载提示
     */

    protected void showWaitDialog() {
        showWaitDialog("加载中……");
    }

    protected void showWaitDialog(CharSequence tips) {
        // Built once from mActivity, then reused with the text from the first call. Being
        // cancelable lets the user close it with back.
        if (tipDialog == null) {
            tipDialog = new QMUITipDialog.Builder(mActivity)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(tips)
                    .create();
            tipDialog.setCancelable(true);
        }
        tipDialog.show();
    }

    /**
     * 隐藏加载
     */
    protected void hideWaitDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
