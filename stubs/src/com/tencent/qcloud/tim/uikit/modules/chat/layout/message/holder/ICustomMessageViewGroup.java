// Stand-in for TUIKit's ICustomMessageViewGroup: the bubble of a custom message that the app fills.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

public interface ICustomMessageViewGroup {
    void addMessageContentView(View view);
}
