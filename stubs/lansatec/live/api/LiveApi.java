/* Stand-in for the native liveness library (lansatec.live), whose native code and models are not to be had. */
package lansatec.live.api;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.lansatec.FaceBox;
import cn.lansatec.FloatParam;
import cn.lansatec.IntResult;
import cn.lansatec.LivingResult;
import cn.lansatec.NativeFace;
import cn.lansatec.NativeFrame;
import cn.lansatec.ScreenCheckListener;
import cn.lansatec.StateValue;
import lansatec.live.define.CwFaceErrcode;

/**
 * A plain engine: it has no models and works from the frames it is given. A face is what stands
 * out from the background (the top and bottom rows) in luminance; a frame with one passes its
 * stage. The licence check in createHandle always refuses.
 */
public class LiveApi {
    /** createHandle's answer: the licence is refused. */
    public static final int ERR_LICENCE = 20003;
    /** No frame with a face has been seen yet. */
    public static final int ERR_NO_FACE = 20006;
    /** No parameter of that name has been set. */
    public static final int ERR_PARAM = 20007;
    /** How far from the background a pixel's luminance must be to stand out. */
    private static final int CONTRAST = 32;

    private static final LiveApi INSTANCE = new LiveApi();

    private final Map<Long, Session> sessions = new ConcurrentHashMap<>();

    /** What one handle has seen. */
    private static class Session {
        final Map<String, Float> params = new HashMap<>();
        int stagesPassed;
        int frameCount;
        NativeFrame lastFaceFrame;
        NativeFace lastFace;
    }

    public static LiveApi getInstance() {
        return INSTANCE;
    }

    private Session session(long handle) {
        return sessions.computeIfAbsent(handle, h -> new Session());
    }

    public long createHandle(CwFaceErrcode err, int mode, String licence, String packageName, String signData,
                             String faceDetectModel, String kptDetectModel, String kptTrackModel,
                             String faceQualityModel, String livenessModel) {
        err.setValue(ERR_LICENCE);
        return 0;
    }

    public void destroyHandle(long handle) {
        sessions.remove(handle);
    }

    public String getVersion(long handle) {
        return "stand-in 1.0";
    }

    public void setLog(long handle, boolean enable, String logDir, boolean toFile) {
    }

    public CwFaceErrcode setParam(long handle, String name, FloatParam param) {
        session(handle).params.put(name, param.getValue());
        return new CwFaceErrcode(0);
    }

    public CwFaceErrcode getParam(long handle, String name, FloatParam param) {
        Float value = session(handle).params.get(name);
        if (value == null) {
            return new CwFaceErrcode(ERR_PARAM);
        }
        param.setValue(value);
        return new CwFaceErrcode(0);
    }

    public void resetLivenessTarget(long handle) {
        sessions.put(handle, new Session());
    }

    public int verifyBestFace(long handle, FloatParam score) {
        return session(handle).lastFace != null ? 0 : ERR_NO_FACE;
    }

    public CwFaceErrcode screenCheck(long handle, List<NativeFrame> frames, ScreenCheckListener listener) {
        return new CwFaceErrcode(0);
    }

    public CwFaceErrcode faceDetectTrack(long handle, NativeFrame frame, NativeFace[] faces, int maxFaceNum,
                                        IntResult faceCount, IntResult faceState, int ops) {
        Session session = session(handle);
        session.frameCount++;
        NativeFace face = findFace(frame);
        if (face != null && maxFaceNum > 0) {
            faces[0] = face;
            faceCount.value = 1;
            faceState.value = StateValue.STATE_DONE;
            session.stagesPassed |= frame.stage;
            session.lastFaceFrame = frame;
            session.lastFace = face;
        }
        return new CwFaceErrcode(0);
    }

    public CwFaceErrcode getLivingImageSample(long handle, int index, LivingResult result, int width, int height) {
        Session session = session(handle);
        NativeFrame frame = session.lastFaceFrame;
        if (frame == null) {
            return new CwFaceErrcode(ERR_NO_FACE);
        }
        result.setImageData(frame.data);
        result.setWidth(frame.width);
        result.setHeight(frame.height);
        result.setFormat(frame.format.getValue());
        result.setTimestamp(frame.timestamp);
        result.setFaceCount(1);
        result.setFaces(new FaceBox[]{session.lastFace});
        return new CwFaceErrcode(0);
    }

    /** The hack params: what the session saw, as the verification server reads them. */
    public String infoToTheBackend(long handle, CwFaceErrcode err, int arg) {
        Session session = session(handle);
        NativeFace face = session.lastFace;
        if (session.stagesPassed == 0) {
            return "";
        }
        return String.format(Locale.ROOT, "stages=%d;frames=%d;face=%d,%d,%d,%d", session.stagesPassed,
                session.frameCount, face.x, face.y, face.width, face.height);
    }

    /** One box around the pixels that stand out from the background, or null when too few do. */
    private static NativeFace findFace(NativeFrame frame) {
        int width = frame.width;
        int height = frame.height;
        long sum = 0;
        for (int x = 0; x < width; x++) {
            sum += luma(frame, x, 0) + luma(frame, x, height - 1);
        }
        long background = sum / (2L * width);
        int minX = width, minY = height, maxX = -1, maxY = -1, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs(luma(frame, x, y) - background) > CONTRAST) {
                    count++;
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (count * 100L < (long) width * height) {
            return null;
        }
        NativeFace face = new NativeFace();
        face.x = minX;
        face.y = minY;
        face.width = maxX - minX + 1;
        face.height = maxY - minY + 1;
        return face;
    }

    /** A pixel's luminance: the Y plane for grey and YUV formats, the mean of B, G and R otherwise. */
    private static int luma(NativeFrame frame, int x, int y) {
        int format = frame.format.getValue();
        int bytesPerPixel = format == 1 ? 3 : format == 2 ? 4 : 1;
        int offset = (y * frame.width + x) * bytesPerPixel;
        if (bytesPerPixel == 1) {
            return frame.data[offset] & 0xff;
        }
        return ((frame.data[offset] & 0xff) + (frame.data[offset + 1] & 0xff) + (frame.data[offset + 2] & 0xff)) / 3;
    }
}
