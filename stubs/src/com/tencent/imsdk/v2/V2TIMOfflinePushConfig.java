// Stand-in for Tencent IM SDK's V2TIMOfflinePushConfig: a vendor push token (its business id is not kept).
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushConfig {
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        this.token = token;
    }
}
