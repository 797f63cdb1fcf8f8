/*
 * Shows one student's record, fetched by id, and lets the user edit and save it. The right title
 * text doubles as the mode flag: onRequestData fills the read-only form, a click on the right
 * title enables the fields through setStatus, and a second click sends them through postData. In
 * edit mode, tapping the photo leads to a permission request, a gallery pick, compress and
 * upImage. mStudentDetails holds the loaded record and is read by every later step, including the
 * uploaded photo path that postData sends.
 */
package com.melmemex.xwtjz.business.student;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.api.entity.HttpsParams;
import com.melmemex.xwtjz.business.account.entity.FileInfo;
import com.melmemex.xwtjz.business.student.dialog.StudentImageDialog;
import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.GlideEngine;
import com.melmemex.xwtjz.common.utils.ImageLoader;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.advancedluban.Luban;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StudentArchivesFragment
        extends ViewHolderFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Opens this fragment in its host activity with the student id; onBundle reads it back with
     * getString, which works because the serialized value is a String.
     */
    public static void show(Context context, String id) {
        Bundle args = new Bundle();
        args.putSerializable("studentId", id);
        ReflexFragmentActivity.show(context, StudentArchivesFragment.class, args);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_student_archives;
    }

    /*获取需要的数据*/
    private String mStudentId;

    /**
     * An absent id falls back to an empty string, so mStudentId is only null if reading the bundle
     * throws.
     */
    @Override
    protected void onBundle(Bundle bundle) {
        try {
            mStudentId = bundle.getString("studentId", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set only by a successful load; the click handlers, postData and upImage all read it, so they
     * depend on a record having arrived.
     */
    private Student mStudentDetails;


    private EditText usernameET;
    private EditText idCardET;
    private TextView sexTV;
    private TextView categoryTV;

    private RadioGroup typeRG;
    private RadioButton typeAtSchoolRB;
    private RadioButton typeNoAtSchoolRB;

    private AppCompatImageView imageIV;

    private EditText studentCodeTV;
    private EditText studentReCodeTV;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("学生信息");
        canBack();
        setRightTitle("编辑");

        usernameET = findView(R.id.usernameET);
        idCardET = findView(R.id.idCardTV);
        sexTV = findView(R.id.sexTV);
        categoryTV = findView(R.id.categoryTV);

        typeRG = findView(R.id.typeRG);
        typeAtSchoolRB = findView(R.id.typeAtSchoolRB);
        typeNoAtSchoolRB = findView(R.id.typeNoAtSchoolRB);
        imageIV = findView(R.id.imageIV);

        studentCodeTV = findEditText(R.id.studentCodeTV);
        studentReCodeTV = findEditText(R.id.studentReCodeTV);

        // The radio group and photo route their events back into this fragment; sexTV and
        // categoryTV get their click listener only through setStatus.
        typeRG.setOnCheckedChangeListener(this);
        imageIV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts locked in view mode before the record loads.
        setStatus(false);

        onRequestData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navRightTV:
                // Nothing to edit until the student's record has come.
                if (mStudentDetails == null) break;
                // Any right-title text other than the edit label means the form is already in edit
                // mode, so this click saves instead.
                if (!"编辑".equals(findTextView(R.id.navRightTV).getText().toString())) {
                    postData();
                } else {
                    // On entering edit mode, the field is refilled from getStCardHide, replacing
                    // the getStCard value shown by onRequestData.
                    idCardET.setText(mStudentDetails.getStCardHide());
                    findTextView(R.id.navRightTV).setText("保存");
                    // Treats an empty card number as none, so the check below covers both.
                    if (mStudentDetails.getIcno() != null && mStudentDetails.getIcno().equals(""))
                        mStudentDetails.setIcno(null);

                    // A student with no card number gets the number field enabled plus the two
                    // extra rows for entering it; one that has a number sees it locked, so it can
                    // only be set once.
                    if (mStudentDetails.getIcno() == null) {
                        findView(R.id.studentReCodeLL).setVisibility(View.VISIBLE);
                        findView(R.id.studentZhuCodeLL).setVisibility(View.VISIBLE);
                        studentCodeTV.setEnabled(true);
                    } else {
                        findView(R.id.studentReCodeLL).setVisibility(View.GONE);
                        findView(R.id.studentZhuCodeLL).setVisibility(View.GONE);
                        studentCodeTV.setEnabled(false);
                    }
                    setStatus(true);
                }
                break;
            case R.id.sexTV:
                showSexDialog();
                break;
            case R.id.imageIV: {
                if (mStudentDetails == null) break;
                // In view mode the photo only opens a full-screen preview, and only if a head
                // image URL exists.
                if ("编辑".equals(findTextView(R.id.navRightTV).getText().toString())) {
                    if (mStudentDetails.getHeadImg() != null) {
                        List<LocalMedia> list = new ArrayList<>(1);
                        LocalMedia media = new LocalMedia();
                        media.setPath(mStudentDetails.getHeadImg());
                        list.add(media);
                        PictureSelector.create(this)
                                .themeStyle(R.style.picture_default_style)
                                .isNotPreviewDownload(true)
                                .imageEngine(GlideEngine.createGlideEngine())
                                .openExternalPreview(0, list);
                    }
                } else {
                    // In edit mode a confirmation dialog comes first; only onAgree goes on to
                    // request camera and storage permission, and a denial or refusal does nothing.
                    StudentImageDialog.newInstantiate(getFragmentManager())
                            .setOnClickListener(new StudentImageDialog.OnClickListener() {
                        @Override
                        public void onAgree(StudentImageDialog dialog) {
                            dialog.dismiss();

                            AndPermission.with(mActivity)
                                    .runtime()
                                    .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            KLog.e("获取成功");
                                            PictureSelector.create(StudentArchivesFragment.this)
                                                    .openGallery(PictureMimeType.ofImage())
                                                    .imageEngine(GlideEngine.createGlideEngine())
                                                    .maxSelectNum(1)
                                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                                        @Override
                                                        public void onResult(List<LocalMedia> result) {
                                                            // Only the first picked item is used;
                                                            // maxSelectNum(1) limits the pick anyway. The real
                                                            // path is preferred and the plain path is the
                                                            // fallback when it is null.
                                                            if (!CollectionUtils.isEmpty(result)) {
                                                                LocalMedia media = result.get(0);
                                                                if (media.getRealPath() == null) {
                                                                    compress(new File(media.getPath()));
                                                                } else {
                                                                    compress(new File(media.getRealPath()));
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel() {
                                                        }
                                                    });
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void onUnAgree(StudentImageDialog dialog) {
                        }
                    })
                            .show();
                }
            }
            break;
        }
    }

    /**
     * Toggles the shared editable fields and the type radio group; studentCodeTV is left out
     * because its state depends on whether a card number exists and is set in onClick and after a
     * save.
     */
    public void setStatus(boolean status) {
        if (status) {
            usernameET.setEnabled(true);
            idCardET.setEnabled(true);
            studentReCodeTV.setEnabled(true);
            sexTV.setOnClickListener(this);
            categoryTV.setOnClickListener(this);
            typeRG.setVisibility(View.VISIBLE);

        } else {
            usernameET.setEnabled(false);
            idCardET.setEnabled(false);
            studentReCodeTV.setEnabled(false);
            sexTV.setOnClickListener(null);
            categoryTV.setOnClickListener(null);
            typeRG.setVisibility(View.GONE);

        }
    }

    /**
     * Checks inputs in order (name, ID card, sex, type, matching card numbers) and stops with a
     * toast at the first failure; the params filled so far are simply discarded.
     */
    private void postData() {
        HttpsParams params = new HttpsParams();

        String userName = usernameET.getText().toString();
        String card = idCardET.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(card)) {
            ToastUtils.showShort("请输入身份证");
            return;
        }
        params.put("stName", userName);

        // The sex code comes from the view tag set by onRequestData or showSexDialog, not from the
        // displayed text.
        String sex = UIHelper.getViewTagToString(sexTV);
        if (TextUtils.isEmpty(sex)) {
            ToastUtils.showShort("请选择性别");
            return;
        }
        params.put("stSex", sex);

        // Maps the at-school button to "2" and the other to "1", the same codes onRequestData
        // reads back from getStType; with neither checked the save is refused.
        String type = "";
        if (typeAtSchoolRB.isChecked()) type = "2";
        if (typeNoAtSchoolRB.isChecked()) type = "1";
        if (TextUtils.isEmpty(type)) {
            ToastUtils.showShort("请选择学生类别");
            return;
        }
        // The two card entries must match only when the student has no card yet; for example "123"
        // and "124" are rejected.
        if (mStudentDetails.getIcno() == null) {
            if (!studentCodeTV.getText().toString().equals(studentReCodeTV.getText().toString())) {
                ToastUtils.showShort("两次输入卡号不一样");
                return;
            }
        }
        params.put("stType", type);
        params.put("id", mStudentId);
        params.put("stCard", card);
        params.put("schoolId", mStudentDetails.getSchoolId());
        params.put("gradeId", mStudentDetails.getGradeId());
        params.put("classId", mStudentDetails.getClassId());
        // The card number and its repeat are sent only for a student without one; otherwise both
        // are null.
        params.put("icno", mStudentDetails.getIcno() == null ? studentCodeTV.getText().toString() : null);
        params.put("icnoRe", mStudentDetails.getIcno() == null ? studentReCodeTV.getText().toString() : null);
        // Carries any photo path stored by upImage, so a new photo takes effect only once this
        // save succeeds.
        params.put("headImg", mStudentDetails.getHeadImg());

        showWaitDialog();
        HttpApi.saveStudent(params, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                hideWaitDialog();

                // On success the form returns to view mode and is reloaded from the server, so the
                // display shows what was saved.
                findTextView(R.id.navRightTV).setText("编辑");
                onRequestData();
                setStatus(false);
                studentCodeTV.setEnabled(false);

                findView(R.id.studentReCodeLL).setVisibility(View.GONE);
                findView(R.id.studentZhuCodeLL).setVisibility(View.GONE);
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    /**
     * Fetches the student and refreshes every field; both the first load and each successful save
     * call it.
     */
    private void onRequestData() {
        showWaitDialog();
        HttpApi.searchStudentById(mStudentId, new ResultCallBack<Student>() {
            @Override
            public void onSuccess(Student student) {
                hideWaitDialog();

                // Empty head-image and card strings are turned into null, so the later null checks
                // here, in onClick and in postData treat them as absent.
                if (student.getHeadImg() != null) {
                    student.setHeadImg(student.getHeadImg().equals("") ? null : student.getHeadImg());
                }


                if (student.getIcno() != null) {
                    student.setIcno(student.getIcno().equals("") ? null : student.getIcno());
                }

                mStudentDetails = student;

                usernameET.setText(student.getStudentName());
                idCardET.setText(student.getStCard());
                sexTV.setText(UIHelper.getSexName(student.getStSex()));
                // The tag keeps the raw sex code that postData sends back.
                sexTV.setTag(student.getStSex());
                findTextView(R.id.studentCodeTV).setText(student.getIcno());
                findTextView(R.id.schoolTV).setText(student.getSchoolName());
                findTextView(R.id.classTV).setText(String.format("%s%s", student.getGradeName(), student.getClassName()));
                findTextView(R.id.categoryTV).setText(student.getStTypeName());

                // Checking a radio fires onCheckedChanged, which overwrites categoryTV with its
                // fixed label. A type other than "1" or "2" leaves both unchecked.
                if ("1".equals(student.getStType())) {
                    typeNoAtSchoolRB.setChecked(true);
                } else if ("2".equals(student.getStType())) {
                    typeAtSchoolRB.setChecked(true);
                }

                if (student.getHeadImg() != null) {
                    ImageLoader.loadImage(getImageLoader(), imageIV, student.getHeadImg(), R.mipmap.bg_normal);
                }
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    /**
     * Accepts only files whose last dot-separated part is jpg or jpeg, ignoring case: "IMG.JPG"
     * passes, while "a.png" or a name with no dot fails, because the last part is then the whole
     * name.
     */
    final void compress(File file) {
        showWaitDialog("压缩图片...");
        String[] split = file.getName().split("\\.");
        KLog.e(split[split.length - 1]);
        KLog.e(file.getName());
        if (!(split[split.length - 1].equalsIgnoreCase("jpg") || split[split.length - 1].equalsIgnoreCase("jpeg"))) {
            ToastUtils.showLong("请上传jpg格式的图片");
            hideWaitDialog();
            return;
        }

        // Compresses with a custom gear and a maximum size of 768; only the first output file is
        // uploaded, and an empty result ends silently.
        Luban
                .compress(AppContext.context(), file)               //传人要压缩的图片
                .setMaxSize(768)                                //设置最大值
                .putGear(Luban.CUSTOM_GEAR)
                .asListObservable()
                .subscribe(
                        list -> {
                            hideWaitDialog();
                            if (!CollectionUtils.isEmpty(list)) {
                                upImage(list.get(0));
                            }
                        },
                        throwable -> {
                            hideWaitDialog();
                            ToastUtils.showLong("图片压缩失败");
                        }
                );
    }

    /**
     * Uploads the compressed file, shows it from the returned path and stores that path in
     * mStudentDetails for the next postData; nothing is saved on the server record until then.
     */
    private void upImage(File file) {
        showWaitDialog("上传头像中...");
        HttpApi.aliUpImage(file, new ResultCallBack<FileInfo>() {
            @Override
            public void onSuccess(FileInfo fileInfo) {
                hideWaitDialog();
                ImageLoader.loadImage(getImageLoader(), findImageView(R.id.imageIV), fileInfo.getFilePath(), R.mipmap.bg_normal);

                mStudentDetails.setHeadImg(fileInfo.getFilePath());
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    /**
     * Offers two items whose tags are the codes "1" and "2"; the picked tag goes into the text
     * through getSexName and into the view tag read by postData.
     */
    private void showSexDialog() {
        new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                .addItem("男", "1")
                .addItem("女", "2")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        sexTV.setText(UIHelper.getSexName(tag));
                        sexTV.setTag(tag);
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Keeps the category text in step with the selected radio, whether the user picks it or
     * onRequestData sets it.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.typeAtSchoolRB) {
            findTextView(R.id.categoryTV).setText("住校生");
        } else if (checkedId == R.id.typeNoAtSchoolRB) {
            findTextView(R.id.categoryTV).setText("走读生");
        }
    }
}
