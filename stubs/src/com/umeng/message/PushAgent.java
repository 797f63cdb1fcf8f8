// Stand-in for Umeng push's PushAgent (push 6.x is not served and needs Umeng's servers).
// Records registration and aliases in memory; nothing is sent anywhere.
// simulateNotificationClick stands for the user tapping a push notification.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.api.UPushAliasCallback;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent sInstance;

    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private String registrationId;
    private final Map<String, String> aliases = new HashMap<>();

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    /** Remote event: the user taps a push notification carrying msg; the click handler opens the app. */
    public static void simulateNotificationClick(Context context, UMessage msg) {
        getInstance(context).notificationClickHandler.launchApp(context, msg);
    }

    /**
     * Gives this device a token and reports it on the main thread.
     */
    public void register(final UPushRegisterCallback callback) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString();
        }
        final String token = registrationId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** Binds alias to type (one alias per type). */
    public void setAlias(String alias, String type, final UPushAliasCallback callback) {
        aliases.put(type, alias);
        answer(callback, true, "");
    }

    /** Removes the alias of this type when it is the one bound. */
    public void deleteAlias(String alias, String type, final UPushAliasCallback callback) {
        boolean bound = alias != null && alias.equals(aliases.get(type));
        if (bound) {
            aliases.remove(type);
        }
        answer(callback, bound, bound ? "" : "alias not bound");
    }

    private void answer(final UPushAliasCallback callback, final boolean success, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMessage(success, message);
                }
            }
        });
    }
}
