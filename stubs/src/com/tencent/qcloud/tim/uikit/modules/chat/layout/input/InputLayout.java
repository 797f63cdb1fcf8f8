// Stand-in for TUIKit's InputLayout: the input bar. The app shows only 按住说话: hold it to record with MediaRecorder
// (only with RECORD_AUDIO granted), release to send the recording as a voice message. The switch, text field, 发送,
// emoji and more buttons do nothing here; the app hides them (disableEmojiInput / disableMoreInput hide the last two).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;

public class InputLayout extends LinearLayout {
    public Button mAudioInputSwitchButton;
    public EditText mTextInput;
    public Button mSendAudioButton;
    public Button mSendTextButton;
    private Button mEmojiInputButton;
    private Button mMoreInputButton;

    private MessageHandler mMessageHandler;
    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStart;

    public InputLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mAudioInputSwitchButton = new Button(getContext());
        mAudioInputSwitchButton.setText("语音");
        mTextInput = new EditText(getContext());
        mSendAudioButton = new Button(getContext());
        mSendAudioButton.setText("按住说话");
        mSendAudioButton.setVisibility(GONE);
        mEmojiInputButton = new Button(getContext());
        mEmojiInputButton.setText("表情");
        mMoreInputButton = new Button(getContext());
        mMoreInputButton.setText("+");
        mSendTextButton = new Button(getContext());
        mSendTextButton.setText("发送");

        addView(mAudioInputSwitchButton);
        addView(mTextInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mSendAudioButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(mEmojiInputButton);
        addView(mMoreInputButton);
        addView(mSendTextButton);

        mSendAudioButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    TUIKitLog.e("InputLayout", "audio record checkPermission failed");
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecord();
                        return true;
                    case MotionEvent.ACTION_UP:
                        stopRecord(true);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        stopRecord(false);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void disableEmojiInput(boolean disable) {
        mEmojiInputButton.setVisibility(disable ? GONE : VISIBLE);
    }

    public void disableMoreInput(boolean disable) {
        mMoreInputButton.setVisibility(disable ? GONE : VISIBLE);
    }

    private void startRecord() {
        mRecordPath = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".m4a").getPath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordPath);
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = SystemClock.elapsedRealtime();
            mSendAudioButton.setText("松开结束");
        } catch (Exception e) {
            TUIKitLog.e("InputLayout", "record failed: " + e);
            mRecorder.release();
            mRecorder = null;
        }
    }

    /** Sends what was recorded, at least one second long, when send is true. */
    private void stopRecord(boolean send) {
        mSendAudioButton.setText("按住说话");
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        mRecorder.release();
        mRecorder = null;
        int duration = (int) Math.max(1, (SystemClock.elapsedRealtime() - mRecordStart + 999) / 1000);
        if (send && mMessageHandler != null) {
            mMessageHandler.sendMessage(MessageInfo.buildAudioMessage(mRecordPath, duration));
        }
    }

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }
}
