// Stand-in for Tencent IM SDK's V2TIMSDKConfig: the SDK's settings (a log level, not kept).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_DEBUG = 3;

    public void setLogLevel(int logLevel) {
    }
}
