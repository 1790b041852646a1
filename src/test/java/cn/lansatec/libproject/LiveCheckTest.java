package cn.lansatec.libproject;

import static android.os.Looper.getMainLooper;
import static cn.lansatec.LicensedEngine.nv21;
import static host.FlutterHost.METHOD_CHANNEL;
import static sdk.read.face.BCSFaceSDKTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import cn.lansatec.FaceDetector;
import cn.lansatec.LicensedEngine;
import cn.lansatec.ui.CwLiveResultFragment;

import com.sun.net.httpserver.HttpServer;

import host.FlutterHost;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sdk.read.face.BCSFaceSDKTest;

/** The liveness check behind the licence, started by faceDetect as the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LicensedEngine.ShadowLiveApi.class, LiveCheckTest.ShadowYuvImage.class})
public class LiveCheckTest {
    /** Robolectric has no JPEG encoder for YuvImage: this one encodes the luminance for real. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) throws IOException {
            BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_BYTE_GRAY);
            for (int y = 0; y < rect.height(); y++) {
                for (int x = 0; x < rect.width(); x++) {
                    image.getRaster().setSample(x, y, 0, real.getYuvData()[(rect.top + y) * real.getWidth() + rect.left + x] & 0xff);
                }
            }
            return ImageIO.write(image, "jpeg", stream);
        }
    }

    private static final List<LiveStartActivity> checks = new ArrayList<>();
    private FlutterHost host;
    private FlutterHost.Reply reply;

    @Before
    public void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** Stops the detection threads of the checks a test launched. */
    @After
    public void release() {
        for (LiveStartActivity check : checks) {
            ((FaceDetector) field(check, "faceDetector")).release();
        }
        checks.clear();
    }

    private static LiveStartActivity launchCheck() throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(FlutterHost.runUntil(() -> (started[0] = FlutterHost.nextStartedActivity()) != null));
        LiveStartActivity check = (LiveStartActivity) FlutterHost.launch(started[0]);
        checks.add(check);
        SurfaceView preview = check.findViewById(R.id.cw_live_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        check.findViewById(R.id.cw_live_start).performClick();
        return check;
    }

    private LiveStartActivity startCheck(String name) throws Exception {
        host = new FlutterHost();
        reply = host.call(METHOD_CHANNEL, "faceDetect", BCSFaceSDKTest.customer(name));
        return launchCheck();
    }

    private static Object field(LiveStartActivity check, String name) {
        try {
            Field field = LiveStartActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(check);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The camera delivers the frame until done holds. */
    private static void showFrames(LiveStartActivity check, byte[] frame, BooleanSupplier done) throws Exception {
        assertTrue(FlutterHost.runUntil(() -> {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf((Camera) field(check, "camera")).invokePreviewCallback(frame);
            return false;
        }));
    }

    /** The camera delivers the frame until the check shows its result page. */
    private static CwLiveResultFragment showFrames(LiveStartActivity check, byte[] frame) throws Exception {
        showFrames(check, frame, () -> !check.getSupportFragmentManager().getFragments().isEmpty());
        return (CwLiveResultFragment) check.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void passedCheckIsVerifiedAndShowsTheSuccessPage() throws Exception {
        LiveStartActivity check = startCheck("李四");
        CwLiveResultFragment page = showFrames(check, nv21(true));
        assertEquals(618, page.requireArguments().getInt("result_code"));
        assertNotNull(Builder.bestFace);
        ImageView face = page.requireView().findViewById(R.id.cw_live_success_imageview);
        assertTrue(face.getDrawable() instanceof BitmapDrawable);

        page.requireView().findViewById(R.id.cw_live_result_pass).performClick();
        assertTrue(FlutterHost.runUntil(() -> reply.answered));
        assertEquals(answer("00000000", "人脸识别校验成功"), reply.value);
        assertTrue(check.isFinishing());

        FlutterHost.Reply next = host.call(METHOD_CHANNEL, "faceDetect", BCSFaceSDKTest.customer("李四"));
        assertTrue(FlutterHost.runUntil(() -> next.answered));
        assertEquals(answer("00000000", "活体校验成功"), next.value);
        assertNull(FlutterHost.nextStartedActivity());
    }

    @Test
    public void unreachableServerShowsTheFailurePageWhichRestartsOrLeaves() throws Exception {
        LiveStartActivity check = startCheck("王五");
        int port = FlutterHost.stopServer();
        try {
            CwLiveResultFragment page = showFrames(check, nv21(true));
            assertEquals(713, page.requireArguments().getInt("result_code"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("活体检测失败原因:"));

            page.requireView().findViewById(R.id.cw_live_restart).performClick();
            assertTrue(check.isFinishing());
            LiveStartActivity again = launchCheck();
            showFrames(again, nv21(true));
            again.onBackPressed();
        } finally {
            FlutterHost.startServer(port);
        }
        assertTrue(FlutterHost.runUntil(() -> reply.answered));
        assertEquals(answer("713", "网络检测失败"), reply.value);
    }

    @Test
    public void errorStatusOnVerificationShowsTheFailurePage() throws Exception {
        LiveStartActivity check = startCheck("周八");
        HttpServer status = BCSFaceSDKTest.statusServer(FlutterHost.stopServer());
        try {
            assertEquals(713, showFrames(check, nv21(true)).requireArguments().getInt("result_code"));
        } finally {
            status.stop(0);
            FlutterHost.startServer(status.getAddress().getPort());
        }
    }

    @Test
    public void backDuringTheCheckCancels() throws Exception {
        startCheck("赵六").onBackPressed();
        assertTrue(FlutterHost.runUntil(() -> reply.answered));
        assertEquals(answer("00000001", "用户取消人脸验证"), reply.value);
    }

    @Test
    public void stageTimeoutShowsTheFailurePage() throws Exception {
        LiveStartActivity check = startCheck("孙七");
        // The prepare stage has no limit; the first action has 8 seconds.
        showFrames(check, nv21(true), () -> (int) field(check, "stageIndex") == 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        CwLiveResultFragment page = (CwLiveResultFragment) check.getSupportFragmentManager().getFragments().get(0);
        assertEquals(703, page.requireArguments().getInt("result_code"));
    }
}
