// Stand-in for the TRTC call demo's ProfileManager: user profiles kept in memory.
// A profile not seen before is made with the user id as its name. Callbacks answer at once.
package com.tencent.liteav.login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileManager {
    private static ProfileManager sInstance;

    private final Map<String, UserModel> mProfiles = new HashMap<>();

    public static synchronized ProfileManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileManager();
        }
        return sInstance;
    }

    /** The signed-in user's avatar (not kept). */
    public void setmAvatar(String avatar) {
    }

    public void getUserInfoByUserId(String userId, GetUserInfoCallback callback) {
        callback.onSuccess(profile(userId));
    }

    public void getUserInfoBatch(List<String> userIdList, GetUserInfoBatchCallback callback) {
        List<UserModel> models = new ArrayList<>();
        for (String userId : userIdList) {
            models.add(profile(userId));
        }
        callback.onSuccess(models);
    }

    private synchronized UserModel profile(String userId) {
        UserModel model = mProfiles.get(userId);
        if (model == null) {
            model = new UserModel();
            model.userId = userId;
            model.userName = userId;
            mProfiles.put(userId, model);
        }
        return model;
    }

    public interface GetUserInfoCallback {
        void onSuccess(UserModel model);

        void onFailed(int code, String msg);
    }

    public interface GetUserInfoBatchCallback {
        void onSuccess(List<UserModel> model);

        void onFailed(int code, String msg);
    }
}
