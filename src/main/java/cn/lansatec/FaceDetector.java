package cn.lansatec;

import android.content.Context;
import android.text.TextUtils;

import lansatec.live.api.LiveApi;
import lansatec.live.define.CwFaceErrcode;
import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.sdk.entity.live.FaceLivingImg;
import cn.lansatec.util.ImgUtil;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Wraps one native liveness handle and one background thread that detects pushed frames. Order of
 * use: init, set listeners, setRunning(true), pushFrame, release.
 */
public class FaceDetector {

    public static final int MODE_SINGLE = 0;
    public static final int MODE_BATCH = 1;
    /**
     * TAG
     */
    private static final String TAG = "FaceDetectSdk";
    /**
     * 模型目录
     */
    private static final String MODEL_DIR = "live_models_7_4_0_20220217";
    /**
     * 人脸质量分析模型
     */
    private static final String FACE_QUALITY_MODEL = MODEL_DIR + File.separator + "faceanalyze_20210705_quality191.dpn"; //人脸质量模型
    /**
     * 活体模型
     */
    private static final String LIVENESS_MODEL = MODEL_DIR + File.separator + "liveness220121_attack119.dpn"; //活体模型
    /**
     * 人脸检测模型
     */
    private static final String FACE_DETECTOR_MODEL = MODEL_DIR + File.separator + "faceDetector3_27_dpn"; //人脸检测模型
    /**
     * 关键点检测检测模型
     */
    private static final String KEYPOINT_DETECT_MODEL = MODEL_DIR + File.separator + "keypt_detect_model_sdm_9pts.bin"; //关键点检测模型
    /**
     * 追踪模型
     */
    private static final String KEYPOINT_TRACK_MODEL = MODEL_DIR + File.separator + "keypt_track_model_sdm_9pts.bin"; //追踪模型

    /**
     * 回调函数
     */
    private FaceDetectCallback faceListener;

    private ErrorCallback errorListener;
    /**
     * 句柄
     */
    private long handle;
    /**
     * 帧队列
     */
    private final PriorityBlockingQueue<FaceDetectFrame> frameQueue = new PriorityBlockingQueue<>();
    /**
     * 是否正在运行
     */
    private volatile boolean running;
    /**
     * 线程
     */
    private Thread thread;
    /**
     * 上一帧时间
     */
    private long lastFpsTime;
    /**
     * 推送帧计数
     */
    private int pushedFrameCount;
    /**
     * 检测帧计数
     */
    private int detectedFrameCount;

    public FaceDetector() {
    }

    private void notifyFaces(int toNextStage, int errorCode, int faceCount, FaceInfo[] faces, FaceDetectFrame frame) {
        if (this.faceListener != null) {
            this.faceListener.onFaceDetected(toNextStage, errorCode, faceCount, faces, frame);
        }
    }

    /**
     * Errors from this class are always reported as module 1.
     */
    private void notifyError(int errorCode, String function, String msg) {
        if (errorListener != null) {
            errorListener.onError(1, errorCode, function, msg);
        }
    }

    /**
     * 初始化:
     *
     * @param context         上下文
     * @param key             密钥
     * @param signData        sdk接口签名数据
     * @return 错误码
     */
    public int init(Context context, String key, String signData) {
        int ct;
        String modelPath = context.getFilesDir().getAbsolutePath() + File.separator;
        // Model files are copied from assets into the app files directory first, because the model
        // paths passed to createHandle point there.
        AssetsUtil.copyAsset(context, MODEL_DIR, modelPath);

        // Re-initialising releases the old handle first. release also clears both listeners and
        // interrupts the thread, so listeners must be set again after init.
        if (0 != this.handle) {
            this.release();
        }
        String faceDetectModel = modelPath + FACE_DETECTOR_MODEL;
        String faceQualityModel = modelPath + FACE_QUALITY_MODEL;
        String livenessModel = modelPath + LIVENESS_MODEL;
        String kptDetectModel = modelPath + KEYPOINT_DETECT_MODEL;
        String kptTrackModel = modelPath + KEYPOINT_TRACK_MODEL;
        CwFaceErrcode err = new CwFaceErrcode();
        handle = LiveApi.getInstance().createHandle(err, 0, key, context.getPackageName()
                , signData, faceDetectModel, kptDetectModel, kptTrackModel, faceQualityModel, livenessModel);
        LoggerUtil.w("cm_init", 0 != handle ? "success" : String.format("cwErrCode(%d)", err.getValue()));
        // The detection thread starts only when a handle and a zero error code both come back. It
        // does no detection until setRunning(true).
        if (0 != handle && err.getValue() == 0) {
            ct = 0;
            this.thread = new Thread(new DetectLoop(), "cwFaceDetect");
            this.thread.start();
        } else {
            ct = err.getValue();
            notifyError(err.getValue(), "cwCreateHandle", "cwCreateDetector");
        }
        return ct;
    }

