/*
 * Binds each PhotoAlbumFileEntity of the album detail header into adapter_classimage_info_header,
 * and forwards taps on imagePreview to the listener passed to the constructor. For every bound
 * row, convert waits for the first layout pass and then makes the image view square. It then loads
 * the picture through Utils.loadCover or through the image loader from the shared
 * ViewHolder.Callback, depending on the file type.
 */
package com.melmemex.xwtjz.business.classimage.info.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.classimage.entity.PhotoAlbumFileEntity;
import com.melmemex.xwtjz.common.Utils;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 功    能：班级圈详情头部的适配器
 * </pre>
 */
public class ClassImageInfoHeaderAdapter extends BaseQuickAdapter<PhotoAlbumFileEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback callback;
    private Context context;

    public ClassImageInfoHeaderAdapter(ViewHolder.Callback callback, Context context, OnItemChildClickListener onItemChildClickListener) {
        super(R.layout.adapter_classimage_info_header, new ArrayList<>());
        this.callback = callback;
        this.context = context;
        // Registering imagePreview here makes BaseQuickAdapter route its taps, with the row
        // position, to the given OnItemChildClickListener.
        addChildClickViewIds(R.id.imagePreview);
        setOnItemChildClickListener(onItemChildClickListener);
    }

    @Override
    protected void convert(BaseViewHolder holder, PhotoAlbumFileEntity item) {
        //设置控件宽高相同
        AppCompatImageView imageView = holder.findView(R.id.fileIV);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once per bind; setLayoutParams
                // below requests another layout, which would otherwise fire it again.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = imageView.getMeasuredWidth();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                // Copies the measured width into the height, so a cell measured 300 px wide
                // becomes 300 px tall.
                params.height = width; // 设置宽高相同
                imageView.setLayoutParams(params);
            }
        });

        imageView.setScaleType(ImageView.ScaleType.CENTER);//原图居中显示，不缩放
        item.getFilePath().split(".");
        // Both branches set startIV visibility explicitly because recycled rows keep the state of
        // the item they showed before: type 2 shows it and every other type hides it.
        if(item.getFileType() == 2) {
            Utils.loadCover(imageView, item.getFilePath(), context);
            holder.findView(R.id.startIV).setVisibility(View.VISIBLE);
        } else {
            ImageLoader.loadImage(callback.getImageLoader(), imageView, item.getFilePath());
            holder.findView(R.id.startIV).setVisibility(View.GONE);
        }
    }
}
