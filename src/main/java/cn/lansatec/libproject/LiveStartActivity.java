/*
 * Runs the liveness check screen. onCreate builds the stage list from Builder's config and
 * initialises the detector, then starts detection at once or after the start button.
 * surfaceCreated opens the camera, and its preview frames go to the detector tagged with the
 * current stage while detecting is set. Detector callbacks are posted to the main-looper handler,
 * where startStage steps through the list, each stage under its own timeout. Passing the last
 * stage compresses the best face and hands it to the front callback; a timeout, the server's
 * verdict or an engine error ends the check instead.
 */
package cn.lansatec.libproject;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.lansatec.ErrorCallback;
import cn.lansatec.FaceDetectCallback;
import cn.lansatec.FaceDetector;
import cn.lansatec.StateValue;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.sdk.entity.live.FaceLivingImg;
import cn.lansatec.ui.CwLiveResultFragment;
import cn.lansatec.util.LoggerUtil;
import lansatec.live.define.CwFaceErrcode;

/**
 * 活体检测页. Runs the check of Builder's config with a FaceDetector: camera frames tagged with the
 * current stage go to the detector, and a stage passes when the face listener says so in time. The
 * prepare stage comes first, then the configured actions. The server's verdict (Builder.setFaceResult)
 * shows the result page.
 */
public class LiveStartActivity extends FragmentActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, FaceDetectCallback, ErrorCallback {
    /** 静默阶段 */
    public static final int STAGE_PREPARE = 1;

