// Stand-in for TUIKit's AbsChatLayout: the chat screen built in code, a title bar over the message list
// (MessageLayout, scrolling) over the input bar (InputLayout). sendMessage sends through the chat manager and,
// once sent, calls the SendMessageListener's sendMessageAfter.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

public abstract class AbsChatLayout extends LinearLayout {
    private TextView mTitleBar;
    private MessageLayout mMessageLayout;
    private InputLayout mInputLayout;
    private SendMessageListener mSendMessageListener;

    public AbsChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTitleBar = new TextView(getContext());
        mTitleBar.setGravity(Gravity.CENTER);
        mTitleBar.setPadding(padding, padding, padding, padding);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(getContext());
        mMessageLayout = new MessageLayout(getContext());
        scrollView.addView(mMessageLayout, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mInputLayout = new InputLayout(getContext());
        addView(mInputLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract ChatManagerKit getChatManager();

    /**
     * Returns a plain TextView in this stub, where TUIKit returns its TitleBarLayout.
     */
    public TextView getTitleBar() {
        return mTitleBar;
    }

    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputLayout getInputLayout() {
        return mInputLayout;
    }

    public void setSendMessageListener(SendMessageListener sendMessageListener) {
        mSendMessageListener = sendMessageListener;
    }

    public void sendMessage(final MessageInfo message) {
        getChatManager().sendMessage(message, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mSendMessageListener != null) {
                    mSendMessageListener.sendMessageAfter(message);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                TUIKitLog.e(module, "sendMessage failed: " + errCode + " " + errMsg);
                Toast.makeText(getContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public interface SendMessageListener {
        void sendMessageAfter(MessageInfo info);
    }
}
