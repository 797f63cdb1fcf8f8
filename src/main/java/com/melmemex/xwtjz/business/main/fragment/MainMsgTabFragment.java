/*
 * Shows the Tencent IM conversation list for the message tab and adds a manage mode for deleting
 * conversations. Tapping the right title toggles isSetMessage. In that mode, item taps add or
 * remove entries in conversationInfos and recolor the row, and the clear button deletes each
 * selected conversation through the IM conversation manager, then notifies the server. Outside
 * manage mode, a tap first fetches the student's account and opens the chat only when that account
 * has a membership expiry. Each time the provider delivers data, conversations whose id matches no
 * student in AccountManage are removed from the layout, and an empty list triggers a server call.
 */
package com.melmemex.xwtjz.business.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melmemex.xwtjz.R;
import com.melmemex.xwtjz.api.CallBack.ResultCallBack;
import com.melmemex.xwtjz.api.HttpApi;
import com.melmemex.xwtjz.business.account.manage.AccountManage;
import com.melmemex.xwtjz.business.im.ChatFragment;
import com.melmemex.xwtjz.business.student.entity.StudentAccountEntity;
import com.melmemex.xwtjz.common.fragment.BaseFragment;
import com.melmemex.xwtjz.common.http.exception.ApiException;
import com.melmemex.xwtjz.common.ui.ToastUtils;
import com.melmemex.xwtjz.common.utils.log.KLog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 首页-留言
 */
public class MainMsgTabFragment extends BaseFragment implements ConversationListLayout.OnItemClickListener , ConversationLayout.OnConversationProvider{

