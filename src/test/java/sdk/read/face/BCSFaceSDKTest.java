package sdk.read.face;

import static host.FlutterHost.METHOD_CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.config.CwLiveConfig;

import host.FlutterHost;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void emptyFieldShowsTheServerMessage() throws Exception {
        new FlutterHost().call(METHOD_CHANNEL, "faceDetect", customer(""));
        assertTrue(FlutterHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("活体检测接口错误：customerName不能为空", ShadowToast.getTextOfLatestToast());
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
        Map<String, String> expected = new HashMap<>();
        expected.put("returnCode", "20003");
        expected.put("returnMsg", "授权校验失败");
        assertEquals(expected, reply.value);
    }

    @Test
    public void unreachableServerShowsTheError() throws Exception {
        FlutterHost host = new FlutterHost();
        int port = FlutterHost.stopServer();
        try {
            FlutterHost.Reply reply = host.call(METHOD_CHANNEL, "faceDetect", customer("张三"));
            assertTrue(FlutterHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("活体检测接口错误："));
            assertFalse(reply.answered);
        } finally {
            FlutterHost.startServer(port);
        }
    }
}
