package com.rennezo.bcsface_plugin;

import static android.os.Looper.getMainLooper;
import static host.FlutterHost.EVENT_CHANNEL;
import static host.FlutterHost.METHOD_CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import host.FlutterHost;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.read.face.BCSFaceSDKTest;

@RunWith(RobolectricTestRunner.class)
public class BcsfacePluginTest {

    @Test
    public void startedPluginAnswersPlatformVersion() throws Exception {
        FlutterHost.Reply reply = new FlutterHost().call(METHOD_CHANNEL, "getPlatformVersion", null);
        assertEquals("Android 15", reply.value);
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        assertTrue(new FlutterHost().call(METHOD_CHANNEL, "scanCard", null).notImplemented);
    }

    @Test
    public void completionReachesThePendingResultOnce() throws Exception {
        FlutterHost host = new FlutterHost();
        FlutterHost.Reply reply = host.call(METHOD_CHANNEL, "faceDetect", BCSFaceSDKTest.customer("吴九"));
        assertEquals("Android 15", host.call(METHOD_CHANNEL, "getPlatformVersion", null).value);
        Map<String, String> ret = Collections.singletonMap("returnCode", "706");
        host.plugin.onCompletion(ret);
        shadowOf(getMainLooper()).idle();
        assertEquals(ret, reply.value);

        reply.answered = false;
        host.plugin.onCompletion(ret);
        shadowOf(getMainLooper()).idle();
        assertFalse(reply.answered);
    }

    @Test
    public void eventChannelKeepsTheSinkWhileListened() throws Exception {
        FlutterHost host = new FlutterHost();
        Field sink = BcsfacePlugin.class.getDeclaredField("eventSink");
        sink.setAccessible(true);
        host.call(EVENT_CHANNEL, "listen", null);
        assertNotNull(sink.get(host.plugin));
        host.call(EVENT_CHANNEL, "cancel", null);
        assertNull(sink.get(host.plugin));
    }
}
