/*
 * Shows a picture banner above a horizontal row of tabs and reports which tab is chosen. The view
 * acts as the banner's adapter, loading each page's image through the loader from the callback
 * given to setCallBack. It is also the click listener for the tab list. The chosen tab id,
 * selectParadiseId, is shared: setParadiseTab sets it to the first tab, a tap sets it to the
 * tapped tab, and the inner adapter reads it on every bind to mark one tab selected.
 */
package com.melmemex.xwtjz.business.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.main.entity.BannerInfo;
import com.melmemex.xwtjz.business.paradise.entity.ParadiseTab;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MainParadiseHeaderView extends FrameLayout implements BGABanner.Adapter<AppCompatImageView, BannerInfo>,OnItemClickListener{

    private BGABanner banner;
    private RecyclerView mRecyclerView;
    private TabAdapter mAdapter;
    private OnParadiseTabListener onParadiseTabListener;
    private String selectParadiseId;
    private ViewHolder.Callback mCallback;

    public MainParadiseHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public MainParadiseHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MainParadiseHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this frame, then wires the banner and a horizontal tab list; every
     * constructor ends here, so both parts exist before any setter runs.
     */
    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_main_paradise_header,this);

        banner = findViewById(R.id.banner);
        banner.setAdapter(this);

        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new TabAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    public void setCallBack(ViewHolder.Callback callBack){
        mCallback = callBack;
    }

    public MainParadiseHeaderView setOnParadiseTabListener(OnParadiseTabListener onParadiseTabListener){
        this.onParadiseTabListener = onParadiseTabListener;
        return this;
    }

    public void setBannerData(List<BannerInfo> bannerDataList){
        banner.setData(bannerDataList,null);
    }

    @Override
    public void fillBannerItem(BGABanner banner, AppCompatImageView itemView, BannerInfo model, int position) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.bg_normal);
        options.error(R.drawable.bg_normal);
        mCallback.getImageLoader()
                .asBitmap()
                .load(model.getImgUrl())
                .apply(options)
                .into(new BitmapImageViewTarget(itemView){
            // Puts the decoded bitmap straight onto the page view.
            @Override
            protected void setResource(Bitmap resource) {
                itemView.setImageBitmap(resource);
            }
        });
    }

    /**
     * Replaces the tabs, then selects and reports the first tab only when a listener is set and
     * the list has items. With no listener, the old selectParadiseId stays and the bind rule in
     * convert decides the highlight, so the listener must be set first to hear the initial choice.
     */
    public void setParadiseTab(List<ParadiseTab> paradiseTabList){
        mAdapter.setNewInstance(paradiseTabList);
        if( null != onParadiseTabListener){
            if(CollectionUtils.isEmpty(paradiseTabList))return;
            ParadiseTab paradiseTab = paradiseTabList.get(0);
            selectParadiseId = paradiseTab.getId();
            onParadiseTabListener.onParadiseTab(paradiseTab);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        ParadiseTab paradiseTab = mAdapter.getItem(position);
        if(null == paradiseTab)return;
        selectParadiseId = paradiseTab.getId();
        mAdapter.notifyDataSetChanged();
        if( null != onParadiseTabListener ){
            onParadiseTabListener.onParadiseTab(paradiseTab);
        }
    }

    private class TabAdapter extends BaseQuickAdapter<ParadiseTab, BaseViewHolder>{

        public TabAdapter() {
            super(R.layout.adapter_main_paradise_header_tab, new ArrayList<>());
        }

        @Override
        protected void convert(BaseViewHolder helper, ParadiseTab item) {
            TextView tabNameTV = helper.findView(R.id.tabNameTV);
            tabNameTV.setText(item.getName());

            // With no id chosen, the first row is marked; otherwise only the row whose id equals
            // selectParadiseId is marked. For ids a, b, c and selectParadiseId b, only the second
            // row is marked; the else branch clears rows reused from other positions.
            if( TextUtils.isEmpty(selectParadiseId) && helper.getAdapterPosition() == 0){
                tabNameTV.setSelected(true);
            }else if( !TextUtils.isEmpty(selectParadiseId) &&  selectParadiseId.equals(item.getId())){
                tabNameTV.setSelected(true);
            }else{
                tabNameTV.setSelected(false);
            }
        }
    }

    /**
     * Receives the chosen tab, either the first one after setParadiseTab or one the user taps.
     */
    public interface OnParadiseTabListener{
        void onParadiseTab(ParadiseTab tab);
    }
}
