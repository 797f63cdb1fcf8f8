/*
 * Restricts a money field as the user types. Each edit is checked against the current text,
 * allowing only digits and one decimal point, limiting digits after the point to POINTER_LENGTH
 * and refusing a result above MAX_VALUE. Returning "" or the replaced span rejects the edit, while
 * returning the replaced span plus the source accepts it.
 */
package com.melmemex.xwtjz.business.pay.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.melmemex.xwtjz.common.ui.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和小数点，并限制小数位数和最大金额
 */

public class CashierInputFilter implements InputFilter {

    private Pattern mPattern;         //只允许数字和小数点
    private String POINTER = ".";     //小数点
    private String ZERO = "0";        //0

    //输入的最小值、最大值和小数位数
    private int MIN_VALUE = Integer.MIN_VALUE;
    private int MAX_VALUE = Integer.MAX_VALUE;
    private int POINTER_LENGTH = 2;

    public CashierInputFilter() {
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    public CashierInputFilter(int MIN_VALUE,int MAX_VALUE,int POINTER_LENGTH) {
        this.MIN_VALUE = MIN_VALUE;
        this.MAX_VALUE = MAX_VALUE;
        this.POINTER_LENGTH = POINTER_LENGTH;
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        // An empty source is a deletion, and returning "" lets it through.
        if (TextUtils.isEmpty(sourceText))
            return "";

        Matcher matcher = mPattern.matcher(source);

        // With a minimum of 1, a leading "0" or "." typed into an empty field is turned into "1";
        // this runs before the other checks.
        if (MIN_VALUE>=1){
            boolean p = POINTER.equals(source.toString());
            boolean z = ZERO.equals(source.toString());
            if (TextUtils.isEmpty(destText) && (p || z)) {
                return String.valueOf(1);
            }
        }

        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (POINTER.equals(source.toString()))  //只能输入一个小数点
                {
                    return "";
                }else if (dend - destText.indexOf(POINTER)> POINTER_LENGTH){
                    return dest.subSequence(dstart, dend);
                }

            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                // A point cannot start the value.
                if (POINTER.equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "";
                }
                // Stops a digit after a lone "0", so "05" cannot be formed while "0." still can.
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
            }
        }

        // Parses dest followed by source; with MAX_VALUE 500, "50" plus "1" gives 501, which is
        // refused with a toast.
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > MAX_VALUE){
            ToastUtils.showShort(String.format("最大金额%s元", MAX_VALUE));
            return dest.subSequence(dstart, dend);
        }

        return dest.subSequence(dstart, dend) + sourceText;
    }

}
