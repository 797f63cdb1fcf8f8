// Stand-in for the TRTC call demo's TRTCVideoCallActivity (on the native TRTC SDK): the audio call screen's
// stand-in for an incoming video call; it shows who calls and who else is invited, 挂断 closes it. No media flows.
package com.tencent.liteav.trtcvideocalldemo.ui;

import android.content.Context;

import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;

import java.util.List;

public class TRTCVideoCallActivity extends TRTCAudioCallActivity {

    public static void startBeingCall(Context context, UserModel beingCallUserModel, List<UserModel> otherInvitingUserModel) {
        startBeingCall(context, TRTCVideoCallActivity.class, beingCallUserModel, otherInvitingUserModel);
    }

    @Override
    protected String callKind() {
        return "视频通话";
    }
}
