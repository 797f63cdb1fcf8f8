/*
 * Shows a one-to-one IM conversation where the input is cut down to the voice button, and lets the
 * user pick messages and delete them. show packs the ChatInfo and school id into a Bundle,
 * onBundle reads them back, and initView needs mChatInfo to be set by then. While selection mode
 * is on, each row tap toggles the row in three lists: positions with their MessageInfo for local
 * removal, SDK messages for the IM delete, and row views for resetting highlights. deleteMessage
 * uses those lists, and each voice message sent triggers two HTTP requests through sendPush.
 */
package com.melmemex.xwtjz.business.im;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.gson.Gson;
import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.im.custom.CustomAVTIMUIController;
import com.melmemex.xwtjz.business.im.entity.CustomMessage;
import com.melmemex.xwtjz.business.im.warning.WarningFragment;
import com.melmemex.xwtjz.business.main.entity.MessageEntity;
import com.melmemex.xwtjz.common.activity.ReflexFragmentActivity;
import com.melmemex.xwtjz.common.fragment.ViewHolderFragment;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.yanzhenjie.permission.AndPermission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * im 会话页
 */
public class ChatFragment extends ViewHolderFragment {
    /**
     * Conversation read from the bundle; initView calls getChatName on it, so it must be non-null
     * when the view is built.
     */
    private ChatInfo mChatInfo;
    private ChatLayout mChatLayout;
    private TextView clearTV;
    /**
     * True while selection mode is on. The 设置 menu item sets it and deleteMessage clears it; row
     * taps select rows only while it is true.
     */
    private boolean isSetMessage;
    /**
     * Selected rows as (position - 1, MessageInfo). The position is the toggle key, and
     * deleteMessage removes each MessageInfo from the local provider.
     */
    private List<MessageEntity> managers;
    /**
     * SDK messages of the selected rows, handed to deleteMessages as one batch; contains and
     * remove toggle them by object equality.
     */
    private List<V2TIMMessage> messages;
    /**
     * Row views highlighted for the current selection, kept so their background can be reset to
     * transparent after the delete.
     */
    private List<View> views;
    /**
     * School id from the bundle; sendPush forwards it only to stuNotReadMsg.
     */
    private String schoolId;

    /**
     * Opens this fragment inside ReflexFragmentActivity; the bundle keys must match the ones
     * onBundle reads.
     */
    public static void show(Context context, ChatInfo info, String schoolId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChatInfo", info);
        bundle.putString("schoolId", schoolId);
        ReflexFragmentActivity.show(context, ChatFragment.class, bundle);
    }

    @Override
    protected void onBundle(Bundle bundle) {
        try {
            mChatInfo = (ChatInfo) bundle.getSerializable("ChatInfo");
            schoolId = bundle.getString("schoolId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navRightIV:
                PopupMenu popup = new PopupMenu(getContext(),v);
                try {
                    // PopupMenu hides item icons by default, so its private mPopup helper is found
                    // by field name and setForceShowIcon(true) is called on it by reflection. If
                    // the field or method is missing, the exception is printed and the menu still
                    // opens, only without icons.
                    Field[] fields = popup.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popup);
                            Class<?> clazz = Class.forName(menuPopupHelper.getClass().getName());
                            Method method = clazz.getMethod("setForceShowIcon", new Class[]{boolean.class});
                            method.invoke(menuPopupHelper, new Object[]{true});// 显示icon
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 设置菜单显示的位置
                popup.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                // 将菜单资源加载到popup菜单中
                popup.getMenuInflater().inflate(R.menu.message_more_menu, popup.getMenu());
                // 为菜单中的item的点击事件绑定事件监听器
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Items are matched by their displayed title, so these strings must equal
                        // the titles in message_more_menu. Any other item does nothing but is
                        // still reported as handled.
                        if (item.getTitle().toString().equals("举报")){
                            KLog.e("举报");
                            WarningFragment.show(mActivity);

                        }else if (item.getTitle().toString().equals("设置")){
                            KLog.e("设置");
                            // Turns on selection mode and shows the clear button; later row taps
                            // select rows until deleteMessage runs.
                            isSetMessage = true;
                            clearTV.setVisibility(View.VISIBLE);
                        }

                        return true;
                    }
                });
                // 显示菜单
                popup.show();
                break;
            // Deletes the current selection, or only leaves selection mode when nothing is picked.
            case R.id.clearTV:
               deleteMessage();
                break;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_chat;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle(mChatInfo.getChatName());
        canBack();
        managers = new ArrayList<>();
        messages = new ArrayList<>();
        views = new ArrayList<>();
        setRightImage(R.mipmap.message_more);
        clearTV = findView(R.id.clearTV);
        addOnClickById(R.id.clearTV);
        mChatLayout = findView(R.id.chatLayout);
        mChatLayout.initDefault();
        mChatLayout.setChatInfo(mChatInfo);
        // The layout's own title bar is hidden because setTitle above already shows the chat name.
        mChatLayout.getTitleBar().setVisibility(View.GONE);
        mChatLayout.getMessageLayout().setOnCustomMessageDrawListener(new CustomMessageDraw());
        mChatLayout.getMessageLayout().setOnItemClickListener(new MessageLayout.OnItemClickListener() {
            @Override
            public void onMessageLongClick(View view, int position, MessageInfo messageInfo) {
                // The adapter position is reduced by one here, as in onItemClick, so the popup
                // menu and the selection use the same index.
                mChatLayout.getMessageLayout().showItemPopMenu(position - 1, messageInfo, view);
            }

            @Override
            public void onUserIconClick(View view, int position, MessageInfo messageInfo) {

            }

            @Override
            public void onItemClick(View view, int position, MessageInfo messageInfo) {
                // Outside selection mode a tap does nothing. Inside it, the row is toggled twice:
                // in managers by its shifted position, and in messages and views by object.
                // Example: a tap at position 5 adds an entry keyed 4 and highlights the row; a
                // second tap removes that entry, removes the message and clears the highlight.
                if (isSetMessage){
                    boolean removed = false;
                    for (int i = 0; i < managers.size(); i++) {
                        if (managers.get(i).getPosition() == (position-1)){
                            removed = true;
                            managers.remove(i);
                            break;
                        }
                    }
                    if (!removed){
                        managers.add(new MessageEntity(position-1,messageInfo));
                    }

                    // A repeat tap undoes the selection and returns before the highlight is
                    // applied again.
                    if (messages.contains(messageInfo.getTimMessage())){
                        messages.remove(messageInfo.getTimMessage());
                        views.remove(view);
                        view.setBackgroundColor(Color.TRANSPARENT);
                        return;
                    }
                    messages.add(messageInfo.getTimMessage());
                    views.add(view);
                    view.setBackgroundResource(R.drawable.bg_course_corners_6_d9d9d9);
                }
            }
        });
        mChatLayout.setSendMessageListener(new AbsChatLayout.SendMessageListener() {

            @Override
            public void sendMessageAfter(MessageInfo info) {
                // 语音消息
                if (info.getMsgType() == MessageInfo.MSG_TYPE_AUDIO) {
                    // Only audio messages trigger sendPush, with the message sender and the chat
                    // id passed as the teacher id.
                    sendPush(info.getTimMessage().getSender(), mChatInfo.getId());
                }
            }
        });
        //获取输入布局
        InputLayout input = mChatLayout.getInputLayout();

