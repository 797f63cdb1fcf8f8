/*
 * Shows a centered dialog from the dialog_main_student_image layout and forwards taps to a
 * listener supplied by the caller. Tapping closeTV calls onAgree and tapping the image calls
 * onImage, each passing the dialog itself; with no listener set, taps do nothing. initData has
 * nothing to load.
 */
package com.melmemex.xwtjz.business.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.dialog.BaseDialogFragment;

public class MainStudentImageDialog extends BaseDialogFragment {
	private OnClickListener onClickListener;

	/**
	 * Static factory that stores the fragment manager and the fixed tag "SuccessDialog" on fields
	 * inherited from BaseDialogFragment.
	 */
	public static MainStudentImageDialog newInstantiate(FragmentManager mManager) {
		MainStudentImageDialog dialog = new MainStudentImageDialog();
		dialog.mManager = mManager;
		dialog.mTag = "SuccessDialog";
		return dialog;
	}

	public MainStudentImageDialog setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Both views are registered here so that their clicks reach onClick below.
		addOnClickById(R.id.closeTV);
        addOnClickById(R.id.image);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.closeTV: {
				if (onClickListener != null) {
					onClickListener.onAgree(this);
				}
				break;
			}
            case R.id.image: {
                if (onClickListener != null){
                    onClickListener.onImage(this);
                }
            }
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.dialog_main_student_image;
	}

	@Override
	public int getGravity() {
		return Gravity.CENTER;
	}

	public interface OnClickListener {

		void onAgree(MainStudentImageDialog dialog);

        void onImage(MainStudentImageDialog dialog);

		void onUnAgree(MainStudentImageDialog dialog);
        
    }
}
