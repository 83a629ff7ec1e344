// Stands in for Umeng's UMShareAPI (com.umeng.socialize), the sign-in and share service, which is
// not rebuilt here. Its sign-in answers with the platform user data handed to setPlatformInfo
// beforehand (by a test), and with an error when there is none; the shares made through ShareAction
// are recorded in getShares(). Answers arrive on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class UMShareAPI {
    /** The action code that getPlatformInfo reports. */
    public static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Map<SHARE_MEDIA, Map<String, String>> mPlatformInfo = new EnumMap<>(SHARE_MEDIA.class);
    private final List<ShareAction> mShares = new ArrayList<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Sets (or, with null, clears) the user data that a sign-in with the platform answers with. */
    public void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            mPlatformInfo.remove(platform);
        } else {
            mPlatformInfo.put(platform, data);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = mPlatformInfo.get(platform);
        listener.onStart(platform);
        MAIN.post(() -> {
            if (data != null) {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            } else {
                listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("no " + platform + " account"));
            }
        });
    }

    /** The shares made so far, oldest first. */
    public List<ShareAction> getShares() {
        return mShares;
    }

    void share(ShareAction action, UMShareListener listener) {
        mShares.add(action);
        if (listener != null) {
            listener.onStart(action.getPlatform());
            MAIN.post(() -> listener.onResult(action.getPlatform()));
        }
    }
}