        //屏蔽表情和更多按钮
        input.disableEmojiInput(true);
        input.disableMoreInput(true);

        // Besides emoji and more input, the voice switch, send button and text field are hidden
        // and the voice button is forced visible, so this screen can only send voice.
        input.mAudioInputSwitchButton.setVisibility(View.GONE);
        input.mSendTextButton.setVisibility(View.GONE);
        input.mTextInput.setVisibility(View.GONE);
        input.mSendAudioButton.setVisibility(View.VISIBLE);

        requestPermission();
    }

    /**
     * With a selection, this leaves selection mode and removes each picked MessageInfo from the
     * local provider at once, then asks the IM SDK to delete the matching messages. The local
     * removal does not wait for the SDK result. With nothing picked, it only leaves selection
     * mode.
     */
    public void deleteMessage(){

        if (messages != null && messages.size() > 0) {

            isSetMessage = false;
            clearTV.setVisibility(View.GONE);
            for (int i = 0; i < managers.size(); i++) {
                mChatLayout.getChatManager().getCurrentProvider().remove(managers.get(i).getMessageInfo());
            }
            // managers is cleared before the SDK call returns, while messages and views are kept
            // until a callback runs.
            managers.clear();
            // On success the selection is cleared, highlights are reset and the conversation list
            // is reloaded. On error the selection and highlights are reset too.
            V2TIMManager.getMessageManager().deleteMessages(messages, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showLong("操作成功");
                    isSetMessage = false;
                    clearTV.setVisibility(View.GONE);
                    messages.clear();
                    for (int i = 0; i < views.size(); i++) {
                        views.get(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                    views.clear();
                    ConversationManagerKit.getInstance().loadConversation(null);
                }

                @Override
                public void onError(int i, String s) {
                    // The failure is said and the selection dropped, so the next delete does not
                    // send it again.
                    ToastUtils.showLong("删除失败");
                    messages.clear();
                    for (int j = 0; j < views.size(); j++) {
                        views.get(j).setBackgroundColor(Color.TRANSPARENT);
                    }
                    views.clear();
                }
            });

        }else {
            isSetMessage = false;
            clearTV.setVisibility(View.GONE);
        }
    }

    /**
     * 自定义消息
     */
    public class CustomMessageDraw implements IOnCustomMessageDrawListener {
        /**
         * Draws custom elements only. The element bytes are turned into a String and parsed into
         * CustomMessage with Gson. A parse failure is logged and leaves data null, which is then
         * logged as no data. A parsed message gets content only when its businessID is av_call;
         * other custom messages get no content view.
         */
        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo) {
            V2TIMMessage message = messageInfo.getTimMessage();
            if (message.getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = message.getCustomElem();
            CustomMessage data = null;
            try {
                data = new Gson().fromJson(new String(customElem.getData()), CustomMessage.class);
                KLog.e("字段 :" + data.getBusinessID());
            } catch (Exception e) {
                KLog.w(CustomMessage.TAG, "invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }

            if (data == null) {
                KLog.e(CustomMessage.TAG, "No Custom Data: " + new String(customElem.getData()));
            } else if (data.getBusinessID().equals("av_call")) {
                CustomAVTIMUIController.onDraw(parent, data);
            }
        }
    }

    /**
     * 发送推送
     */
    private void sendPush(String sendId, String teacherId) {
        // Sends two independent requests with no order between them and no handling of results: a
        // push to the teacher with an empty text and the fixed argument 1, and an unread-message
        // report that also carries schoolId.
        String message = "";
        HttpApi.pushMessageToTeacher(sendId, teacherId, message, "1", new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {

            }
        });

        HttpApi.stuNotReadMsg(sendId, teacherId, schoolId, new ResultCallBack<Object>() {
            @Override
            public void onSuccess(Object object) {

            }
        });
    }

    private void requestPermission() {
        // Asks for camera, storage and microphone access each time the view is built; neither a
        // grant nor a refusal is acted on here.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                })
                .onDenied(permissions -> {
                })
                .start();
    }
}
