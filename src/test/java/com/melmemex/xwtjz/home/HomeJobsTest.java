package com.melmemex.xwtjz.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.xwtjz.AppTestBase;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.main.MainActivity;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestBase {

    @Test
    public void homeShowsBannerChildNewsAndOpensNews() {
        MainActivity main = startMain();
        View home = main.findViewById(R.id.main_container);
        waitFor(() -> list(home).getAdapter().getItemCount() > 20);
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.banner)).getChildCount());
        assertEquals("张小明", text(home, R.id.nicknameTV));
        assertEquals(View.VISIBLE, home.findViewById(R.id.changeChildTV).getVisibility());
        assertEquals("校园新闻", text(home, R.id.tabOneBTN));
        BaseQuickAdapter<?, ?> news = (BaseQuickAdapter<?, ?>) list(home).getAdapter();
        assertEquals(20, news.getData().size());
        news.getLoadMoreModule().loadMoreToLoading();
        waitFor(() -> news.getData().size() == 22);
    }

    // ---- helpers ----

    private static MainActivity startMain() {
        signIn();
        MMKV.defaultMMKV().putBoolean("SystemFirstUserApp123", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
