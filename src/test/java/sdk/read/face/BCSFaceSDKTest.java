package sdk.read.face;

import static host.FlutterHost.METHOD_CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.config.CwLiveConfig;

import com.sun.net.httpserver.HttpServer;

import host.FlutterHost;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sdk.read.face.utils.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class BCSFaceSDKTest {

    public static Map<String, String> customer(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("customerName", name);
        params.put("customerCertNo", "110101199003071234");
        params.put("customerCertType", "01");
        params.put("platform", "android");
        params.put("txnType", "UFC001");
        return params;
    }

    public static Map<String, String> answer(String code, String message) {
        Map<String, String> answer = new HashMap<>();
        answer.put("returnCode", code);
        answer.put("returnMsg", message);
        return answer;
    }

    /** Takes the server's port and answers every request with 404. */
    public static HttpServer statusServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.start();
        return server;
    }

    @Test
    public void emptyFieldShowsAndAnswersTheServerMessage() throws Exception {
        FlutterHost.Reply reply = new FlutterHost().call(METHOD_CHANNEL, "faceDetect", customer(""));
        assertTrue(FlutterHost.runUntil(() -> reply.answered));
        assertEquals("活体检测接口错误：customerName不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(answer("713", "customerName不能为空"), reply.value);
        assertNull(FlutterHost.nextStartedActivity());
    }

    @Test
    public void newCustomerStartsTheCheckAndTheRefusedLicenceAnswers() throws Exception {
        FlutterHost.Reply reply = new FlutterHost().call(METHOD_CHANNEL, "faceDetect", customer("新客户"));
        Intent[] started = new Intent[1];
        assertTrue(FlutterHost.runUntil(() -> (started[0] = FlutterHost.nextStartedActivity()) != null));
        assertEquals(LiveStartActivity.class.getName(), started[0].getComponent().getClassName());
        CwLiveConfig config = Builder.getCwLiveConfig();
        assertTrue(config.isFrontHack());
        assertEquals(3, config.getActionCount());
        assertEquals(8, config.getActionStageTimeout());

        FlutterHost.launch(started[0]);
        assertTrue(FlutterHost.runUntil(() -> reply.answered));
        assertEquals(answer("20003", "授权校验失败"), reply.value);
    }

    @Test
    public void unreachableServerShowsAndAnswersTheError() throws Exception {
        FlutterHost host = new FlutterHost();
        int port = FlutterHost.stopServer();
        try {
            FlutterHost.Reply reply = host.call(METHOD_CHANNEL, "faceDetect", customer("张三"));
            assertTrue(FlutterHost.runUntil(() -> reply.answered));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("活体检测接口错误："));
            assertEquals("713", ((Map<?, ?>) reply.value).get("returnCode"));
        } finally {
            FlutterHost.startServer(port);
        }
    }

    @Test
    public void errorStatusFromTheServerIsAnswered() throws Exception {
        FlutterHost host = new FlutterHost();
        HttpServer status = statusServer(FlutterHost.stopServer());
        try {
            FlutterHost.Reply reply = host.call(METHOD_CHANNEL, "faceDetect", customer("张三"));
            assertTrue(FlutterHost.runUntil(() -> reply.answered));
            assertEquals("713", ((Map<?, ?>) reply.value).get("returnCode"));
        } finally {
            status.stop(0);
            FlutterHost.startServer(status.getAddress().getPort());
        }
    }

    @Test
    public void concurrentRequestsKeepTheirTimestampPatterns() throws Exception {
        Thread other = new Thread(() -> {
            for (int i = 0; i < 20000; i++) {
                TimeUtils.INSTANCE.getTime();
            }
        });
        other.start();
        boolean kept = true;
        for (int i = 0; i < 20000; i++) {
            kept &= TimeUtils.INSTANCE.getTimeStamp().length() == 14;
        }
        other.join();
        assertTrue(kept);
    }
}
