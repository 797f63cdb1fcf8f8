/*
 * Collects a student's registration and submits it. School, grade and class are chosen in that
 * order from bottom sheets filled by HttpApi calls; each choice stores its id from the item tag,
 * and choosing a school or grade clears the levels below it. Sex is picked from a fixed sheet, and
 * the SMS code is requested for the entered phone number, after which the button is locked behind
 * a 60-second countdown. The done button validates every input before a SendFormDialog
 * confirmation leads to saveStudent, and a successful save shows SuccessDialog, whose agree button
 * closes the screen.
 */
package com.melmemex.xwtjz.business.register;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.register.dialog.SendFormDialog;
import com.melmemex.xwtjz.business.register.dialog.SuccessDialog;
import com.melmemex.xwtjz.business.register.entity.SchoolEntity;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.CollectionUtils;
import com.melmemex.xwtjz.common.ui.PowerEditText;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 注册
 */
public class RegisterFragment extends ViewHolderFragment {

    /**
     * Opens the screen by passing this fragment's class to ReflexFragmentActivity.show.
     */
    public static void show(Context mContext) {
        ReflexFragmentActivity.show(mContext, RegisterFragment.class);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_register;
    }

    /**
     * These lists back the currently built sheets. Item click listeners look entries up by
     * position, so each list must hold exactly the items added to its sheet, in the same order.
     */
    private List<SchoolEntity> schoolEntities;
    private List<SchoolEntity> gradeEntities;
    private List<SchoolEntity> classEntities;

    /**
     * Ids come from the tags of the chosen sheet items. Null means nothing is chosen yet, which
     * blocks submitting and, for school and grade, opening the next picker.
     */
    private String schoolId;
    private String gradeId;
    private String classId;

    private TextView schoolTV;
    private TextView gradeTV;
    private TextView classTV;

    private EditText studentIcnoET;
    private EditText studentReIcnoET;

    /**
     * Sex tag from the sex sheet, "1" or "2", sent as is to saveStudent; it stays null until
     * picked.
     */
    private String stSex;
    private TextView studentSexTV ;

    private EditText studentIdCardET;
    private EditText parentNameET;
    private EditText parentRelationET;
    private PowerEditText phoneET;
    private PowerEditText codeET;
    private TextView requestCodeTV;
    /**
     * Subscription of the SMS resend countdown, disposed in onDestroy.
     */
    private Disposable countdown;

    private EditText studentNameET;

    private String studentName;
    private String parentName;
    private String relation;
    private String mobile;
    private String code;

    private String studentCard;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTitle("注册");
        canBack();

        // Each picker, the code button, the sex field and the done button route their clicks to
        // onClick below.
        schoolTV = findTextView(R.id.schoolTV);
        schoolTV.setOnClickListener(this);

        gradeTV = findTextView(R.id.gradeTV);
        gradeTV.setOnClickListener(this);

        classTV = findTextView(R.id.classTV);
        classTV.setOnClickListener(this);

        requestCodeTV = findTextView(R.id.requestCodeTV);
        requestCodeTV.setOnClickListener(this);

        studentSexTV = findTextView(R.id.studentSexTV);
        studentSexTV.setOnClickListener(this);

        findTextView(R.id.doneBTN).setOnClickListener(this);

