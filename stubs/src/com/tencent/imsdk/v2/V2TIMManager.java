// Stand-in for Tencent IM SDK's V2TIMManager (the real SDK loads libImSDK.so and talks to Tencent's servers).
// Holds the one in-memory IM store: login state (starts logged out) and the conversations with their messages.
// Callbacks and listeners run on the main thread. What remote parties do is one static call:
// simulateReceiveMessage (a message arrives) and simulateKickedOffline (logged in elsewhere); reset empties the store.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager sInstance = new V2TIMManager();
    private static final V2TIMMessageManager sMessageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager sConversationManager = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager sOfflinePushManager = new V2TIMOfflinePushManager();

    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser;
    /** Newest first. */
    final List<V2TIMConversation> conversations = new ArrayList<>();
    final List<V2TIMConversationListener> conversationListeners = new ArrayList<>();
    private final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return sInstance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return sMessageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return sConversationManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return sOfflinePushManager;
    }

    /**
     * Ignores its arguments and always reports success, whereas the SDK loads its native library
     * and can fail.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        if (!sdkListeners.contains(listener)) {
            sdkListeners.add(listener);
        }
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /** Logging in takes one pass of the main thread (LOGINING until then); an empty userID or userSig fails. */
    public void login(final String userID, String userSig, final V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            fail(callback, 6017, "invalid userID");
            return;
        }
        if (userSig == null || userSig.isEmpty()) {
            fail(callback, 6017, "invalid userSig");
            return;
        }
        // Any non-empty userSig is accepted unchecked, whereas the SDK has its server verify it
        // before login succeeds.
        loginStatus = V2TIM_STATUS_LOGINING;
        post(new Runnable() {
            @Override
            public void run() {
                loginStatus = V2TIM_STATUS_LOGINED;
                loginUser = userID;
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    public void logout(V2TIMCallback callback) {
        // Logs out at once with no server round trip, unlike the SDK.
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        succeed(callback);
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Remote event: user senderUserID (shown as senderName) sends message to the signed-in user. It lands unread
     * in conversation "c2c_" + senderUserID, made if new.
     */
    public static void simulateReceiveMessage(String senderUserID, String senderName, V2TIMMessage message) {
        // simulateReceiveMessage, simulateKickedOffline and reset have no counterpart in the SDK,
        // where such events come from its server.
        message.sender = senderUserID;
        message.self = false;
        message.read = false;
        sInstance.addMessage("c2c_" + senderUserID, senderUserID, null, senderName, message);
    }

    /** Remote event: the account logged in on another device; this one is logged out and the listeners told. */
    public static void simulateKickedOffline() {
        sInstance.loginStatus = V2TIM_STATUS_LOGOUT;
        sInstance.loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMSDKListener listener : new ArrayList<>(sInstance.sdkListeners)) {
                    listener.onKickedOffline();
                }
            }
        });
    }

    /** Empties the store, logs out and drops every listener (for a test's start). */
    public static void reset() {
        sInstance.loginStatus = V2TIM_STATUS_LOGOUT;
        sInstance.loginUser = null;
        sInstance.conversations.clear();
        sInstance.conversationListeners.clear();
        sInstance.sdkListeners.clear();
    }

    V2TIMConversation findConversation(String conversationID) {
        for (V2TIMConversation conversation : conversations) {
            if (conversation.getConversationID().equals(conversationID)) {
                return conversation;
            }
        }
        return null;
    }

    /** Adds message to its conversation (made if new) and moves that conversation to the top. */
    void addMessage(String conversationID, String userID, String groupID, String showName, V2TIMMessage message) {
        V2TIMConversation conversation = findConversation(conversationID);
        if (conversation == null) {
            conversation = new V2TIMConversation(conversationID, userID, groupID, showName != null ? showName : (groupID != null ? groupID : userID));
        } else {
            conversations.remove(conversation);
            if (showName != null) {
                conversation.showName = showName;
            }
        }
        conversations.add(0, conversation);
        conversation.messages.add(message);
        notifyChanged();
    }

    long getTotalUnreadCount() {
        long total = 0;
        for (V2TIMConversation conversation : conversations) {
            total += conversation.getUnreadCount();
        }
        return total;
    }

    /** Tells the conversation listeners, on the main thread, that the store changed. */
    void notifyChanged() {
        post(new Runnable() {
            @Override
            public void run() {
                long total = getTotalUnreadCount();
                for (V2TIMConversationListener listener : new ArrayList<>(conversationListeners)) {
                    listener.onConversationChanged();
                    listener.onTotalUnreadMessageCountChanged(total);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void succeed(final V2TIMCallback callback) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    static void fail(final V2TIMCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }
}
