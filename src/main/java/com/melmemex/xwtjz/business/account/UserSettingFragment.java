/*
 * Profile screen that shows the cached AccountUser and edits its avatar, sex and birthday in
 * place, while nickname and address are edited on their own screens. A new avatar goes through a
 * chain of steps: runtime permission, pick and crop, compress, upload the file, then send the
 * returned path to the profile update. Each successful edit updates the view, the in-memory user,
 * the saved copy in AccountManage and, for the avatar, ProfileManager. onResume redraws everything
 * from the cached user, so edits made on the other screens show when the user returns here.
 */
package com.melmemex.xwtjz.business.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.melmemex.pickerview.builder.TimePickerBuilder;
import com.melmemex.pickerview.listener.OnTimeSelectListener;
import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.entity.AccountUser;
import com.melmemex.xwtjz.business.account.entity.FileInfo;
import com.melmemex.xwtjz.business.account.http.UpUserHttp;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.GlideEngine;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.StringUtils;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.advancedluban.Luban;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.tencent.liteav.login.ProfileManager;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relies on ViewHolderFragment for the click routing, view lookup, image loader and wait dialog
 * used below.
 */
public class UserSettingFragment extends ViewHolderFragment {

    public static void show(Context context) {
        // Hosted by ReflexFragmentActivity, which gets the class and an empty Bundle, since the
        // screen needs no arguments.
        ReflexFragmentActivity.show(context, UserSettingFragment.class, new Bundle());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("个人设置");
        canBack();
        // The row and the image get separate clicks: the row starts a new avatar upload and the
        // image opens a preview of the current one.
        addOnClickById(R.id.avatarView);
        addOnClickById(R.id.avatarIV);
        addOnClickById(R.id.nicknameView);
        addOnClickById(R.id.sexView);
        addOnClickById(R.id.birthdayView);
        addOnClickById(R.id.addressView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_user_setting;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarView:
                // Asks for camera and storage permissions at runtime and opens the picker only
                // when they are granted; if they are denied, nothing happens.
                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(permissions -> {
                            KLog.e("获取成功");
                            // Picks a single image and forces a square crop with a circular dim
                            // layer, so the result carries a cropped file.
                            PictureSelector.create(this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .maxSelectNum(1)
                                    .isPreviewImage(true)
                                    .isEnableCrop(true)
                                    .withAspectRatio(1, 1)
                                    .circleDimmedLayer(true)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(List<LocalMedia> result) {
                                            // An empty result, for example when nothing was
                                            // picked, ends the flow with no request sent.
                                            if (CollectionUtils.isEmpty(result)) return;
                                            LocalMedia media = result.get(0);
                                            // Uses the crop output path rather than the original,
                                            // and only the first item, since maxSelectNum is 1.
                                            compress(new File(media.getCutPath()));
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }).onDenied(permissions -> {
                }).start();
                break;
            case R.id.avatarIV:
                // The current avatar URL is wrapped in a one-item list so the external preview can
                // open it at index 0, with download turned off.
                List<LocalMedia> selectList = new ArrayList<>(1);
                LocalMedia localMedia = new LocalMedia();
                localMedia.setPath(AccountManage.getInstance().user.getAvatar());
                selectList.add(localMedia);
                PictureSelector.create(this)
                        .themeStyle(R.style.picture_default_style)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(0, selectList);
                break;
            case R.id.nicknameView:
                ModifyNicknameFragment.show(mActivity);
                break;
            case R.id.sexView:
                showSexDialog();
                break;
            case R.id.birthdayView:
                showBirthdayDialog();
                break;
            case R.id.addressView:
                ModifyAddressFragment.show(mActivity);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume, not only the first, so nickname or address changes saved on the
        // other screens appear on return.
        handlerData();
    }

    private void handlerData() {
        AccountUser user = AccountManage.getInstance().user;
        // Falls back to the bg_normal image, and the sex code is turned into a label by
        // UIHelper.getSexName.
        ImageLoader.loadImage(getImageLoader(), findImageView(R.id.avatarIV), user.getAvatar(), R.mipmap.bg_normal);
        findTextView(R.id.nicknameTV).setText(user.getNickName());
        findTextView(R.id.sexTV).setText(UIHelper.getSexName(user.getSex()));
        findTextView(R.id.birthdayTV).setText(user.getBirthDate());
        findTextView(R.id.addressTV).setText(user.getAddr());
    }

    /**
     * 压缩图片
     */
    final void compress(File file) {
        // Passes 1024 to setMaxSize with the custom gear. On success only the first output file is
        // uploaded, and on an empty list or an error the dialog is hidden and the flow stops.
        showWaitDialog("压缩图片...");
        Luban.compress(AppContext.context(), file)
                .setMaxSize(1024)
                .putGear(Luban.CUSTOM_GEAR)
                .asListObservable()
                .subscribe(files -> {
                    hideWaitDialog();
                    if (!CollectionUtils.isEmpty(files))
                        upImage(files.get(0));
                }, throwable -> hideWaitDialog());
    }

    private void upImage(File file) {
        showWaitDialog("上传头像中...");
        // Uploads the file first; the path returned in FileInfo is what gets saved to the profile,
        // not the local file path.
        HttpApi.aliUpImage(file, new ResultCallBack<FileInfo>() {
            @Override
            public void onSuccess(FileInfo data) {
                hideWaitDialog();
                String filePath = data.getFilePath();
                modifyAvatar(filePath);
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                // Hides the dialog and then defers to the base callback's handling of the error.
                super.onError(e);
            }
        });
    }

    private void modifyAvatar(String filePath) {
        showWaitDialog("上传头像中...");
        // Second request of the chain, which stores the uploaded path on the profile.
        UpUserHttp.modifyAvatar(filePath, new UpUserHttp.CallBack() {
            @Override
            public void onStatus(boolean isSucceed) {
                hideWaitDialog();
                // Only on success are the image view, the in-memory user, the saved avatar and
                // ProfileManager updated, so a failure keeps the old avatar everywhere.
                if (isSucceed) {
                    ToastUtils.showShort("已修改");
                    ImageLoader.loadImage(getImageLoader(), findImageView(R.id.avatarIV), filePath, R.mipmap.bg_normal);
                    AccountManage.getInstance().user.setAvatar(filePath);
                    AccountManage.getInstance().saveAvatarUrl(filePath);
                    ProfileManager.getInstance().setmAvatar(filePath);
                }
            }
        });
    }

    private void showSexDialog() {
        // The tags "1" and "2" are the values sent to the server and stored. getSexName maps them
        // back to labels when the screen is redrawn.
        new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                .addItem("男", "1")
                .addItem("女", "2")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The sheet is closed before the request, so the wait dialog is not shown
                        // under it.
                        dialog.dismiss();
                        showWaitDialog();
                        UpUserHttp.modifySex(tag, new UpUserHttp.CallBack() {
                            @Override
                            public void onStatus(boolean isSucceed) {
                                hideWaitDialog();
                                if (isSucceed) {
                                    findTextView(R.id.sexTV).setText(UIHelper.getSexName(tag));
                                    ToastUtils.showShort("已修改");
                                    // The in-memory user and the saved copy both get the same tag,
                                    // so a later handlerData shows the same label.
                                    AccountManage.getInstance().user.setSex(tag);
                                    AccountManage.getInstance().saveSex(tag);
                                }
                            }
                        });
                    }
                })
                .build().show();
    }

    private void showBirthdayDialog() {
        new TimePickerBuilder(mActivity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is formatted with the StringUtils.YYYYMMDD formatter, and that same
                // string is shown, sent and stored.
                String birthday = StringUtils.YYYYMMDD.get().format(date);
                showWaitDialog();
                UpUserHttp.modifyBirthday(birthday, isSucceed -> {
                    hideWaitDialog();
                    if (isSucceed) {
                        findTextView(R.id.birthdayTV).setText(birthday);
                        ToastUtils.showShort("已修改");
                        AccountManage.getInstance().user.setBirthDate(birthday);
                        AccountManage.getInstance().saveBirthday(birthday);
                    }
                });
            }
        }).setTitleText("开始时间")
                .setType(new boolean[]{true, true, true, false, false, false})
                .build().show();
    }
}
