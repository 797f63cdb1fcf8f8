/*
 * Centered dialog with a title and body text set by the caller and two buttons. Callers set the
 * listener, title and text on the instance returned by newInstantiate. initView then looks up the
 * two TextViews and registers the buttons, and initData copies the stored strings into those
 * views. agreeTV goes to onAgree and unAgreeTV to onUnAgree.
 */
package com.melmemex.xwtjz.business.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

public class PayFreeDialog extends BaseDialogFragment {
	private OnClickListener onClickListener;
	/**
	 * These strings hold the text until initData writes it; the TextView fields below are only
	 * assigned in initView.
	 */
	String contextS;
	String titleS;
	TextView title;
	TextView context;

	public static PayFreeDialog newInstantiate(FragmentManager mManager) {
		PayFreeDialog dialog = new PayFreeDialog();
		dialog.mManager = mManager;
		dialog.mTag = "PayFreeDialog";
		return dialog;
	}

	public PayFreeDialog setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	public PayFreeDialog setContext(String context) {
		this.contextS = context;
		return this;
	}

	public PayFreeDialog setTitle(String title) {
		this.titleS = title;
		return this;
	}

	@Override
	protected void initData() {
		// Relies on initView having already assigned context and title, otherwise these calls
		// would dereference null.
		context.setText(contextS);
		title.setText(titleS);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		addOnClickById(R.id.agreeTV);
		addOnClickById(R.id.unAgreeTV);
		context = (TextView) findView(R.id.context);
		title = (TextView) findView(R.id.title);
	}

	@Override
	public void onClick(View view) {
		// Each branch checks the listener first, so clicks are ignored when none was set.
		switch (view.getId()) {
			case R.id.agreeTV: {
				if (onClickListener != null) {
					onClickListener.onAgree(this);
				}
				break;
			}
			case R.id.unAgreeTV: {
				if (onClickListener != null) {
					onClickListener.onUnAgree(this);
				}
				break;
			}
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.dialog_pay_free;
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	public interface OnClickListener {

		void onAgree(PayFreeDialog dialog);

		void onUnAgree(PayFreeDialog dialog);

	}
}
