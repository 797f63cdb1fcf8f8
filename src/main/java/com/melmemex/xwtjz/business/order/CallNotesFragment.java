/*
 * Shows the signed-in user's paged call records for one student, filterable by call type from a
 * bottom sheet and by day from a date picker. Each filter change reloads from page 1 through
 * onRequestData(true). Load-more asks for pageToken + 1, and handlerData writes the server's page
 * number back into pageToken, so the two stay in step. Both filters live in fields and are sent as
 * null until the user picks one, and the student id comes from the bundle that show builds.
 */
package com.melmemex.xwtjz.business.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.order.adapter.CallNotesAdapter;
import com.melmemex.xwtjz.business.order.entity.PageMeCallNotes;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.RefreshRecyclerFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import java.util.Date;

public class CallNotesFragment extends RefreshRecyclerFragment<CallNotesAdapter> {

	public static void show(Context context, String studentId) {
		Bundle bundle = new Bundle();
		bundle.putString("studentId", studentId);
		ReflexFragmentActivity.show(context, CallNotesFragment.class, bundle);
	}

	private String mStudentId;
	private String mVpType;
	private String searchDate;

	@Override
	protected void onBundle(Bundle bundle) {
		try {
			// A missing key yields an empty string, and that empty id is then sent with every
			// request.
			mStudentId = bundle.getString("studentId", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected CallNotesAdapter getAdapter() {
		return new CallNotesAdapter();
	}

	@Override
	protected void initView() {
		setTitle("通话记录");
		canBack();

		// Registers both filter labels so taps on them reach onClick.
		addOnClickById(R.id.vpTypeTV);
		addOnClickById(R.id.dateTV);
	}

	@Override
	protected void initData() {
		onRequestData(true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.vpTypeTV:
				showVpTypeDialog();
				break;
			case R.id.dateTV:
				// The type array enables only year, month and day; the picked day is formatted
				// with the shared YYYYMMDD formatter, shown on the label and triggers a page-1
				// reload.
				new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
					@Override
					public void onTimeSelect(Date date, View v) {
						searchDate = StringUtils.YYYYMMDD.get().format(date);
						findTextView(R.id.dateTV).setText(searchDate);
						onRequestData(true);
					}
				}).setType(new boolean[]{true, true, true, false, false, false})
						.build()
						.show();
				break;
		}
	}

	@Override
	protected void onRequestData(boolean isRefresh) {
		// After page 3 has loaded, pageToken is 3, so load-more asks for page 4; a refresh always
		// restarts at 1.
		int page = isRefresh ? 1 : pageToken + 1;
		HttpApi.searchRecordByPage(page, AccountManage.getInstance().user.getId(), mStudentId, searchDate, mVpType, new ResultCallBack<PageMeCallNotes>() {
			@Override
			public void onSuccess(PageMeCallNotes callRecord) {
				handlerData(isRefresh, callRecord);
			}

			@Override
			public void onError(ApiException e) {
				// Only a refresh shows the pull indicator, so only a refresh stops it here; a failed
				// load-more marks the footer failed instead.
				if (isRefresh) {
					endRefreshing();
				} else {
					mAdapter.getLoadMoreModule().loadMoreFail();
				}
				super.onError(e);
			}
		});
	}

	private void handlerData(boolean isRefresh, PageMeCallNotes callRecord) {
		// pageToken takes the page number the server returns rather than a local counter, so the
		// next load-more follows the server's numbering.
		pageToken = callRecord.getPageNum();
		if (isRefresh) {
			mAdapter.setNewInstance(callRecord.getList());
			endRefreshing();
		} else {
			mAdapter.addData(callRecord.getList());
			mAdapter.getLoadMoreModule().loadMoreComplete();
		}
		// A page shorter than pageSize is taken as the last one: with pageSize 10, a page of 7 or
		// 0 ends the footer, while a full page of 10 re-enables load-more.
		if (callRecord.getList().size() == 0 || callRecord.getList().size() < pageSize) {
			mAdapter.getLoadMoreModule().loadMoreEnd();
		} else {
			mAdapter.getLoadMoreModule().setEnableLoadMore(true);
		}
	}

	private void showVpTypeDialog() {
		new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
				.addItem("普通电话", "SP")
				.addItem("语音电话", "VC")
				.addItem("视频电话", "VO")
				.setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
					@Override
					public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
						// The tag, not the visible label, is what gets stored and sent as the
						// call-type filter.
						mVpType = tag;
						onRequestData(true);
						// The label text comes from getVpTypeToName, not from the sheet item's
						// text.
						findTextView(R.id.vpTypeTV).setText(getVpTypeToName(tag));
						dialog.dismiss();
					}
				})
				.build()
				.show();
	}

	// 通话标志类型
	private String getVpTypeToName(String vpType) {
		// Maps a tag to a display name; "VO" and any unknown tag fall through to the video name.
		switch (vpType) {
			case "SP":
				return "SIP电话";
			case "VC":
				return "语音电话";
			case "VO":
			default:
				return "视频电话";
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_call_notes;
	}
}