    /**
     * 设置识别参数
     *
     * @param paramName  参数名
     * @param value      值
     */
    public int setParam(String paramName, float value) {
        int ret;
        // Every native call here needs a live handle. Without one, this returns -1 and reports
        // 20009.
        if (0 == this.handle) {
            ret = -1;
            notifyError(20009, "cwSetParams", "NULL");
            return ret;
        }
        CwFaceErrcode errcode = LiveApi.getInstance().setParam(this.handle, paramName, new FloatParam(value));
        // A null error object and a nonzero code both count as failure; only a zero code returns
        // 0.
        if (errcode == null) {
            notifyError(-1, "cwSetParams", "cwSetParam");
            ret = -1;
        } else if (errcode.getValue() != 0) {
            notifyError(errcode.getValue(), "cwSetParams", "cwSetParam");
            ret = errcode.getValue();
        } else {
            ret = 0;
        }
        return ret;
    }

    /**
     * Returns null, not an error object, when there is no handle.
     */
    public CwFaceErrcode screenCheck(List<NativeFrame> list, ScreenCheckListener listener) {
        if (0 == this.handle) {
            notifyError(20009, "cwScreenCheck", "");
            return null;
        }
        return LiveApi.getInstance().screenCheck(this.handle, list, listener);
    }

    /**
     * 抠图
     *
     * @param index      人脸索引（第几张人脸）
     * @param widthSize  大图宽度大小
     * @param heightSize 大图高度大小
     * @return 活体图像
     */
    public FaceLivingImg getLivingImage(int index, int widthSize, int heightSize) {
        if (0 == this.handle) {
            notifyError(20009, "cwFaceDetect", "NULL");
            return null;
        }
        LivingResult result = new LivingResult();
        CwFaceErrcode errcode = LiveApi.getInstance().getLivingImageSample(this.handle, index, result, widthSize, heightSize);
        if (errcode.getValue() == 0) {
            // A zero code with neither image bytes nor an image string still yields null.
            if (result.imageData == null && result.imageString == null) {
                return null;
            } else {
                return new FaceLivingImg(result);
            }
        } else {
            notifyError(errcode.getValue(), "cwGetLivingImageSample", "NULL");
            return null;
        }
    }

    /**
     * 获取参数
     *
     * @param paramName 参数名
     * @return 参数值
     */
    public Float getParam(String paramName) {
        if (0 == this.handle) {
            notifyError(20009, "cwGetParams", "NULL");
            return null;
        }
        FloatParam param = new FloatParam();
        CwFaceErrcode errcode = LiveApi.getInstance().getParam(this.handle, paramName, param);
        // Null covers both a missing handle and any native failure, so it never stands for a
        // value.
        if (errcode == null) {
            notifyError(-1, "cwGetParams", "cwGetParam");
            return null;
        }
        if (errcode.getValue() != 0) {
            notifyError(errcode.getValue(), "cwGetParams", "cwGetParam");
            return null;
        }
        return param.getValue();
    }

    /**
     * 获取版本
     */
    public String getVersion() {
        if (0 == this.handle) {
            notifyError(20009, "cwGetVersion", "");
            return null;
        }
        return LiveApi.getInstance().getVersion(this.handle);
    }

    /**
     * 用于活体检测后，发送信息给后台处理
     */
    public String getBackendInfo(CwFaceErrcode errcode, int arg1) {
        // Returns an empty string, not null, when there is no handle, unlike getVersion.
        if (0 == this.handle) {
            notifyError(20009, "cwInfoToTheBackend", "");
            return "";
        }
        return LiveApi.getInstance().infoToTheBackend(this.handle, errcode, arg1);
    }

    /**
     * 设置人脸检测监听
     */
    public void setFaceListener(FaceDetectCallback listener) {
        this.faceListener = listener;
    }

