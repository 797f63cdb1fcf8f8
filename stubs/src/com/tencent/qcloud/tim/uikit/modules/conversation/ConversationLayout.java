// Stand-in for TUIKit's ConversationLayout: a title bar over the scrolling ConversationListLayout.
// initDefault / updataData load the in-memory IM store and hand the provider to the OnConversationProvider before
// showing it; while attached, a change of the store does the same. deleteConversation acts on the next main-loop pass.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

public class ConversationLayout extends LinearLayout {
    private TextView mTitleBar;
    private ConversationListLayout mConversationList;
    private OnConversationProvider mOnConversationProvider;
    private boolean mLoaded;
    private final V2TIMConversationListener mConversationListener = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged() {
            if (mLoaded) {
                loadData();
            }
        }
    };

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mTitleBar = new TextView(getContext());
        mTitleBar.setText("会话");
        mTitleBar.setGravity(Gravity.CENTER);
        mTitleBar.setPadding(padding, padding, padding, padding);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ScrollView scrollView = new ScrollView(getContext());
        mConversationList = new ConversationListLayout(getContext());
        scrollView.addView(mConversationList, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void initDefault() {
        mLoaded = true;
        loadData();
    }

    public void updataData() {
        loadData();
    }

    private void loadData() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ConversationProvider provider = (ConversationProvider) data;
                if (mOnConversationProvider != null) {
                    mOnConversationProvider.OnConversationProviderData(provider);
                }
                mConversationList.setDataProvider(provider);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                TUIKitLog.e(module, "loadConversation failed: " + errCode + " " + errMsg);
            }
        });
    }

    /** Redraws the rows with their plain background. */
    public void updateIsAllAdd(boolean isAllAdd) {
        mConversationList.refresh();
    }

    /** Deletes on the next main-loop pass, so a caller may go on looping over the provider's list. */
    public void deleteConversation(final int position, final ConversationInfo conversation) {
        post(new Runnable() {
            @Override
            public void run() {
                ConversationManagerKit.getInstance().deleteConversation(position, conversation);
                mConversationList.refresh();
            }
        });
    }

    public TextView getTitleBar() {
        return mTitleBar;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    public void setOnConversationProvider(OnConversationProvider onConversationProvider) {
        mOnConversationProvider = onConversationProvider;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        V2TIMManager.getConversationManager().addConversationListener(mConversationListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        V2TIMManager.getConversationManager().removeConversationListener(mConversationListener);
        super.onDetachedFromWindow();
    }

    public interface OnConversationProvider {
        void OnConversationProviderData(ConversationProvider provider);
    }
}
