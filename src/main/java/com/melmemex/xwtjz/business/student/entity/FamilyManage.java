/*
 * Carries account and profile fields as strings: mobile, password, name, nick name, sex, id card,
 * avatar, province, city and county ids, address, remarks and relation. Most setters return the
 * same object, so calls can be chained. Two flags, isClose and isAdmin, are stored as strings and
 * read as booleans that are true only for the exact value "Y". A separate boolean, isAdd, is set
 * either by the one-argument constructor or by setAdd, and defaults to false with the no-argument
 * constructor.
 */
package com.melmemex.xwtjz.business.student.entity;

import com.melmemex.xwtjz.common.BaseEntity;

public class FamilyManage extends BaseEntity {

  /**
   * Defaults to false unless it is passed to the constructor or set through setAdd.
   */
  private boolean isAdd;

  public boolean isAdd() {
    return isAdd;
  }

  public FamilyManage setAdd(boolean add) {
    isAdd = add;
    return this;
  }

  public FamilyManage(boolean isAdd) {
    this.isAdd = isAdd;
  }

  /**
   * Leaves every field at its default: isAdd false and all strings null.
   */
  public FamilyManage() {
  }

  private String mobile;
  private String password;
  private String name;
  private String nickName;
  private String sex;
  private String idcard;

  public String getMobile() {
    return mobile;
  }

  public FamilyManage setMobile(String mobile) {
    this.mobile = mobile;
    return this;
  }

  public String getPassword() {
    return password;
  }

  public FamilyManage setPassword(String password) {
    this.password = password;
    return this;
  }

  public String getName() {
    return name;
  }

  public FamilyManage setName(String name) {
    this.name = name;
    return this;
  }

  public String getNickName() {
    return nickName;
  }

  public FamilyManage setNickName(String nickName) {
    this.nickName = nickName;
    return this;
  }

  public String getIdcard() {
    return idcard;
  }

  public FamilyManage setIdcard(String idcard) {
    this.idcard = idcard;
    return this;
  }

  public String getSex() {
    return sex;
  }

  public FamilyManage setSex(String sex) {
    this.sex = sex;
    return this;
  }

  public String getAvatar() {
    return avatar;
  }

  public FamilyManage setAvatar(String avatar) {
    this.avatar = avatar;
    return this;
  }

  private String avatar;

  private String provinceId;
  private String cityId;
  private String countyId;
  private String addr;

  public String getProvinceId() {
    return provinceId;
  }

  public FamilyManage setProvinceId(String provinceId) {
    this.provinceId = provinceId;
    return this;
  }

  public String getCityId() {
    return cityId;
  }

  public FamilyManage setCityId(String cityId) {
    this.cityId = cityId;
    return this;
  }

  public String getCountyId() {
    return countyId;
  }

  public FamilyManage setCountyId(String countyId) {
    this.countyId = countyId;
    return this;
  }

  public String getAddr() {
    return addr;
  }

  public FamilyManage setAddr(String addr) {
    this.addr = addr;
    return this;
  }

  private String remarks;

  public String getRemarks() {
    return remarks;
  }

  public FamilyManage setRemarks(String remarks) {
    this.remarks = remarks;
    return this;
  }

  private String relation;

  public String getRelation() {
    return relation;
  }

  public FamilyManage setRelation(String relation) {
    this.relation = relation;
    return this;
  }

  /**
   * Kept as a raw string so the stored value can be read back unchanged through getIsClose, while
   * isClose() gives the boolean view.
   */
  private String isClose;

  /**
   * True only for exactly "Y". Null, "y", "N" and any other string give false, and the null check
   * runs first so equals is never called on null.
   */
  public boolean isClose() {
    return isClose != null && isClose.equals("Y");
  }

  public String getIsClose() {
    return isClose;
  }

  /**
   * Returns void, unlike most setters here, so it cannot sit inside a chain of set calls.
   */
  public void setIsClose(String isClose) {
    this.isClose = isClose;
  }

  private String isAdmin;

  public String getIsAdmin() {
    return isAdmin;
  }

  /**
   * Also returns void, so it breaks a setter chain the same way setIsClose does.
   */
  public void setIsAdmin(String isAdmin) {
    this.isAdmin = isAdmin;
  }

  /**
   * Follows the same rule as isClose(): only the exact string "Y" counts as true, and null gives
   * false.
   */
  public boolean isAdmin() {
    return isAdmin != null && isAdmin.equals("Y");
  }
}
