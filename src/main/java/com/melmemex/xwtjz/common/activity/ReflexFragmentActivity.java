/*
 * Hosts a BaseFragment chosen at run time. show packs the fragment's class name and an optional
 * argument bundle into the launching intent, and onBundle reads them back. initView then creates
 * the class by reflection and places it in the container view. Back presses and activity results
 * go on to that fragment.
 */
package com.melmemex.xwtjz.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.fragment.BaseFragment;
import com.melmemex.xwtjz.common.utils.log.KLog;

/**
 * 反射调用Fragment
 */

public class ReflexFragmentActivity extends BaseActivity {

    private BaseFragment fragment = null;
    private String mFragmentClass;
    private Bundle mBundle;


    public static void show(final Context context, final Class fragmentClass) {
        show(context,fragmentClass,null);
    }
    /**
     * fragmentClass must be a BaseFragment subclass with a public no-argument constructor, because
     * initView creates it by reflection.
     */
    public static void show(final Context context, final Class fragmentClass, final Bundle bundle) {
        Intent intent = new Intent(context, ReflexFragmentActivity.class);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("FragmentClass", fragmentClass.getName());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected boolean onBundle(Bundle bundle) {
        // With no extras, bundle is null and the exception is swallowed here, leaving
        // mFragmentClass null. Since this method still returns true, initView then fails at
        // Class.forName and finishes the activity.
        try {
            mFragmentClass=bundle.getString("FragmentClass");
            mBundle=bundle.getBundle("bundle");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onBundle(bundle);
    }

    @Override
    protected int getLayoutResID() {
            return R.layout.activity_reflex_fragmeng;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String fragmentName;
        try {
            Class<?> fragmentClass = Class.forName(mFragmentClass);
            // newInstance needs an accessible no-argument constructor. Any failure, including a
            // class that is not a BaseFragment, lands in the catch below.
            fragment = (BaseFragment) fragmentClass.newInstance();
            //传参
            if (mBundle != null)
                fragment.setArguments(mBundle);
            fragmentName=fragmentClass.getName();
            // 利用getName()得到了全路径的名称(包括包名在内)

        } catch (Exception e) {
            KLog.e("类反射失败！");
            finish();
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The class name doubles as the fragment tag, so any earlier instance under that tag is
        // removed before the new one replaces the container contents.
        Fragment existing=fragmentManager.findFragmentByTag(fragmentName);
        if(existing!=null){
            transaction.remove(existing);
        }
        transaction.replace(R.id.container, fragment,fragmentName);
        // commitAllowingStateLoss does not throw if state was already saved, but this transaction
        // may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // When a fragment is present, super is not called, so back closes the activity only if the
        // fragment's own onBackPressed does so.
        if (fragment != null)
            fragment.onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

}
