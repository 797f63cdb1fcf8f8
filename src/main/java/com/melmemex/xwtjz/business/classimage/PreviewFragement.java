/*
 * Full-screen image pager. show() puts a MyLocalMedia and a start index into the bundle, and
 * onBundle reads them back. initView hangs a PagerAdapter over the media list and jumps to that
 * index. Each page is a new ImageView loaded through the fragment's image loader, and it is
 * removed again when the pager releases it.
 */
package com.melmemex.xwtjz.business.classimage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.classimage.entity.MyLocalMedia;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.utils.ImageLoader;

/**
 * @描述 图片预览：全屏左右翻页，从所点的那张开始
 */
public class PreviewFragement extends ViewHolderFragment {

    private MyLocalMedia mMedia;
    private int mPosition;

    public static void show(Context context, MyLocalMedia media, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("media", media);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context, PreviewFragement.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_preview;
    }

    @Override
    protected boolean isNavigationBar() {
        // No title bar, so the pager fills the screen; setTitle and canBack do not apply here.
        return false;
    }

    @Override
    protected void onBundle(Bundle args) {
        try {
            mMedia = (MyLocalMedia) args.getSerializable("media");
            // Defaults to 0 when the key is missing.
            mPosition = args.getInt("position");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ViewPager viewPager = findView(R.id.previewVP);
        viewPager.setAdapter(new PreviewAdapter());
        // Must follow setAdapter, because ViewPager clamps the index to the adapter's count; for
        // example, 7 with 5 images opens the last one.
        viewPager.setCurrentItem(mPosition);
    }

    @Override
    protected void initData() {

    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Read live from the list; ViewPager throws if this count changes without
            // notifyDataSetChanged.
            return mMedia.getMediaList().size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            // FIT_CENTER keeps the whole image visible at its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.loadImage(getImageLoader(), imageView, mMedia.getMediaList().get(position).getPath());
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
