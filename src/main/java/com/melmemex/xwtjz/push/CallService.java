/*
 * Runs a foreground service that keeps the IM login alive and turns incoming call invitations into
 * call screens. onCreate posts an ongoing notification through startForeground, sets up the UI kit
 * in the main process, then either reuses an existing IM login or logs in with the stored
 * account's id and signature. Once a login has finished, it builds the call listener and registers
 * it with the call instance. The listener reacts only to invitations, which processInvite resolves
 * into user profiles before opening the audio or video call activity, and onDestroy detaches the
 * listener again.
 */
package com.melmemex.xwtjz.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melmemex.xwtjz.AppContext;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.im.utils.TUIManage;
import com.melmemex.xwtjz.common.utils.TDevice;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.liteav.login.ProfileManager;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.model.ITRTCAVCall;
import com.tencent.liteav.model.TRTCAVCallImpl;
import com.tencent.liteav.model.TRTCAVCallListener;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;
import com.tencent.liteav.trtcvideocalldemo.ui.TRTCVideoCallActivity;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.List;
import java.util.Map;

/**
 * 通话前台服务
 * 包含前台保活服务，TRTC信令服务。
 */
public class CallService extends Service {

    /**
     * Passed as the application id to the call instance's login in initTRTCCallingData.
     */
    public static final int SDKAPPID = 1400474556;

    /**
     * Set only in initTRTCCallingData, so it stays null when no login finished before the service
     * ends.
     */
    private ITRTCAVCall               trtcavCall;
    /**
     * Built by listener() and must exist before initTRTCCallingData adds it to trtcavCall; the
     * same object is removed in onDestroy.
     */
    private TRTCAVCallListener        mTRTCAVCallListener;
    /**
     * Id under which startForeground shows the ongoing notification.
     */
    private static final int NOTIFICATION_ID = 1005;

