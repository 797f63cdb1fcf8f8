// Stand-in for the TRTC call demo's TRTCAudioCallActivity (on the native TRTC SDK): a minimal screen for an
// incoming audio call that shows who calls and who else is invited; 挂断 closes it. No media flows.
package com.tencent.liteav.trtcaudiocalldemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.liteav.login.UserModel;

import java.util.ArrayList;
import java.util.List;

public class TRTCAudioCallActivity extends Activity {
    public static final String PARAM_BEINGCALL_USER = "beingcall_user_model";
    public static final String PARAM_OTHER_INVITING_USER = "other_inviting_user_model";

    public static void startBeingCall(Context context, UserModel beingCallUserModel, List<UserModel> otherInvitingUserModel) {
        startBeingCall(context, TRTCAudioCallActivity.class, beingCallUserModel, otherInvitingUserModel);
    }

    protected static void startBeingCall(Context context, Class<? extends Activity> screen, UserModel beingCallUserModel, List<UserModel> otherInvitingUserModel) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(PARAM_BEINGCALL_USER, beingCallUserModel);
        if (otherInvitingUserModel != null) {
            intent.putExtra(PARAM_OTHER_INVITING_USER, new ArrayList<>(otherInvitingUserModel));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserModel caller = (UserModel) getIntent().getSerializableExtra(PARAM_BEINGCALL_USER);
        List<?> others = (List<?>) getIntent().getSerializableExtra(PARAM_OTHER_INVITING_USER);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);

        TextView callerView = new TextView(this);
        callerView.setText((caller == null ? "" : caller.userName) + " 邀请你" + callKind());
        layout.addView(callerView);

        if (others != null && !others.isEmpty()) {
            StringBuilder names = new StringBuilder("同时邀请：");
            for (Object other : others) {
                names.append(((UserModel) other).userName).append(' ');
            }
            TextView othersView = new TextView(this);
            othersView.setText(names.toString().trim());
            layout.addView(othersView);
        }

        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the screen in this stub; the demo's screen also rejects or hangs up
                // the call through ITRTCAVCall.
                finish();
            }
        });
        layout.addView(hangUp);
        setContentView(layout);
    }

    /** What the screen calls the call: the video screen says 视频通话. */
    protected String callKind() {
        return "语音通话";
    }
}