    /**
     * 设置异常监听
     */
    public void setErrorListener(ErrorCallback errorCallback) {
        this.errorListener = errorCallback;
    }


    /**
     * 推送视频帧到检测队列
     *
     * @param frame : 视频帧数据和格式说明
     */
    public void pushFrame(FaceDetectFrame frame) {
        //有帧数据
        if (running && thread != null && frame != null) {
            //记录上一次时间
            if (0 == lastFpsTime) {
                // The first accepted frame starts the one-second window that DetectLoop uses for
                // its rate log.
                lastFpsTime = System.currentTimeMillis();
            }
            this.pushedFrameCount++;
            this.frameQueue.put(frame);
        } else {
            // While stopped or before init, frames are dropped and any backlog is discarded, so a
            // later start never detects stale frames.
            this.frameQueue.clear();
        }
    }

    /**
     * 检测循环线程
     */
    private class DetectLoop implements Runnable {
        /**
         * Runs until release interrupts the thread. One frame is detected at a time, and whatever
         * was queued meanwhile is cleared afterwards, so detection works on recent frames instead
         * of falling behind the camera.
         */
        @Override
        public void run() {
            FaceDetectFrame frame;
            while (!Thread.currentThread().isInterrupted()) {
                if (!running) {
                    continue;
                }
                try {
                    frame = frameQueue.take();
                    // Frames marked -1 are converted with ImgUtil.YV12toNV21 and relabelled 5.
                    // detectTrack then checks them against width*height*3/2 bytes.
                    if (frame.getFormat() == -1) {
                        frame.setFormat(5);
                        frame.setData(ImgUtil.YV12toNV21(frame.getData(), frame.getWidth(),
                                frame.getHeight()));
                    }
                    detectTrack(handle, frame.getData(), frame.getTimestamp(), frame.getWidth(), frame.getHeight(), frame.getFormat(), frame.getAngle(), frame.getMirror(), frame.getOps(), frame.getStage(), frame.getMaxFaceNum());
                    detectedFrameCount++;
                    // Logs both counts about once a second, then resets them. For example, 30
                    // pushed and 12 detected means 18 frames were cleared without being detected.
                    if (System.currentTimeMillis() - lastFpsTime > 1000) {
                        LoggerUtil.i(TAG, String.format(Locale.CHINA, "每秒推帧率：%d，每秒检测帧率：%d", pushedFrameCount, detectedFrameCount));
                        lastFpsTime = System.currentTimeMillis();
                        pushedFrameCount = detectedFrameCount = 0;
                    }
                    frameQueue.clear();
                } catch (InterruptedException e) {
                    // 恢复中断标志，使循环结束
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * 设置状态:true为运行，false为停止
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * 停止
     */
    public boolean release() {
        // Stopping and interrupting happen before the handle check, so the thread is stopped even
        // when no handle exists. The handle is destroyed only after the thread has ended, so no
        // frame is still being detected on it.
        setRunning(false);
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (0 == this.handle) {
            notifyError(20009, "cwDestroyHandle", "NULL");
            return false;
        }
        LiveApi.getInstance().destroyHandle(handle);
        this.handle = 0;
        // Listeners are dropped together with the handle, so an instance that is reused must set
        // them again.
        this.setFaceListener(null);
        this.setErrorListener(null);
        return true;
    }

    /**
     * 设置识别log路径
     *
     * @param logDir log路径
     * @return bool
     */
    public boolean setLogDir(String logDir) {
        // An empty logDir skips directory creation but is still passed to setLog. A failed mkdirs
        // returns false without notifying the listener.
        if (!TextUtils.isEmpty(logDir)) {
            File file = new File(logDir);
            if (!file.exists() && !file.mkdirs()) {
                return false;
            }
        }
        if (0 == this.handle) {
            notifyError(20009, "cwSetLog", "");
            return false;
        }
        LiveApi.getInstance().setLog(handle, true, logDir, true);
        return true;
    }

    /**
     * 重置活体目标
     *
     * @return 成功时 true
     */
    public boolean resetLivenessTarget() {
        if (0 == this.handle) {
            notifyError(20009, "cwResetLivenessTarget", "");
            return false;
        }
        LiveApi.getInstance().resetLivenessTarget(handle);
        return true;
    }

    /**
     * 验证最佳人脸
     *
     * @return 成功时返回 true
     */
    public boolean verifyBestFace() {
        boolean result = false;
        if (0 == this.handle) {
            notifyError(20009, "cwVerifyBestFace", "");
            return result;
        }
        FloatParam score = new FloatParam();
        // True only when the native call returns 0.
        if (LiveApi.getInstance().verifyBestFace(this.handle, score) == 0) {
            result = true;
        }
        return result;
    }

    /**
     * 检测追踪一帧
     *
     * @param handle       句柄
     * @param yuv          帧数据
     * @param timeStamp    时间戳
     * @param width        图像宽度
     * @param height       图像高度
     * @param format       图像格式
     * @param angle        图像旋转角度
     * @param mirror       图像镜像方式
     * @param ops          ops
     * @param state        状态
     * @param maxFaceCount 最大人脸识别数
     * @return 错误码
     */
    public int detectTrack(long handle, byte[] yuv, long timeStamp, int width, int height,
                           int format, int angle, int mirror, int ops, int state, int maxFaceCount) {
        // Checks the buffer, runs native detect-and-track, then reports to the face listener on
        // the calling thread. Returns 20009 for handle 0, 20000 for null data and 20001 for a size
        // mismatch.
        int ret;
        String function = "cwFaceDetect";
        if (0 == handle) {
            ret = 20009;
            notifyError(ret, function, "NULL");
            return ret;
        }
        if (yuv == null) {
            ret = 20000;
            notifyError(ret, function, "NULL");
            return ret;
        }
        /**
         * 校验长度，未知格式不校验
         */
        int length = yuv.length;
        boolean lengthMatch = true;
        // Expected bytes per format, e.g. at 640x480: format 0 needs 307200, 1 needs 921600, 2
        // needs 1228800, and 3 to 5 need 460800. Other formats are not checked.
        switch (format) {
            case 0:
                lengthMatch = length == width * height;
                break;
            case 1:
                lengthMatch = length == width * height * 3;
                break;
            case 2:
                lengthMatch = length == width * height * 4;
                break;
            case 3:
            case 4:
            case 5:
                lengthMatch = length == width * height * 3 / 2;
                break;
            default:
                break;
        }
        if (!lengthMatch) {
            ret = 20001;
            notifyError(ret, function, "NULL");
            return ret;
        }
        NativeFrame nativeFrame = new NativeFrame();
        nativeFrame.format = new CwImageFormat(format);
        nativeFrame.mirror = new CwImageMirror(mirror);
        nativeFrame.angle = new CwImageAngle(angle);
        nativeFrame.width = width;
        nativeFrame.height = height;
        nativeFrame.data = yuv;
        nativeFrame.dataLength = yuv.length;
        nativeFrame.reserved = 0;
        nativeFrame.stage = state;
        nativeFrame.timestamp = timeStamp;
        // maxFaceCount sizes the output array, so a negative value throws
        // NegativeArraySizeException.
        NativeFace[] nativeFaces = new NativeFace[maxFaceCount];
        IntResult faceCount = new IntResult(0);
        IntResult faceState = new IntResult(StateValue.STATE_IDLE);
        CwFaceErrcode errcode = LiveApi.getInstance().faceDetectTrack(handle, nativeFrame, nativeFaces, maxFaceCount, faceCount, faceState, ops);
        LoggerUtil.i("cm_cwFaceDetectTrack", "face=" + faceCount.value + " err=" + errcode.getValue()
                + " to_next_stage = " + faceState.value);
        // 数据转换
        FaceInfo[] faces = null;
        // faces stays null when no face is found, so listeners must accept a null array together
        // with faceCount 0.
        if (faceCount.getValue() > 0) {
            faces = new FaceInfo[faceCount.getValue()];
            for (int i = 0; i < faceCount.getValue(); i++) {
                faces[i] = new FaceInfo(nativeFaces[i]);
            }
        }
        // The listener receives a new frame built from these arguments, not the object taken from
        // the queue.
        FaceDetectFrame faceDetectFrame = new FaceDetectFrame(yuv, yuv.length, width, height, mirror
                , format, angle, ops, state, maxFaceCount);
        notifyFaces(faceState.getValue(), errcode.getValue(), faceCount.getValue(), faces, faceDetectFrame);
        return errcode.getValue();
    }
}
