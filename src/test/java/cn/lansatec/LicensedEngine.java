package cn.lansatec;

import java.util.Arrays;

import lansatec.live.api.LiveApi;
import lansatec.live.define.CwFaceErrcode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** For tests that begin behind the licence: a shadow that grants handles, and camera frames. */
public class LicensedEngine {
    public static final int WIDTH = 640;
    public static final int HEIGHT = 480;

    @Implements(value = LiveApi.class, isInAndroidSdk = false)
    public static class ShadowLiveApi {
        private static long handles;

        @Implementation
        protected long createHandle(CwFaceErrcode err, int mode, String licence, String packageName, String signData,
                                    String faceDetectModel, String kptDetectModel, String kptTrackModel,
                                    String faceQualityModel, String livenessModel) {
            return ++handles;
        }
    }

    /** An NV21 frame: a flat dark one, or one with a bright face in the middle. */
    public static byte[] nv21(boolean face) {
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) 40);
        for (int y = face ? 140 : HEIGHT; y < 340; y++) {
            Arrays.fill(frame, y * WIDTH + 220, y * WIDTH + 420, (byte) 200);
        }
        return frame;
    }
}
