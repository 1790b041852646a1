/*
 * Static state that links the config, the running check and the server verdict. startActivty
 * stores the config here before LiveStartActivity reads it in onCreate, and the activity registers
 * itself in liveActivity so setFaceResult can reach it. Because every field is static, only one
 * check is held at a time.
 */
package cn.lansatec.libproject;

import android.content.Context;
import android.content.Intent;

import cn.lansatec.libproject.config.CwLiveConfig;

/**
 * Holds the running check's config and faces, and hands the server's verdict to the check.
 */
public class Builder {
    /** 服务端返回的最佳人脸 */
    public static byte[] serverBestFace;
    /** 本地最佳人脸 (JPEG) */
    public static byte[] bestFace;

    private static CwLiveConfig cwLiveConfig;
    /** The liveness check that is on screen, if any. */
    static LiveStartActivity liveActivity;

    public static CwLiveConfig getCwLiveConfig() {
        return cwLiveConfig;
    }

    public static void setCwLiveConfig(CwLiveConfig config) {
        cwLiveConfig = config;
    }

    public static void startActivity(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }

    /**
     * 设置服务端校验结果: 1 passed (page 618), 2 the check failed (706), any other code is that
     * failure itself (713: the network check failed).
     */
    public static void setFaceResult(Context context, int faceResult) {
        if (liveActivity != null) {
            // Examples: 1 becomes 618, 2 becomes 706, and 713 stays 713. When no check is on
            // screen the verdict is dropped.
            liveActivity.showResult(faceResult == 1 ? 618 : faceResult == 2 ? 706 : faceResult);
        }
    }
}
