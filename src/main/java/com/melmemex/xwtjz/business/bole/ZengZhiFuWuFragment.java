/*
 * Shows a screen with a back button and a fixed title, whose one tappable image opens the
 * GaoKaoFragment account list; show() launches it through ReflexFragmentActivity with an empty
 * Bundle.
 */
package com.melmemex.xwtjz.business.bole;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.bole.gaokao.GaoKaoFragment;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;

public class ZengZhiFuWuFragment extends ViewHolderFragment {

    private AppCompatImageView gaokaoAIV;

    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, ZengZhiFuWuFragment.class, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("增值服务");
        gaokaoAIV = findView(R.id.gaokaoAIV);

        // Registers the image for clicks, which onClick below tells apart by view id.
        addOnClickById(R.id.gaokaoAIV);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gaokaoAIV) {
            // Opens the account list as its own screen from the hosting activity.
            GaoKaoFragment.show(mActivity);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_zengzhi;
    }

}