        schoolTV = findTextView(R.id.schoolTV);
        gradeTV = findTextView(R.id.gradeTV);
        classTV = findTextView(R.id.classTV);
        // Text inputs are kept as views and read only when the form is confirmed or submitted.
        studentNameET = findEditText(R.id.studentNameET);
        studentIcnoET = findEditText(R.id.studentIcnoET);
        studentReIcnoET = findEditText(R.id.studentReIcnoET);
        studentSexTV = findTextView(R.id.studentSexTV);
        studentIdCardET = findEditText(R.id.student_id_cardET);
        parentNameET = findEditText(R.id.parent_nameET);
        parentRelationET = findEditText(R.id.parent_relationET);
        phoneET = findView(R.id.phoneET);
        codeET = findView(R.id.codeET);
        requestCodeTV = findTextView(R.id.requestCodeTV);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.schoolTV:  //学校
                getSchoolList();
                break;
            case R.id.gradeTV:  //年级
                getGradeList();
                break;
            case R.id.classTV:  //班级
                getClassList();
                break;
            case R.id.requestCodeTV: //申请验证码
                requestSMSCode();
                break;
            case R.id.studentSexTV: //性别
                // The item tag, "1" or "2", is what gets stored; the label shown is derived back
                // from it.
                new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                        .addItem("男", "1")
                        .addItem("女", "2")
                        .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                            stSex = tag;
                            studentSexTV.setText(tag.equals("1") ? "男" : "女");
                            studentSexTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_2B2B2B));
                            dialog.dismiss();
                        })
                        .build()
                        .show();
                break;
            case R.id.doneBTN: //提交
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast naming the earliest missing or wrong input.
                if (schoolId == null) {
                    ToastUtils.showShort("请选择学校");
                    return;
                }
                if (gradeId == null) {
                    ToastUtils.showShort("请选择年级");
                    return;
                }
                if (classId == null) {
                    ToastUtils.showShort("请选择班级");
                    return;
                }
                if (stSex == null) {
                    ToastUtils.showShort("请选择性别");
                    return;
                }
                if (studentNameET.getText().toString().length()==0) {
                    ToastUtils.showShort("请输入学生姓名");
                    return;
                }
                // Both card number fields must match exactly; two empty fields count as equal and
                // pass.
                if (!studentReIcnoET.getText().toString().equals(studentIcnoET.getText().toString())){
                    ToastUtils.showShort("两次卡号输入不同");
                    return;
                }
                if (studentIdCardET.getText().toString().length()==0) {
                    ToastUtils.showShort("请输入学生身份证号");
                    return;
                }
                // Pattern.matches needs the whole string to match, so the ID must be exactly 18
                // characters: 17 digits followed by a digit, X or x.
                if (!Pattern.matches("(^\\d{17})(X|x|\\d)", studentIdCardET.getText().toString())){
                    ToastUtils.showShort("请输入正确的学生身份证号");
                    return;
                }

                if (parentNameET.getText().toString().length()==0) {
                    ToastUtils.showShort("请输入家长姓名");
                    return;
                }
                // Only emptiness is checked here; the 11-character length check lives in
                // requestSMSCode.
                if (phoneET.getText().toString().length()==0) {
                    ToastUtils.showShort("请输入家长电话");
                    return;
                }
                if (parentRelationET.getText().toString().length()==0) {
                    ToastUtils.showShort("请输入家长与子女关系");
                    return;
                }
                if (codeET.getText().toString().length()==0) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }

                // Nothing is sent until the user confirms this summary. Grade and class texts are
                // joined into one line for it.
                SendFormDialog.newInstantiate(getFragmentManager())
                        .setSchoolName(schoolTV.getText().toString())
                        .setgradeAndClass(gradeTV.getText().toString()+classTV.getText().toString())
                        .setStudentName(studentNameET.getText().toString())
                        .setParentName(parentNameET.getText().toString())
                        .setParentPhone(phoneET.getText().toString())
                        .setStudentIdCard(studentIdCardET.getText().toString())
                        .setStudentIcno(studentIcnoET.getText().toString())
                        .setOnClickListener(new SendFormDialog.OnClickListener() {
                            @Override
                            public void onAgree(SendFormDialog dialog) {
                                // Saving happens only on agree; disagreeing just closes the dialog
                                // and keeps the entered data.
                                sendForm();
                                dialog.dismiss();
                            }

                            @Override
                            public void onUnAgree(SendFormDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                break;
            default:
                break;
        }
    }

    /**
     * 保存
     */
    private void sendForm() {
        // Every text value is read from its view at call time. Both card number fields are sent,
        // along with the three ids and the sex tag.
        showWaitDialog();
        HttpApi.saveStudent(schoolId, gradeId, classId, studentNameET.getText().toString(), studentIdCardET.getText().toString(),
                parentNameET.getText().toString(), phoneET.getText().toString(), parentRelationET.getText().toString(), codeET.getText().toString(),
                studentIcnoET.getText().toString(), studentReIcnoET.getText().toString(), stSex, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hideWaitDialog();
                // Agreeing on the success dialog closes this screen; the other callback does
                // nothing here.
                SuccessDialog.newInstantiate(getFragmentManager()).
                        setOnClickListener(new SuccessDialog.OnClickListener() {
                    @Override
                    public void onAgree(SuccessDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onUnAgree(SuccessDialog dialog) {

                    }
                }).show();
            }

            @Override
            public void onError(ApiException e) {
                // Hides the wait dialog before passing the error to the ResultCallBack base
                // implementation.
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    private void requestSMSCode() {
        String mobile = phoneET.getText().toString();
        // The only check on the number is that it has exactly 11 characters.
        if (mobile.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号");
            return;
        }
        showWaitDialog();
        HttpApi.sendCode(mobile, "create", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                hideWaitDialog();
                ToastUtils.showShort("已发送短信");
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button usable at once.
                countdownTime();
            }

            @Override
            public void onError(ApiException e) {
                hideWaitDialog();
                super.onError(e);
            }
        });
    }

    private void countdownTime() {
        // intervalRange(0, 61, 0, 1, SECONDS) emits 0 through 60, the first at once and then one
        // per second. The label therefore counts from 60 down to 0 over 60 seconds before
        // completing.
        countdown = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(elapsed -> {
                    requestCodeTV.setText(String.format("发送（%s）", String.valueOf(60 - elapsed)));
                    // The button stays unclickable on every tick, so no second code request can
                    // start until the countdown completes.
                    requestCodeTV.setFocusable(false);
                    requestCodeTV.setClickable(false);
                })
                .doOnComplete(() -> {
                    // Completion restores the button, letting the user request a new code.
                    requestCodeTV.setText("重新发送");
                    requestCodeTV.setFocusable(true);
                    requestCodeTV.setClickable(true);
                })
                .subscribe();
    }

    @Override
    public void onDestroy() {
        // The countdown ends with the screen, so it no longer updates the closed screen's views.
        if (countdown != null) {
            countdown.dispose();
        }
        super.onDestroy();
    }

    //学校
    private void getSchoolList() {
        // The sheet builder and its listener are set up first, and items are added only once the
        // list arrives. The sheet is shown only if the list is not empty; an empty result just
        // hides the wait dialog.
        showWaitDialog();
        QMUIBottomSheet.BottomListSheetBuilder mBuilder = new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // The tag is the entity id given to addItem. Position indexes schoolEntities,
                    // the same list the items came from.
                    schoolId = tag;
                    SchoolEntity school = schoolEntities.get(position);
                    schoolTV.setText(school.getFullName());
                    schoolTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_2B2B2B));

                    //清空
                    gradeId = null;
                    // Together with the grade id, the class id is cleared and both labels go back
                    // to their grey prompts. A new school therefore forces grade and class to be
                    // chosen again.
                    classId = null;
                    gradeTV.setText("请选择年级");
                    gradeTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ADADAD));
                    classTV.setText("请选择班级");
                    classTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ADADAD));

                    dialog.dismiss();
                });
        showWaitDialog();
        HttpApi.getSchoolList(new ResultCallBack<List<SchoolEntity>>() {
            @Override
            public void onSuccess(List<SchoolEntity> schools) {
                hideWaitDialog();
                schoolEntities = schools;
                if (!CollectionUtils.isEmpty(schoolEntities)){
                    for (SchoolEntity entity :schoolEntities){
                        mBuilder.addItem(entity.getFullName(), entity.getId());

                    }
                    mBuilder.build().show();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    //年级
    private void getGradeList() {
        showWaitDialog();
        // Grades are loaded per school, so nothing is requested until a school is chosen.
        if (schoolId == null){
            hideWaitDialog();
            ToastUtils.showShort("请选择学校");
            return;
        }
        QMUIBottomSheet.BottomListSheetBuilder mBuilder = new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    gradeId = tag;
                    SchoolEntity grade = gradeEntities.get(position);
                    gradeTV.setText(grade.getFullName());
                    gradeTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_2B2B2B));

                    //清空
                    classId = null;
                    classTV.setText("请选择班级");
                    classTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_ADADAD));

                    dialog.dismiss();
                });
        showWaitDialog();
        HttpApi.getGradeList(schoolId, new ResultCallBack<List<SchoolEntity>>() {
            @Override
            public void onSuccess(List<SchoolEntity> grades) {
                hideWaitDialog();
                // Builds a filtered list in which entries whose name contains "宿舍" are dropped and
                // the rest may be renamed. Positions in gradeEntities then match the sheet items.
                List<SchoolEntity> tmpList = new ArrayList<>();
                for (int i = 0; i < grades.size(); i++) {
                    SchoolEntity entity = grades.get(i);
                    if (entity.getFullName().contains("宿舍")){
                        continue;
                    }
                    // Only the first of C, G or X found is handled, and every occurrence of that
                    // letter is replaced; for example "C1" becomes "初中1". The SchoolEntity objects
                    // from the response are changed in place.
                    if (entity.getFullName().indexOf('C')>-1) {
                        entity.setFullName(entity.getFullName().replace("C", "初中"));
                    }else if (entity.getFullName().indexOf('G')>-1) {
                        entity.setFullName(entity.getFullName().replace("G", "高中"));
                    }else if (entity.getFullName().indexOf('X')>-1) {
                        entity.setFullName(entity.getFullName().replace("X", "小学"));
                    }

                    tmpList.add(entity);
                }
                gradeEntities = tmpList;

                if (!CollectionUtils.isEmpty(gradeEntities)){
                    for (SchoolEntity entity :gradeEntities){
                        mBuilder.addItem(entity.getFullName(), entity.getId());
                    }
                    mBuilder.build().show();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }

    //班级
    private void getClassList() {
        showWaitDialog();
        // Classes are loaded per grade, so nothing is requested until a grade is chosen.
        if (gradeId == null){
            hideWaitDialog();
            ToastUtils.showShort("请选择年级");
            return;
        }
        QMUIBottomSheet.BottomListSheetBuilder mBuilder = new QMUIBottomSheet.BottomListSheetBuilder(mActivity)
                .setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
                    // Choosing a class clears nothing, since it is the last level.
                    classId = tag;
                    SchoolEntity schoolClass = classEntities.get(position);
                    classTV.setText(schoolClass.getFullName());
                    classTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_2B2B2B));
                    dialog.dismiss();
                });
        showWaitDialog();
        HttpApi.getClassList(gradeId, new ResultCallBack<List<SchoolEntity>>() {
            @Override
            public void onSuccess(List<SchoolEntity> data) {
                hideWaitDialog();
                // Applies the same "宿舍" filter as for grades, but without renaming. The filtered
                // list becomes classEntities, so sheet positions line up.
                List<SchoolEntity> tmpList = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    SchoolEntity entity = data.get(i);
                    if (entity.getFullName().contains("宿舍")){
                        continue;
                    }
                    tmpList.add(entity);
                }

                classEntities = tmpList;

                if (!CollectionUtils.isEmpty(classEntities)){
                    for (SchoolEntity entity :classEntities){
                        mBuilder.addItem(entity.getFullName(), entity.getId());
                    }
                    mBuilder.build().show();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                hideWaitDialog();
            }
        });
    }
}
