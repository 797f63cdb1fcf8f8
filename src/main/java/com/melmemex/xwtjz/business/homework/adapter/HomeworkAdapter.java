/*
 * Shows a paged list of homework items, each with a course title, a teacher-and-date line, a first
 * image, content and attachments. The Callback given at construction supplies the image loader on
 * every bind. LoadMoreModule adds the library's load-more paging. The static getTitleText builds
 * the two-colour teacher and date text used in the author line.
 */
package com.melmemex.xwtjz.business.homework.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.homework.entity.Homework;
import com.melmemex.xwtjz.business.homework.view.HomeworkAttachmentView;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.ViewHolder;

import java.util.ArrayList;

public class HomeworkAdapter extends BaseQuickAdapter<Homework, BaseViewHolder> implements LoadMoreModule {

    private ViewHolder.Callback mCallback;

    public HomeworkAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_homework_item_header, new ArrayList<>());
        this.mCallback = callback;
        // Only firstIV is registered, so only taps on the first image reach the adapter's
        // item-child click listener.
        addChildClickViewIds(R.id.firstIV);
    }

    @Override
    protected void convert(BaseViewHolder holder, Homework item) {
        holder.setText(R.id.titleTV, item.getCourseTitle());
        holder.setText(R.id.authorTV, getTitleText(item.getThName(), "  " + item.getHwDate()));
        LocalMedia localMedia = item.getModelHwFile();
        // With no files the path is empty, and ImageLoader is still called with that empty path.
        String path = localMedia == null ? "" : localMedia.getPath();
        ImageView firstIV = holder.findView(R.id.firstIV);
        ImageLoader.loadImage(mCallback.getImageLoader(), firstIV, path);
        // The extra-image badge shows only when there are two or more files. The file list is
        // parsed again from hwFiles here.
        holder.setGone(R.id.duotuIV, item.getModelHwFiles().size() <= 1);
        holder.setText(R.id.contentTV, item.getHwContent());
        HomeworkAttachmentView attachmentView = holder.getView(R.id.attachmentView);
        attachmentView.setData(item.getModelHwAnnex());
    }


    public static SpannableStringBuilder getTitleText(String thName, String date) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                TextUtils.isEmpty(thName) ? "" : thName);
        // The span's end is exclusive, so the appended date does not take on the name colour. Null
        // or empty inputs become empty text with zero-length spans.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#3D74FF")), 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString dateText = new SpannableString(TextUtils.isEmpty(date) ? "" : date);
        dateText.setSpan(new ForegroundColorSpan(Color.parseColor("#ADADAD")), 0, dateText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(dateText);

        return spannableStringBuilder;
    }

}
