// Stand-in for the TRTC call demo's UserModel: one user's profile.
package com.tencent.liteav.login;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String userId;
    public String userName;
}
