/*
 * Fills each list row from a Comment with the student name, the year with its period, the note
 * text and a colored review status. Holders are reused, so convert resets the edit view on every
 * bind and shows it only for notes still under review.
 */
package com.melmemex.xwtjz.business.comment.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.comment.entity.Comment;

import java.util.ArrayList;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> implements LoadMoreModule {

	public CommentAdapter() {
		// modifyTV is registered for child clicks so that a child-click listener set on this
		// adapter receives taps on it.
		super(R.layout.adapter_comment, new ArrayList<>());
		addChildClickViewIds(R.id.modifyTV);
	}

	@Override
	protected void convert(BaseViewHolder holder, Comment item) {
		holder.setText(R.id.stNicknameTV, item.getStudentName());
		holder.setText(R.id.stEduYearTV, String.format("%s%s", item.getEduYear(), item.getPeriodName()));
		holder.setText(R.id.contentTV, item.getNoteContent());
		// Reset first, because a reused holder may still show the edit view from an earlier
		// pending item.
		holder.setGone(R.id.modifyTV, true);
		// Uppercasing makes the check case-insensitive, so "y" and "Y" both take this branch.
		if ("Y".equals(item.getNoteStatus().toUpperCase())) {
			holder.setText(R.id.statusTV, "已审核");
			holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_FC7A7A));
		} else if ("N".equals(item.getNoteStatus().toUpperCase())) {
			holder.setText(R.id.statusTV, "正在审核");
			holder.setTextColor(R.id.statusTV, ContextCompat.getColor(getContext(), R.color.color_61D188));
			holder.setGone(R.id.modifyTV, false);
		}
	}

}
