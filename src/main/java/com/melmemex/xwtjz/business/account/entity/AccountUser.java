/*
 * Holds the signed-in parent's profile as mutable strings plus the currently selected Student,
 * with fluent setters that return this so calls can be chained. AccountManage fills it from the
 * server, sets the token, and then writes it field by field to MMKV. It later rebuilds the object
 * from those keys, and the id comes from BaseEntity through setId and getId. Only some fields make
 * that round trip, so a value set here is not always still there after a restart.
 */
package com.melmemex.xwtjz.business.account.entity;

import com.melmemex.xwtjz.business.student.view.Student;
import com.melmemex.xwtjz.common.BaseEntity;

public class AccountUser extends BaseEntity {

    /**
     * Login token. AccountManage.accountUser sets it from the token it fetched, not from the
     * profile response, and isSigIn treats any non-empty value as signed in.
     */
    private String Authorization;
    /**
     * AccountManage never saves or reloads this field, so a user rebuilt from storage always has
     * it null.
     */
    private String isFlag;
    private String mobile;
    /**
     * saveAccountUser does not store this field, and getAccountUser leaves it null.
     */
    private String password;
    private String name;
    private String nickName;
    private String sex;

    //身份证号
    private String idcard;
    //头像
    private String avatar;
    //省级行政区
    private String provinceId;
    //市级行政区
    private String cityId;
    //县级行政区
    private String countyId;
    //住址
    private String addr;
    //出生日期
    private String birthDate;
    //备注
    private String remarks;
    //孩子关系
    private String relation;
    /**
     * This object is stored through StudentManage rather than the profile keys; when
     * saveAccountUser gets a null value here, it logs the whole account out.
     */
    private Student checkedStudent;
    private String userSig;
    /**
     * AccountManage.accountUser compares this with "Y"; any other value, including null, sets the
     * need_modify_password flag. The field itself is not persisted.
     */
    private String pwdStatus;

    public String getAuthorization() {
        return Authorization;
    }

    /**
     * Called after the profile fetch with the token that fetched it, before the user is saved.
     */
    public AccountUser setAuthorization(String authorization) {
        Authorization = authorization;
        return this;
    }

    public String getIsFlag() {
        return isFlag;
    }

    public AccountUser setIsFlag(String isFlag) {
        this.isFlag = isFlag;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public AccountUser setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public AccountUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getName() {
        return name;
    }

    public AccountUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public AccountUser setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public AccountUser setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getIdcard() {
        return idcard;
    }

    public AccountUser setIdcard(String idcard) {
        this.idcard = idcard;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public AccountUser setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public AccountUser setProvinceId(String provinceId) {
        this.provinceId = provinceId;
        return this;
    }

    public String getCityId() {
        return cityId;
    }

    public AccountUser setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public String getCountyId() {
        return countyId;
    }

    public AccountUser setCountyId(String countyId) {
        this.countyId = countyId;
        return this;
    }

    public String getAddr() {
        return addr;
    }

    public AccountUser setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public AccountUser setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public String getRemarks() {
        return remarks;
    }

    public AccountUser setRemarks(String remarks) {
        this.remarks = remarks;
        return this;
    }

    public String getRelation() {
        return relation;
    }

    public AccountUser setRelation(String relation) {
        this.relation = relation;
        return this;
    }

    public Student getCheckedStudent() {
        return checkedStudent;
    }

    public AccountUser setCheckedStudent(Student checkedStudent) {
        this.checkedStudent = checkedStudent;
        return this;
    }

    public String getUserSig() {
        return userSig;
    }

    public AccountUser setUserSig(String userSig) {
        this.userSig = userSig;
        return this;
    }

    public String getPwdStatus() {
        return pwdStatus;
    }

    public AccountUser setPwdStatus(String pwdStatus) {
        this.pwdStatus = pwdStatus;
        return this;
    }
}
