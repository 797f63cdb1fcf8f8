/*
 * Lays out an image carousel. setData inflates one item view per model, then builds a new
 * QYSJViewPager over those views. While auto-play is on, a weakly held task advances one page
 * after each interval and queues itself again. The pager adapter reports an effectively endless
 * page count and maps each position back to a view by modulo, so the same views are reused instead
 * of created anew. Touches pause auto-play on down and restart it on release. Item clicks pass the
 * tapped view and its model to the Event callback or, when one is set, to the Adapter callback
 * instead.
 */
package com.prisavia.qysjui.qysjbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.utils.QYSJBannerUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class QYSJBanner extends RelativeLayout implements QYSJViewPager.UserScroller, ViewPager.OnPageChangeListener {
    private static final String TAG = "QYSJBanner";
    private List<? extends Object> mModels;//在轮播中显示的数据
    private Adapter mAdapter;//轮播视图的适配器
    private Event mEvent;//点击事件
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;//轮播中ImageView的图片样式
    private List<View> mViews;//轮播的View
    private QYSJViewPager mViewPager;//轮播的VIewPager
    private int mPageChangeDuration = 800;//轮播图的切换时间
    private AutoPlayTask mAutoPlayTask;//自动轮播
    private boolean mAutoPlayAble = true;//是否自动轮播
    private int mAutoPlayInterval = 3000;//轮播的间隔毫秒
    private static final int NO_PLACEHOLDER_DRAWABLE = -1;//占位图
    /**
     * Updated on every scroll callback with the index of the leftmost visible page.
     */
    private int mPosition;

    public QYSJBanner(Context context) {
        super(context);
        init(context, null);
    }

    public QYSJBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QYSJBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public QYSJBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * 初始化轮播框所需的配置
     */
    private void init(Context context, AttributeSet attrs) {
        // Field initializers run before the constructor body, so mAutoPlayAble is already true
        // here and the task is created.
        if (mAutoPlayAble) {
            mAutoPlayTask = new AutoPlayTask(this);
        }
    }

    /**
     * Read in instantiateItem, so it reaches only pages instantiated after this call.
     */
    public void setMAdapter(Adapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public void setmEvent(Event mEvent) {
        this.mEvent = mEvent;
    }

    /**
     * mViewPager is null until setData has built it, so this may only be called after that.
     */
    public void setPageChangeDuration(int pageChangeDuration) {
        mViewPager.setPageChangeDuration(pageChangeDuration);
    }

    /**
     * Uses the library's default image item layout.
     */
    public void setData(List<? extends Object> models) {
        setData(R.layout.qysj_banner_item_image, models);
    }

    private void setData(int layoutResId, List<? extends Object> models) {
        // A list reported empty leaves any earlier views and pager in place.
        if (QYSJBannerUtils.isCollectionEmpty(models)) {
            Log.e(TAG, "list is Empty");
            return;
        }
        mViews = new ArrayList<>();
        mModels = models;
        // View i is shown for model i. For example, three models give three views, and pages 0, 1,
        // 2, 3, 4 map to views 0, 1, 2, 0, 1.
        for (int i = 0; i < models.size(); i++) {
            mViews.add(inflateItemView(layoutResId));
        }
        initViewPager();
    }

    /**
     * 初始化轮播View
     *
     * @param layoutResId 资源id
     * @return 初始化完成的View
     */
    private View inflateItemView(int layoutResId) {
        // Inflated with no parent, so that the adapter can add it to the pager later.
        View itemView = View.inflate(getContext(), layoutResId, null);
        if (itemView instanceof ImageView) {
            ((ImageView) itemView).setScaleType(mScaleType);
        }
        return itemView;
    }

    /**
     * 初始化轮播框
     */
    private void initViewPager() {
        // Calling setData again replaces the whole pager, so the new views start from page 0 with
        // a fresh adapter.
        if (mViewPager != null && this.equals(mViewPager.getParent())) {
            this.removeView(mViewPager);
            mViewPager = null;
        }
        mViewPager = new QYSJViewPager(getContext());
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new PageAdapter());
        mViewPager.addOnPageChangeListener(this);
        // This goes through setPageChangeDuration, which needs mViewPager, so it must follow the
        // pager's creation.
        setPageChangeDuration(mPageChangeDuration);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // Index 0 places the pager beneath any other children of this layout.
        addView(mViewPager, 0, layoutParams);
        if (mAutoPlayAble) {
            startAutoPlay();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On down the pending advance is removed, so the page holds still under the finger. On
        // release the full interval restarts rather than the old countdown resuming.
        // ACTION_POINTER_UP also restarts it, even if another finger is still down. The event is
        // always passed on to super, so the pager still scrolls.
        if (mAutoPlayAble) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                    startAutoPlay();
                    break;
                case MotionEvent.ACTION_DOWN:
                    stopAutoPlay();
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * item点击事件中固定实现的方法
     *
     * @param <V> 子View类型
     * @param <M> 子View的数据类型
     */
    public interface Adapter<V extends View, M> {
        /**
         * Called from an item's click listener with the clicked view, its model and its index in
         * the model list.
         */
        void fillBannerItem(QYSJBanner qysjBanner, V view, M model, int position);
    }

    /**
     * 轮播图适配器
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * 初始化轮播结果
         *
         * @param container 容器
         * @param position  当前位置
         * @return 返回当前View的item对象
         */
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (QYSJBannerUtils.isCollectionEmpty(mViews)) {
                return null;
            }

            // Maps the unbounded pager position to a view index. For example, position 7 with 3
            // views gives view 1. The click handlers capture this index, not the raw position.
            final int finalPosition = position % mViews.size();
            View roundView = mViews.get(finalPosition);
            if (mEvent != null) {
                roundView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (QYSJBannerUtils.isIndexNotOutOfBounds(finalPosition, mModels)) {
                            mEvent.onItemClick(QYSJBanner.this, v, mModels.get(finalPosition), finalPosition);
                        }
                    }
                });
            }
            // Both listeners go on the same view, and a view keeps only its last click listener.
            // So when an Adapter is set, its callback replaces the Event one.
            if (mAdapter != null) {
                roundView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (QYSJBannerUtils.isIndexNotOutOfBounds(finalPosition, mModels)) {
                            mAdapter.fillBannerItem(QYSJBanner.this, v, mModels.get(finalPosition), finalPosition);
                        }
                    }
                });
            }

            // The same view serves every position that maps to it, so it leaves its old place first.
            if (roundView.getParent() != null) {
                ((ViewGroup) roundView.getParent()).removeView(roundView);
            }
            container.addView(roundView);
            return roundView;
        }

        /**
         * The views are shared by the positions that map to them, so they stay in the container;
         * instantiateItem moves one to its next position.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }

        /**
         * 当前轮播框的子布局数目
         *
         * @return 如果不开启自动轮播，那么返回的是当前缓存的子布局数目；如果开启，则返回一个很大的数据（Integer.MAX_VALUE）
         */
        @Override
        public int getCount() {
            // With auto-play the count is Integer.MAX_VALUE, so repeated next-page steps never
            // reach an end; the modulo in instantiateItem maps positions back. A single view keeps
            // its one page, as it cannot also stand on the pages beside it.
            return mViews == null ? 0 : mAutoPlayAble && mViews.size() > 1 ? Integer.MAX_VALUE : mViews.size();
        }

        /**
         * 查看是否是View
         *
         * @param view    需要比对的View
         * @param object  需要比对的当前item对象
         * @return 是否为当前item对象的View
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }
    }

    private void startAutoPlay() {
        // Removing any pending run first keeps at most one task queued, so repeated calls never
        // stack up and speed the advance.
        stopAutoPlay();
        if (mAutoPlayAble) {
            postDelayed(mAutoPlayTask, mAutoPlayInterval);
        }
    }

    /**
     * Takes effect at the next startAutoPlay. A run that is already posted keeps its old delay.
     */
    public void setAutoPlayInterval(int mAutoPlayInterval) {
        this.mAutoPlayInterval = mAutoPlayInterval;
    }

    private void stopAutoPlay() {
        if (mAutoPlayTask != null) {
            removeCallbacks(mAutoPlayTask);
        }
    }

    /**
     * 切换到下一个item项目
     */
    private void setCurrItemToNextPage() {
        if (mViewPager != null) {
            // ViewPager clamps the target to its page count. With the endless count there is
            // always a next page, while a single view has only page 0 and stays there.
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * 点击事件
     *
     * @param <V> 子View类型
     * @param <M> 子View的数据类型
     */
    public interface Event<V extends View, M> {
        /**
         * Called with the clicked view, its model and its index in the model list.
         */
        void onItemClick(QYSJBanner qysjBanner, V view, M model, int position);
    }

    public static class AutoPlayTask implements Runnable {
        /**
         * Held weakly so that a queued run does not keep the banner reachable on its own. Once the
         * banner is collected, run does nothing and the cycle ends.
         */
        private final WeakReference<QYSJBanner> qysjBannerWeakReference;

        private AutoPlayTask(QYSJBanner qysjBanner) {
            qysjBannerWeakReference = new WeakReference<>(qysjBanner);
        }

        @Override
        public void run() {
            QYSJBanner qysjBanner = qysjBannerWeakReference.get();
            if (qysjBanner != null) {
                // Rescheduling before advancing keeps the cycle going every interval with no
                // outside call.
                qysjBanner.startAutoPlay();
                qysjBanner.setCurrItemToNextPage();
            }
        }
    }

    @Override
    public void handleUserScroller(float velocity) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.mPosition = position;
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
