/*
 * Binds each album entry of a paged list to a row showing its date, author, class names and title.
 * Load-more comes from the LoadMoreModule interface, and the listener passed in receives taps on
 * the row's classImageLL view.
 */
package com.melmemex.xwtjz.business.classimage.adapter;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.classimage.entity.ClassImageEntity;
import com.melmemex.xwtjz.common.utils.StringUtils;

import java.util.ArrayList;

/**
 * 班级相册
 */
public class ClassImageListAdapter extends BaseQuickAdapter<ClassImageEntity, BaseViewHolder> implements LoadMoreModule {

    public ClassImageListAdapter(OnItemChildClickListener onItemChildClickListener) {
        // Starts with an empty list, and rows arrive later through the base adapter's data
        // methods.
        super(R.layout.adapter_class_image_list,new ArrayList<>());
        addChildClickViewIds(R.id.classImageLL);
        setOnItemChildClickListener(onItemChildClickListener);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, ClassImageEntity classImageEntity) {
        TextView dateTV = baseViewHolder.findView(R.id.dateTV);
        // Passes the formatted create time and the view to StringUtils.friendlyTimeToDay, which
        // writes the date text into the view.
        StringUtils.friendlyTimeToDay(classImageEntity.getFormatCreateTime(),dateTV);
        // Shows the author name in blue and the class names in grey, separated by spaces. Flag 0
        // is the legacy HTML parsing mode.
        Spanned spanned = Html.fromHtml("<font color='#7AA6FF'>"+classImageEntity.getCreateByName()+"</font>  " +
                "<font color='#AAAAAA'>  "+classImageEntity.getClassNames()+"</font>", 0);
        baseViewHolder.setText(R.id.userTV,spanned);
        baseViewHolder.setText(R.id.titleTV,classImageEntity.getTitile());
    }
}
