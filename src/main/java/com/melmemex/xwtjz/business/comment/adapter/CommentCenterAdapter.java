/*
 * Renders Comment notes as a plain list, with a divider above every row except the first and the
 * author name colored by note type. Types "T" and "P" get the same author and "评价于" date text and
 * differ only in color.
 */
package com.melmemex.xwtjz.business.comment.adapter;

import android.graphics.Color;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.comment.entity.Comment;

import java.util.ArrayList;

public class CommentCenterAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

	public CommentCenterAdapter() {
		super(R.layout.adapter_comment_center, new ArrayList<>());
	}

	@Override
	protected void convert(BaseViewHolder holder, Comment item) {
		// Position 0 hides the divider, so the list starts without a leading line.
		holder.getView(R.id.lineView).setVisibility(holder.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
		holder.setText(R.id.contentTV, item.getNoteContent());
		// noteType is matched case-insensitively; for any other type the nickname and date are not
		// written.
		if ("T".equals(item.getNoteType().toUpperCase())) {
			holder.setText(R.id.nicknameTV, item.getCreateName());
			holder.setText(R.id.dateTV, String.format("评价于%s", item.getCreateTime()));
			holder.setTextColor(R.id.nicknameTV, Color.parseColor("#3D74FF"));
		} else if ("P".equals(item.getNoteType().toUpperCase())) {
			holder.setText(R.id.nicknameTV, item.getCreateName());
			holder.setText(R.id.dateTV, String.format("评价于%s", item.getCreateTime()));
			holder.setTextColor(R.id.nicknameTV, Color.parseColor("#FC7A7A"));
		}
	}

}
