package cn.lansatec;

import static cn.lansatec.LicensedEngine.HEIGHT;
import static cn.lansatec.LicensedEngine.WIDTH;
import static cn.lansatec.LicensedEngine.nv21;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import lansatec.live.api.LiveApi;
import lansatec.live.define.CwFaceErrcode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FaceDetectorTest {
    /** What the face listener heard, one entry a frame. */
    private static class Heard {
        int toNextStage;
        int faceCount;
        FaceInfo[] faces;
        FaceDetectFrame frame;
        Thread thread;
    }

    private final FaceDetector detector = new FaceDetector();
    private final List<int[]> errors = new ArrayList<>();
    private final BlockingQueue<Heard> heard = new LinkedBlockingQueue<>();

    @Before
    public void listen() {
        detector.setErrorListener((module, errorCode, function, msg) -> errors.add(new int[]{module, errorCode}));
        detector.setFaceListener((toNextStage, errorCode, faceCount, faces, frame) -> {
            Heard h = new Heard();
            h.toNextStage = toNextStage;
            h.faceCount = faceCount;
            h.faces = faces;
            h.frame = frame;
            h.thread = Thread.currentThread();
            heard.add(h);
        });
    }

    private int stage;

    /** Pushes the frame, as a camera would, until the listener hears it (its own stage tells it). */
    private Heard push(byte[] data, int format) throws InterruptedException {
        stage++;
        for (int i = 0; i < 100; i++) {
            detector.pushFrame(new FaceDetectFrame(data.clone(), data.length, WIDTH, HEIGHT, 0, format, 0, 0, stage, 1));
            for (Heard h; (h = heard.poll(50, TimeUnit.MILLISECONDS)) != null; ) {
                if (h.frame.getStage() == stage) {
                    return h;
                }
            }
        }
        return null;
    }

    @Test
    public void initIsRefusedByTheLicence() {
        assertEquals(LiveApi.ERR_LICENCE, detector.init(RuntimeEnvironment.getApplication(), "YOUR_LANSATEC_LICENCE", ""));
        assertArrayEquals(new int[]{1, LiveApi.ERR_LICENCE}, errors.get(0));
    }

    @Test
    public void badBuffersAreRefused() {
        assertEquals(20000, detector.detectTrack(1, null, 0, WIDTH, HEIGHT, 5, 0, 0, 0, 1, 1));
        assertEquals(20001, detector.detectTrack(1, new byte[WIDTH * HEIGHT], 0, WIDTH, HEIGHT, 5, 0, 0, 0, 1, 1));
        assertTrue(heard.isEmpty());
    }

    @Test
    @Config(shadows = LicensedEngine.ShadowLiveApi.class)
    public void pushedFramesAreDetectedOnTheDetectionThread() throws Exception {
        assertEquals(0, detector.init(RuntimeEnvironment.getApplication(), "YOUR_LANSATEC_LICENCE", ""));
        detector.setRunning(true);

        Heard face = push(nv21(true), 5);
        assertEquals("cwFaceDetect", face.thread.getName());
        assertEquals(1, face.faceCount);
        assertEquals(StateValue.STATE_DONE, face.toNextStage);

        Heard flat = push(nv21(false), 5);
        assertEquals(0, flat.faceCount);
        assertNull(flat.faces);

        // YV12: Y, then the V plane (all 10), then the U plane (all 20).
        byte[] yv12 = nv21(true);
        int ySize = WIDTH * HEIGHT;
        java.util.Arrays.fill(yv12, ySize, ySize + ySize / 4, (byte) 10);
        java.util.Arrays.fill(yv12, ySize + ySize / 4, yv12.length, (byte) 20);
        Heard converted = push(yv12, -1);
        assertEquals(5, converted.frame.getFormat());
        assertEquals(10, converted.frame.getData()[ySize]);
        assertEquals(20, converted.frame.getData()[ySize + 1]);
        assertEquals(1, converted.faceCount);
        detector.release();
    }

    @Test
    @Config(shadows = LicensedEngine.ShadowLiveApi.class)
    public void livingImageBackendInfoAndRelease() throws Exception {
        detector.init(RuntimeEnvironment.getApplication(), "YOUR_LANSATEC_LICENCE", "");
        assertNull(detector.getLivingImage(0, WIDTH, HEIGHT));
        assertEquals("", detector.getBackendInfo(new CwFaceErrcode(), 0));
        detector.setRunning(true);
        byte[] face = nv21(true);
        Thread detection = push(face, 5).thread;
        push(nv21(false), 5);

        assertArrayEquals(face, detector.getLivingImage(0, WIDTH, HEIGHT).getImageData());
        assertFalse(detector.getBackendInfo(new CwFaceErrcode(), 0).isEmpty());

        errors.clear();
        assertTrue(detector.release());
        detection.join(5000);
        assertFalse(detection.isAlive());
        detector.getVersion();
        detector.detectTrack(1, face, 0, WIDTH, HEIGHT, 5, 0, 0, 0, 1, 1);
        assertTrue(errors.isEmpty());
        assertTrue(heard.isEmpty());
    }

    @Test
    @Config(shadows = LicensedEngine.ShadowLiveApi.class)
    public void releaseWaitsForTheFrameInDetection() throws Exception {
        detector.init(RuntimeEnvironment.getApplication(), "YOUR_LANSATEC_LICENCE", "");
        detector.setRunning(true);
        AtomicReference<Thread> detection = new AtomicReference<>();
        detector.setFaceListener((toNextStage, errorCode, faceCount, faces, frame) -> {
            detection.set(Thread.currentThread());
            for (long until = System.nanoTime() + 300_000_000L; System.nanoTime() < until; ) {
                // the frame is still in detection
            }
        });
        byte[] face = nv21(true);
        while (detection.get() == null) {
            detector.pushFrame(new FaceDetectFrame(face.clone(), face.length, WIDTH, HEIGHT, 0, 5, 0, 0, 1, 1));
            Thread.sleep(10);
        }
        assertTrue(detector.release());
        assertFalse(detection.get().isAlive());
    }
}