    private ConversationLayout mConversationLayout;//会话列表
    private TextView clearTV ;
    /**
     * onClick and onItemClick both branch on this flag.
     */
    private boolean isSetMessage ;//是否处于删除操作
    /**
     * Conversations selected for deletion; filled only in manage mode, and emptied when manage
     * mode is left or after clear.
     */
    private List<ConversationInfo> conversationInfos = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_main_msg_tab ;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        setTitle("留言");
        setRightTitle("管理");
        mConversationLayout = findView(R.id.conversationLayout);
        clearTV = findView(R.id.clearTV);
        addOnClickById(R.id.clearTV);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.navRightTV://管理开关切换
                if(isSetMessage){
                    setRightTitle("管理");
                    isSetMessage = false ;
                    // Leaving manage mode drops the selection and hides the clear button.
                    conversationInfos.clear();
                    mConversationLayout.updateIsAllAdd(false);
                    clearTV.setVisibility(View.GONE);
                }else{
                    setRightTitle("完成");
                    isSetMessage = true ;
                    // The clear button is visible only while manage mode is on.
                    clearTV.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.clearTV://清空
                if(conversationInfos != null){
                    for(int i = 0; i < conversationInfos.size() ; i++){
                        // Id and title are copied into locals because the callbacks run later,
                        // after the list has been cleared below, and so cannot read it by index.
                        String studentId = conversationInfos.get(i).getId();
                        String studentName = conversationInfos.get(i).getTitle();
                        // Each conversation is deleted asynchronously. On success the list
                        // refreshes, then sendNewMessage reports the student id, the parent's user
                        // id and the student name, and the list refreshes again when that call
                        // succeeds. Each failed deletion shows its own toast.
                        V2TIMManager.getConversationManager().deleteConversation(conversationInfos.get(i).getConversationId(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                KLog.e("已清除");
                                mConversationLayout.updataData();
                                HttpApi.sendNewMessage(studentId , AccountManage.getInstance().user.getId(), studentName, new ResultCallBack<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        mConversationLayout.updataData();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ToastUtils.showShort("清空失败");
                            }
                        });
                    }
                    // The selection is cleared at once, without waiting for the deletions to
                    // finish; manage mode stays on.
                    conversationInfos.clear();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume: this fragment becomes the provider listener, the default list
        // is loaded, and the row look and click handler are applied.
        mConversationLayout.setOnConversationProvider(this);
        mConversationLayout.initDefault();
        mConversationLayout.getTitleBar().setVisibility(View.GONE);//隐藏自带标题栏
        final ConversationListLayout layout = mConversationLayout.getConversationList();
        layout.setItemAvatarRadius(QMUIDisplayHelper.dpToPx(25));//圆角半径
        layout.setOnItemClickListener(this);//会话item点击事件
    }

    @Override
    public void onItemClick(View view, int position, ConversationInfo messageInfo) {
        if(isSetMessage){
            // Selection toggles by list membership, which relies on ConversationInfo equality. The
            // first tap adds the row and greys it; a second tap removes it and restores the normal
            // background.
            if(!conversationInfos.contains(messageInfo)){
                conversationInfos.add(messageInfo);
                view.setBackgroundResource(R.drawable.bg_course_corners_6_d9d9d9);
            }else{
                conversationInfos.remove(messageInfo);
                view.setBackgroundResource(R.drawable.bg_conversation_item);
            }
        }else{//点击跳转聊天
            // The conversation id is used as the student id for the account lookup.
            HttpApi.studentAccountById(messageInfo.getId(), new ResultCallBack<StudentAccountEntity>() {
                @Override
                public void onSuccess(StudentAccountEntity studentAccountEntity) {
                    KLog.e(studentAccountEntity.getMemberExpire());
                    // An expiry that is null, the text "null" or empty blocks the chat with a
                    // toast; any other value opens it.
                    if(studentAccountEntity.getMemberExpire() == null || studentAccountEntity.getMemberExpire().equals("null") || studentAccountEntity.getMemberExpire().equals("")){
                        ToastUtils.showLong("没有可用套餐，无法发送语音");
                    }else{
                        final ChatInfo chatInfo = new ChatInfo();
                        // 2: 群聊, 1: 单聊
                        chatInfo.setType(messageInfo.isGroup() ? 2 : 1);
                        chatInfo.setId(messageInfo.getId());
                        chatInfo.setChatName(messageInfo.getTitle());
                        // The chat screen also receives the school id from the fetched account.
                        ChatFragment.show(mActivity , chatInfo, studentAccountEntity.getSchoolId());
                    }
                }
            });

        }
    }

    /**
     * For each conversation the provider holds, scans AccountManage.students for a matching id.
     * When none matches, the conversation is deleted from the layout at index i.
     */
    @Override
    public void OnConversationProviderData(ConversationProvider provider) {
        // Any exception in the pass, such as one from a conversation with a null id, stops the
        // rest of the pass and is only printed.
        try {
            // The size is read before any deletions, so the empty check below reflects the list as
            // delivered, not what remains after removals.
            int size = provider.getDataSource().size();
            for(int i = 0 ; i < provider.getDataSource().size() ; i++){
                boolean noStudent = true ;
                for(int x = 0 ; x < AccountManage.getInstance().students.size() ; x++){
                    if(provider.getDataSource().get(i).getId().equals(AccountManage.getInstance().students.get(x).getId())){
                        noStudent = false ;
                        KLog.e("没被删除的ID：" + provider.getDataSource().get(i).getId());
                        break;
                    }
                }
                if(noStudent){
                    KLog.e("被删除的ID：" + provider.getDataSource().get(i).getId());
                    mConversationLayout.deleteConversation(i, provider.getDataSource().get(i));
                }
            }

            KLog.e("列表数据：" + size);
            // Only when the provider delivered no conversations: the parent's id is sent, and on
            // success the key setting_local_first_used is set to false in the default MMKV store.
            if(size <= 0){
                    HttpApi.sendParentMsg(AccountManage.getInstance().user.getId(), new ResultCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            MMKV.defaultMMKV().putBoolean("setting_local_first_used",false);
                        }

                        @Override
                        public void onError(ApiException e) {
                        }
                    });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
