/*
 * Keeps the IM and audio/video call logins running in a foreground service and opens the
 * incoming-call screens. start launches the service only when it is not already running and a
 * stored login flag is set. onCreate posts the ongoing notification, then reuses an existing IM
 * login, waits for one in progress, or logs in. After a login, listener builds the call listener,
 * initTRTCCallingData registers it on the shared call instance and logs into calling, and
 * getLogStatus schedules the recurring login check. Invites go to processInvite, which looks up
 * profiles before opening a screen.
 */
package com.melmemex.xwtjz.business.im.push;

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
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKitImpl;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CallService extends Service {

    /**
     * 视频邀请监听
     */
    private TRTCAVCallListener mTRTCAVCallListener;
    /**
     * 实时音视频接口
     */
    private ITRTCAVCall trtcavCall;
    /**
     * 登录状态检查的定时器
     */
    private Disposable statusDisposable;

    /**
     * Returns early when the service is already running or the MMKV flag SystemFirstUserApp123 is
     * false, and an absent flag counts as false. On Android O and later the service is started
     * with startForegroundService, which requires onCreate to call startForeground soon after.
     */
    public static void start(Context context) {
        if (TDevice.isWorked(CallService.class, context)) {
            return;
        }

        boolean userIsLogin = MMKV.defaultMMKV().getBoolean("SystemFirstUserApp123", false);
        if (!userIsLogin) {
            return;
        }

        Intent intent = new Intent(context, CallService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Logs out of TUIKit and stops the service right away, without waiting for the logout
     * callback; both callback results are ignored.
     */
    public static void stop(Context context) {
        TUIKitImpl.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });

        Intent intent = new Intent(context, CallService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The notification is built and passed to startForeground before any login work, so the
        // foreground requirement of startForegroundService is met first.
        Notification notification = createForegroundNotification();
        KLog.i("Login++++++", notification.toString());
        // The assignment replaces every flag the builder set with just the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);

        // 主进程初始化
        if (SessionWrapper.isMainProcess(this)) {
            // SDK setup through TUIManage.init runs only in the main process.
            V2TIMSDKConfig v2TIMSDKConfig = new V2TIMSDKConfig();
            v2TIMSDKConfig.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_DEBUG);
            TUIManage.init(AppContext.getInstance());
        }
        // If a login is done, e.g. by an earlier instance, no new login is made; this instance
        // only sets up its call listener and the status check. A login in progress sets up those
        // of the instance that started it when it completes.
        int status  =  V2TIMManager.getInstance().getLoginStatus();
        if (status == V2TIMManager.V2TIM_STATUS_LOGINED) {
            listener();
            // The current AccountManage user supplies the id and signature for the call login.
            initTRTCCallingData(AccountManage.getInstance().user.getId(), AccountManage.getInstance().user.getUserSig());
            getLogStatus();
            return;
        }
        if (status == V2TIMManager.V2TIM_STATUS_LOGINING){
            return;
        }
        login();
    }

    /**
     * 登录
     */
    private void login(){
        loginD();
    }

    /**
     * 登录
     */
    private void loginD() {

        Context applicationContext = getApplicationContext();
        String userId = AccountManage.getInstance().user.getId();
        String userSig = AccountManage.getInstance().user.getUserSig();

        // A null or empty user id means there is no account to log in with, so the service logs
        // out and stops itself.
        if (userId == null || userId.equals("")) {
            stop(applicationContext);
            return;
        }

        KLog.i("Login", "login: " + userId);

        TUIManage.login(userId, userSig, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                KLog.i("登录成功");

                // Order matters here. The listener must exist before initTRTCCallingData registers
                // it, or a null listener would be added. The listener of an earlier login is
                // removed first, so one invite opens one call screen.
                if (trtcavCall != null) {
                    trtcavCall.removeListener(mTRTCAVCallListener);
                }
                listener();
                //登录成功后初始化调用;
                initTRTCCallingData(userId, userSig);
                getLogStatus();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                KLog.i("登录IM失败，所有功能不可用[" + errCode + "]" + errMsg);
                // A failure is tried again by the two-minute status check, until a login
                // succeeds.
                getLogStatus();
            }
        });
    }

    /**
     * 获取im SDK 登录状态
     */
    private void getLogStatus(){
        // Every two minutes the login state is checked. When logged out it logs in again;
        // otherwise it schedules the next check. A chain ends when it calls login, and each later
        // successful or failed login starts a new one; onDestroy disposes the pending check.
        Observable.timer(2, TimeUnit.MINUTES)
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Each scheduled timer overwrites this field, so onDestroy disposes only
                        // the latest pending check.
                        statusDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Observable.timer emits one value and then completes, so the check runs
                        // once per timer, here in onComplete, and onNext ignores the value. Any
                        // state other than logged out, whether logging in or logged in, only
                        // schedules the next check.
                        int status  =  V2TIMManager.getInstance().getLoginStatus();
                        if (status == V2TIMManager.V2TIM_STATUS_LOGOUT){
                            login();
                        }else {
                            KLog.i("当前登录中");
                            getLogStatus();
                        }
                    }
                });

    }

    private void listener(){
        //监听
        mTRTCAVCallListener = new TRTCAVCallListener() {
            @Override
            public void onError(int code, String msg) {
                KLog.e(msg);
            }

            @Override
            public void onInvited(String sender, List<String> userIdList, boolean isFromGroup, int callType) {
                KLog.e("视频邀请");
                processInvite(sender, userIdList, callType);
            }

            @Override
            public void onGroupCallInviteeListUpdate(List<String> userIdList) {
                KLog.e("onGroupCallInviteeListUpdate");
            }

            @Override
            public void onUserEnter(String userId) {
                KLog.e(userId);
            }

            @Override
            public void onUserLeave(String userId) {
                KLog.e(userId);
            }

            @Override
            public void onReject(String userId) {
                KLog.i(userId);

            }

            @Override
            public void onNoResp(String userId) {
                KLog.i(userId);
            }

            @Override
            public void onLineBusy(String userId) {
                KLog.i(userId);
            }

            @Override
            public void onCallingCancel() {
                KLog.e("onCallingCancel");
            }

            @Override
            public void onCallingTimeout() {
                KLog.e("onCallingTimeout");
            }

            @Override
            public void onCallEnd() {
                KLog.e("onCallEnd");
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

            }

            @Override
            public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

            }

            @Override
            public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {

            }
        };
    }

    /**
     * 接听电话
     *
     * @param inviter    邀请者
     * @param inviteeIds 被邀请者
     * @param callType   通话类型
     */
    private void processInvite(String inviter, List<String> inviteeIds, int callType) {
        // Looks up the inviter's profile first. With no invitee list, the call is one-to-one and
        // callType picks the video or audio screen; any other type opens nothing. With invitees,
        // their profiles are fetched as one batch and every non-video type opens the audio screen.
        // A failed lookup is only logged and no screen opens.
        TUIKitLog.e("processInvite", "processInvite");
        ProfileManager.getInstance().getUserInfoByUserId(inviter, new ProfileManager.GetUserInfoCallback() {
            @Override
            public void onSuccess(UserModel model) {
                TUIKitLog.e("processInvite", "onSuccess");
                if (inviteeIds == null || inviteeIds.size() == 0) {
                    if (callType == ITRTCAVCall.TYPE_VIDEO_CALL) {
                        TUIKitLog.e("processInvite", "TRTCVideoCallActivity1");
                        TRTCVideoCallActivity.startBeingCall(AppContext.context(), model, null);
                    } else if (callType == ITRTCAVCall.TYPE_AUDIO_CALL) {
                        TRTCAudioCallActivity.startBeingCall(AppContext.context(), model, null);
                    }
                } else {
                    ProfileManager.getInstance().getUserInfoBatch(inviteeIds, new ProfileManager.GetUserInfoBatchCallback() {
                        @Override
                        public void onSuccess(List<UserModel> userModels) {
                            if (callType == ITRTCAVCall.TYPE_VIDEO_CALL) {
                                TUIKitLog.e("processInvite", "TRTCVideoCallActivity2");
                                TRTCVideoCallActivity.startBeingCall(AppContext.context(), model, userModels);
                            } else {
                                TRTCAudioCallActivity.startBeingCall(AppContext.context(), model, userModels);
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            TUIKitLog.e("processInvite", "getUserInfoBatch failed:" + code + ", desc:" + msg);
                        }
                    });
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                TUIKitLog.e("processInvite", "getUserInfoByUserId failed:" + code + ", desc:" + msg);
            }
        });
    }

    /**
     * 弹出通知
     */
    private Notification createForegroundNotification() {
        // On Android O and later a notification needs an existing channel; creating one again with
        // the same id does not duplicate it, so each onCreate can call this.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "TRTC Foreground Service Notification";
            String description = "Channel description";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            String CHANNEL_ID = "notification_channel_id_01";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            channel.enableVibration(true);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }


        KLog.i("登录IM失败，所有功能不可用");
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "notification_channel_id_01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("即时通讯运行中");
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // trtcavCall is null when no login succeeded in this instance. The listener is detached
        // and the status check stopped; the call instance and IM login are left as they are.
        if (trtcavCall != null) {
            trtcavCall.removeListener(mTRTCAVCallListener);
        }
        if (statusDisposable != null) {
            statusDisposable.dispose();
        }
    }

    /**
     * 视频邀请初始化
     */
    private void initTRTCCallingData(String userId, String userSig) {

        //实例化
        trtcavCall = TRTCAVCallImpl.sharedInstance(this);
        //添加监听器
        trtcavCall.addListener(mTRTCAVCallListener);
        //登录音视频
        trtcavCall.login(SDKAPPID, userId, userSig, null);
    }

    /**
     * Id of the foreground notification passed to startForeground.
     */
    private static final int NOTIFICATION_ID = 1005;

    /**
     * App id passed to trtcavCall.login in initTRTCCallingData together with the user id and
     * signature.
     */
    public static final int SDKAPPID = 0; // placeholder: TRTC SDKAppID


    public CallService() {
    }


    /**
     * The service can only be started: onBind throws UnsupportedOperationException, so any bind
     * attempt fails.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
