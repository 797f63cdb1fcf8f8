/*
 * String constants used as codes across the app; inoutschool is also a push message type that
 * PushActivity compares with the wxtType field of incoming notifications.
 */
package com.melmemex.xwtjz;

/**
 * des:常量
 */
public class Constant {
    // 切换学生
    public final static String CODE_CHANGE_STUDENT = "CodeChangeStudent";
    // 选择学生
    public final static String CODE_CHOOSE_STUDENT = "CodeChooseStudent";
    public final static String CODE_BOLE_CHOOSE_STUDENT = "CodeBoleChooseStudent";
    // 家庭添加家长
    public final static String FAMILY_ADD_PARENT = "familyAddParent";
    // 订单微信支付成功
    public final static String ORDER_WX_PAY_SUCCESS = "orderWXPaySuccess";
    // 消息数量
    public final static String MASSAGE_COUNT = "appsystemmessagecount";

    //推送消息类型 进出校
    public final static String inoutschool = "inoutschool";


}
