/*
 * Shows saved search terms as tappable chips and keeps that history in MMKV under
 * "SearchParadiseHistory" as a JSON array of strings. saveKey writes the list, getKeys reads it
 * back with Gson, and show rebuilds the chips from that read before making the view visible. Each
 * chip carries its term as its tag, so a tap hands the term to the OnBackKeyListener. Calling
 * saveKey does not refresh chips already on screen; show or onRefreshData must run again.
 */
package com.melmemex.xwtjz.business.paradise.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.common.utils.UIHelper;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.json.JSONArray;

public class SearchParadiseView extends FrameLayout implements View.OnClickListener {

    private OnBackKeyListener onBackKeyListener;
    /**
     * Wraps the chips onto new lines as needed; filled only by onRefreshData.
     */
    private QMUIFloatLayout historyView;

    public SearchParadiseView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchParadiseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchParadiseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_paradise, this);

        historyView = findViewById(R.id.historyView);
    }

    public void onRefreshData() {
        // Clearing first keeps repeated refreshes from stacking duplicate chips.
        historyView.removeAllViews();
        List<String> keys = getKeys();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                TextView textView = makeItem(key);
                textView.setOnClickListener(this);
                // onClick reads this tag back, so it must be the raw term text.
                textView.setTag(key);

                // Each chip sits in its own FrameLayout so that its 10dp right and bottom margins
                // become the spacing between chips in the float layout.
                FrameLayout frameLayout = new FrameLayout(getContext());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, QMUIDisplayHelper.dpToPx(10), QMUIDisplayHelper.dpToPx(10));
                textView.setLayoutParams(layoutParams);
                frameLayout.addView(textView);

                historyView.addView(frameLayout);
            }
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public SearchParadiseView setOnBackKeyListener(final OnBackKeyListener onBackKeyListener) {
        this.onBackKeyListener = onBackKeyListener;
        return this;
    }

    public void show() {
        onRefreshData();
        this.setVisibility(VISIBLE);
    }

    public void dismiss() {
        this.setVisibility(GONE);
    }

    private TextView makeItem(String name) {
        AppCompatTextView textView = new AppCompatTextView(getContext());
        textView.setBackgroundResource(R.drawable.bg_search_paradise_item);
        textView.setPadding(QMUIDisplayHelper.dpToPx(16), QMUIDisplayHelper.dpToPx(5), QMUIDisplayHelper.dpToPx(16), QMUIDisplayHelper.dpToPx(5));
        textView.setTextColor(Color.parseColor("#ADADAD"));
        textView.setTextSize(14);
        textView.setText(name);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap is ignored.
        String key = UIHelper.getViewTagToString(v);
        if (onBackKeyListener != null) {
            onBackKeyListener.onBackKey(key);
        }
    }

    public static List<String> getKeys() {
        String history = MMKV.defaultMMKV().getString("SearchParadiseHistory", "");
        KLog.e("读取记录 = " + history);
        // Returns null, not an empty list, when nothing is stored, so callers must check for both.
        if (TextUtils.isEmpty(history)) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(history, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    /**
     * Rebuilds the list with the new term first, followed by up to 9 older terms that differ from
     * it, so the stored history holds at most 10 entries and the newest term appears once. For
     * example, saving "b" over ["a","b","c"] stores ["b","a","c"]. Null or empty terms are
     * ignored.
     */
    public static void saveKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(key);
        List<String> keys = getKeys();
        if (keys != null && !keys.isEmpty()) {
            int count = 0;
            for (String item : keys) {
                if (count == 9) {
                    break;
                }
                if (!key.equals(item)) {
                    jsonArray.put(item);
                    count++;
                }
            }
        }
        KLog.e("保存记录 = " + jsonArray.toString());
        MMKV.defaultMMKV().putString("SearchParadiseHistory", jsonArray.toString());
    }

    /**
     * Receives the term of the tapped chip.
     */
    public interface OnBackKeyListener {
        void onBackKey(String key);
    }
}