    /**
     * 打开前台服务
     */
    public static void start(Context context) {
        //判断后台服务是否开启  如果开启就不启动服务
        boolean isStart = TDevice.isWorked(CallService.class, context);
        // When TDevice.isWorked reports the service as running, no second start intent is sent.
        if (isStart) {
            return;
        }
        Intent intent = new Intent(context, CallService.class);
        // From Android O a background start must use startForegroundService, and the service must
        // then call startForeground promptly, which onCreate does before any login work.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 关闭前台服务
     */
    public static void stop(Context context) {
        Intent intent = new Intent(context, CallService.class);
        // stopService ends the service however many times it was started, and onDestroy then runs.
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = this.getApplicationContext();


        // 启动前台service
        Notification notification = createForegroundNotification();

        KLog.i("Login++++++", notification.toString());
        // The assignment replaces any flags the builder set with only FLAG_ONGOING_EVENT, marking
        // the notification as ongoing.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);


        // The UI kit is set up with the application instance only when running in the main
        // process.
        if (SessionWrapper.isMainProcess(this)) {
            V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
            v2TIMSDKConfig.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_DEBUG);
            TUIManage.init(AppContext.getInstance());
        }
        //判断是否已经登录IM（1：已登录，2：登录中）
        int status = V2TIMManager.getInstance().getLoginStatus();
        // Status 1 or 2 means login is done or in progress, so a second login is skipped. When it
        // is done, e.g. by an earlier instance, this instance attaches its call listener; a login
        // in progress attaches the listener of the instance that started it when it completes.
        if (status == V2TIMManager.V2TIM_STATUS_LOGINED) {
            listener();
            // No login callback supplies credentials on this path, so the stored account's id and
            // signature are read again.
            initTRTCCallingData(AccountManage.getInstance().user.getId(), AccountManage.getInstance().user.getUserSig());
            return;
        }
        if (status == V2TIMManager.V2TIM_STATUS_LOGINING) {
            return;
        }
        String userId =  AccountManage.getInstance().user.getId();
        String userSig =  AccountManage.getInstance().user.getUserSig();

        // A null or empty id means no account is signed in, so the service stops itself instead of
        // logging in, and onDestroy then finds trtcavCall null.
        if (userId == null || userId.equals("")) {
            CallService.stop(context);
            return;
        }
        KLog.i("Login", "login: " + userId);
        // On success the listener is built before initTRTCCallingData so a non-null listener is
        // added; on error only a log is written and the service stays in the foreground without
        // call handling.
        TUIManage.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                KLog.i("登录成功");
                listener();
                initTRTCCallingData(userId, userSig);// 登录成功以后添加监听事件
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                KLog.i("登录IM失败，所有功能不可用[" + errCode + "]" + errMsg);
            }
        });

    }

    //监听事件
    private void listener() {
        // Every callback except onInvited is empty, so only incoming invitations have an effect
        // here.
        mTRTCAVCallListener = new TRTCAVCallListener() {
            @Override
            public void onInvited(final String sender, final List<String> userIdList, boolean isFromGroup, final int callType) {
                KLog.i("视频邀请");
                // isFromGroup is not passed on; routing depends only on the sender, the id list
                // and the call type.
                processInvite(sender, userIdList, callType);
            }

            @Override
            public void onGroupCallInviteeListUpdate(List<String> userIdList) {
                //ignore
            }

            @Override
            public void onUserEnter(String userId) {
                //ignore
            }

            @Override
            public void onUserLeave(String userId) {
                //ignore
            }

            @Override
            public void onReject(String userId) {
                //ignore
            }

            @Override
            public void onNoResp(String userId) {
                //ignore
            }

            @Override
            public void onLineBusy(String userId) {
                //ignore
            }

            @Override
            public void onCallingCancel() {
                //ignore
            }

            @Override
            public void onCallingTimeout() {
                //ignore
            }

            @Override
            public void onCallEnd() {
                //ignore
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                //ignore
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
                //ignore
            }

            @Override
            public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
                //ignore
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
                //ignore
            }
        };
    }

    //处理邀请（callType：1 语音，2 视频）
    private void processInvite(String sender, List<String> userIdList, final int callType) {
        // First resolves the sender's profile, then, when further ids exist, their profiles in one
        // batch; both failure callbacks are empty, so a failed lookup shows no call screen.
        ProfileManager.getInstance().getUserInfoByUserId(sender, new ProfileManager.GetUserInfoCallback() {
            @Override
            public void onSuccess(final UserModel model) {
                if (userIdList != null && userIdList.size() != 0) {
                    ProfileManager.getInstance().getUserInfoBatch(userIdList, new ProfileManager.GetUserInfoBatchCallback() {
                        @Override
                        public void onSuccess(List<UserModel> userModels) {
                            // With a non-empty list any type other than 2 opens the audio screen,
                            // e.g. callType 3 lands in audio here.
                            if (callType == 2) {
                                TRTCVideoCallActivity.startBeingCall(AppContext.context(), model, userModels);
                            } else {
                                TRTCAudioCallActivity.startBeingCall(AppContext.context(), model, userModels);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {

                        }
                    });
                } else {
                    // Without further ids, type 2 opens video, type 1 opens audio, and any other
                    // type opens nothing.
                    if (callType == 2) {
                        TRTCVideoCallActivity.startBeingCall(AppContext.context(), model, null);
                    } else if (callType == 1) {
                        TRTCAudioCallActivity.startBeingCall(AppContext.context(), model, null);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; the builder below names the same channel id on every
        // version, and NotificationCompat ignores it on older ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String            channelId   = "notification_channel_id_01";
            String            channelName = "TRTC Foreground Service Notification";
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Channel description");
            // Durations in milliseconds alternate between pause and vibration: wait 0, vibrate
            // 1000, pause 500, vibrate 1000.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
        KLog.i("登录IM失败，所有功能不可用");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(CallService.this, "notification_channel_id_01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("即时通讯运行中");
        // Shows the service's start time as the notification timestamp.
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the service ended before any login finished, in which case there is no
        // listener to remove.
        if (trtcavCall != null) {
            trtcavCall.removeListener(mTRTCAVCallListener);
        }
    }

    private void initTRTCCallingData(String userId, String userSig) {
        // Must run after listener() so addListener receives the built listener; login then signs
        // the call instance in with SDKAPPID and the same credentials as the IM login.
        trtcavCall = TRTCAVCallImpl.sharedInstance(this);
        trtcavCall.addListener(mTRTCAVCallListener);
        trtcavCall.login(SDKAPPID, userId, userSig, null);
    }

}
