/*
 * Handles taps on push notifications: onCreate starts AppStart and finishes, so a tap goes through
 * the normal launch flow. Message delivery parses the JSON body and stores the notification's type
 * in PushManager, plus an extra value for certain types.
 */
package com.melmemex.xwtjz;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmemex.xwtjz.instance.PushManager;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.Map;

/**
 * 点击通知跳转到应用启动页面
 * Push Module
 */

public class PushActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startAppStart = new Intent(getApplicationContext(),AppStart.class);
        startActivity(startAppStart);
        finish();
    }

    @Override
    public void onMessage(Intent intent) {
        if (intent != null) {
            super.onMessage(intent);
            String message = intent.getStringExtra("body");
            Log.d("PushActivity",String.valueOf(message));
            if(!TextUtils.isEmpty(message)) {
                Gson gson =new Gson();
                // Parsed as a generic map, so nested objects arrive as maps and numbers as Double.
                Map<String,Object> map = gson.fromJson(message, new TypeToken<Map<String, Object>>(){}.getType());
                try {
                    // A missing extra yields null and the next line throws; that, like a non-map
                    // extra, is caught below and leaves PushManager as it was.
                    Map<String,Object> extra = (Map<String,Object>)map.get("extra");
                    // String.valueOf turns a missing wxtType into the text "null", which matches
                    // none of the listed types.
                    PushManager.getInstance().setWxtType(String.valueOf(extra.get("wxtType")));
                    if (PushManager.getInstance().getWxtType() != null) {
                        if (PushManager.getInstance().getWxtType().equals(Constant.inoutschool)
                                || PushManager.getInstance().getWxtType().equals("outschool")
                                || PushManager.getInstance().getWxtType().equals("attendance")
                                ||  PushManager.getInstance().getWxtType().equals("score")
                                ||  PushManager.getInstance().getWxtType().equals("note")
                                || PushManager.getInstance().getWxtType().equals("leave")
                                ) {
                            // otherVal is stored only for these six types; for any other type the
                            // previously stored value stays.
                            PushManager.getInstance().setOtherVal(String.valueOf(extra.get("otherVal")));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


}