    /**
     * The stage timeout runs on this main-looper handler, and callbacks arriving from the
     * detection thread are posted to it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FaceDetector faceDetector = new FaceDetector();
    /**
     * Stage ids in order: STAGE_PREPARE, then the chosen actions. stageIndex indexes this list and
     * equals its size once every stage has passed.
     */
    private final List<Integer> stages = new ArrayList<>();
    /**
     * A single shared Runnable, so removeCallbacks can cancel the pending timeout whenever a stage
     * changes or the check ends. CwLiveCode reads 703 as a timeout.
     */
    private final Runnable stageTimeout = () -> showResult(703);
    private CwLiveConfig config;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /**
     * angle and mirror come from the opened camera's info and are sent with every frame; mirror is
     * 1 for a front camera, else 0.
     */
    private int angle;
    private int mirror;
    /**
     * Gates both frame pushing and stage advance; finishDetect, showResult and onError clear it.
     */
    private boolean detecting;
    private int stageIndex;
    private CwLiveResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw_activity_live_start);
        config = Builder.getCwLiveConfig();
        Builder.liveActivity = this;
        stages.add(STAGE_PREPARE);
        // A copy, so shuffling never reorders the config's list. Example: actions [10, 20, 30]
        // with count 2 and no shuffle give stages [1, 10, 20]; a count of 5 uses all three, and a
        // count of 0 leaves only the prepare stage.
        List<Integer> actions = new ArrayList<>(config.getActionList());
        if (config.isRandomAction()) {
            Collections.shuffle(actions);
        }
        stages.addAll(actions.subList(0, Math.min(config.getActionCount(), actions.size())));

        // Listeners are set before init so an error raised during init reaches onError.
        faceDetector.setErrorListener(this);
        faceDetector.setFaceListener(this);
        // A refused licence has reached onError already.
        if (faceDetector.init(this, config.getLicence(), "") != 0) {
            return;
        }
        ((SurfaceView) findViewById(R.id.cw_live_preview)).getHolder().addCallback(this);
        View start = findViewById(R.id.cw_live_start);
        // With the ready page, detection waits for the start button, which hides itself;
        // NoDoubleClickListener keeps a quick second tap from starting detection twice.
        if (config.isShowReadyPage()) {
            start.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    v.setVisibility(View.GONE);
                    startDetect();
                }
            });
        } else {
            start.setVisibility(View.GONE);
            startDetect();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Defaults to camera 0; the loop stops at the first camera whose facing matches the
        // config.
        int cameraId = 0;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == config.getFacing()) {
                cameraId = i;
                break;
            }
        }
        // Without the configured facing, camera 0 opens: its own info gives angle and mirror.
        if (Camera.getNumberOfCameras() > 0 && info.facing != config.getFacing()) {
            Camera.getCameraInfo(cameraId, info);
        }
        camera = Camera.open(cameraId);
        // The preview keeps its default size, and these dimensions are sent with every frame
        // pushed.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        angle = info.orientation;
        mirror = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0;
        try {
            // A failed setPreviewDisplay is only logged; the callback and preview are still
            // started.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LoggerUtil.w("LiveStartActivity", "preview: " + e.getMessage());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before startDetect or after the check ends are dropped. Each frame
        // carries the stage current when it was pushed, which lets onFaceDetected ignore results
        // for a stage already left.
        if (detecting) {
            // The preview keeps Android's default format, NV21 (5).
            faceDetector.pushFrame(new FaceDetectFrame(data, data.length, previewWidth, previewHeight, mirror, 5,
                    angle, 0, stages.get(stageIndex), 1));
        }
    }

    private void startDetect() {
        detecting = true;
        faceDetector.setRunning(true);
        startStage(0);
    }

    private void startStage(int index) {
        // Cancelling first leaves at most one pending timeout, measured from the start of the new
        // stage.
        handler.removeCallbacks(stageTimeout);
        stageIndex = index;
        if (index == stages.size()) {
            finishDetect();
            return;
        }
        // Index 0 is the prepare stage. Seconds become milliseconds, e.g. 8 becomes 8000 ms; 0 or
        // a negative value posts no timeout.
        int timeout = index == 0 ? config.getPrepareStageTimeout() : config.getActionStageTimeout();
        if (timeout > 0) {
            handler.postDelayed(stageTimeout, timeout * 1000L);
        }
    }

    /**
     * Runs on the detection thread; the stage moves on on the main thread, for a frame of the
     * current stage only.
     */
    @Override
    public void onFaceDetected(int toNextStage, int errorCode, int faceCount, FaceInfo[] faces, FaceDetectFrame frame) {
        // Other states are ignored, and one done result moves the check on by at most one stage.
        if (toNextStage == StateValue.STATE_DONE) {
            handler.post(() -> {
                // Tested on the main thread because the detector may report several done frames
                // for one stage, or a frame after the check ended. Only a frame of the current
                // stage advances, so duplicate results don't skip a stage.
                if (detecting && frame.getStage() == stages.get(stageIndex)) {
                    startStage(stageIndex + 1);
                }
            });
        }
    }

    /**
     * Every stage passed: the best face as JPEG and the hack params go to the callback, which asks
     * the server.
     */
    private void finishDetect() {
        // Detection stops before the image is read, so no further frame or stage step follows.
        detecting = false;
        faceDetector.setRunning(false);
        // With no image, nothing is reported and the activity is left as it is.
        FaceLivingImg image = faceDetector.getLivingImage(0, previewWidth, previewHeight);
        if (image == null) {
            return;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The data is compressed as NV21 over the whole image, with the config ratio used as JPEG
        // quality (0 to 100).
        new YuvImage(image.getImageData(), ImageFormat.NV21, image.getWidth(), image.getHeight(), null)
                .compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), config.getImageCompressionRatio(), jpeg);
        // The same array goes into LiveInfo, so Builder.bestFace and the callback's face are one
        // object. The callback then asks the server, whose verdict comes back through
        // Builder.setFaceResult.
        Builder.bestFace = jpeg.toByteArray();
        config.getFrontDetectCallback().onLivenessSuccess(
                new LiveInfo(Builder.bestFace, faceDetector.getBackendInfo(new CwFaceErrcode(), 0)));
    }

    /**
     * Shows the result page for a result code (618 passed), where the config allows; else the
     * check ends as that page's back key would end it.
     */
    void showResult(int resultCode) {
        // Frames, the pending timeout and the camera stop before any page shows, so nothing
        // further advances the check.
        detecting = false;
        faceDetector.setRunning(false);
        handler.removeCallbacks(stageTimeout);
        releaseCamera();
        // Only 618 counts as a pass; every other code, such as 703 or 706, is a failure. The
        // outcome decides which config flag allows the page.
        boolean pass = resultCode == 618;
        if (pass ? config.isShowSuccessResultPage() : config.isShowFailResultPage()) {
            resultFragment = new CwLiveResultFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("result_code", resultCode);
            resultFragment.setArguments(arguments);
            // The page replaces the whole content view. commitAllowingStateLoss lets a verdict
            // that arrives after the activity saved its state still show the page.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, resultFragment)
                    .commitAllowingStateLoss();
        } else {
            // Without a page, the callback gets 722 after a pass or 721 after a failure, together
            // with the result code; a null callback is skipped.
            ResultPageCallback callback = config.getResultPageCallback();
            if (callback != null) {
                callback.onResultPageFinish(pass ? 722 : 721, resultCode);
            }
            finish();
        }
    }

    @Override
    public void onError(int module, int errorCode, String function, String msg) {
        // Posted because errors may arrive off the main thread. The isFinishing test lets only the
        // first error report and finish; later ones find the activity finishing.
        handler.post(() -> {
            if (!isFinishing()) {
                detecting = false;
                config.getFrontDetectCallback().onLivenessFail(new ErrorInfo(errorCode));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the result page shows, the back key goes to it, and CwBaseFragment's default
        // finishes with no callback. Otherwise the check is cancelled with 711.
        if (resultFragment != null) {
            resultFragment.onBackPressed();
            return;
        }
        config.getFrontDetectCallback().onLivenessCancel(711);
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview callback is cleared before stopPreview so no frame arrives during
            // release. Nulling the camera makes later calls from surfaceDestroyed, showResult or
            // onDestroy do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the timeout and any posted detector callbacks so none runs on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // Cleared only if it still points at this instance, so a newer check's registration
        // survives an older one's destroy.
        if (Builder.liveActivity == this) {
            Builder.liveActivity = null;
        }
        releaseCamera();
        faceDetector.setErrorListener(null);
        faceDetector.release();
    }
}
