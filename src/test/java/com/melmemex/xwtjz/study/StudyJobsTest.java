package com.melmemex.xwtjz.study;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.business.main.fragment.MainHomeTabFragment;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;

import androidx.fragment.app.Fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StudyJobsTest extends AppTestBase {

    @Test
    public void probe() {
        signIn();
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> true);
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) System.out.println("STARTED " + i + " " + i.getStringExtra("FragmentClass"));
        MainHomeTabFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainHomeTabFragment) home = (MainHomeTabFragment) f;
        System.out.println("HOME " + home);
        home.getView().findViewById(R.id.buttonGroupZuoyeTV).performClick();
        i = shadowOf(main).getNextStartedActivity();
        System.out.println("STARTED " + i + " " + i.getStringExtra("FragmentClass"));
        ReflexFragmentActivity a = Robolectric.buildActivity(ReflexFragmentActivity.class, i).setup().get();
        waitFor(() -> true);
        advance(1);
        waitFor(() -> true);
    }
}
