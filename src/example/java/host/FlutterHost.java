/*
 * Drives the plugin end to end inside a Robolectric test, taking the parts a Flutter engine and
 * its Dart caller would play. The constructor starts the local HTTP verification server once per
 * process, builds the main activity, and attaches the plugin to an engine binding over this host's
 * messenger and then to that activity. call sends a MethodCall through the messenger with a Reply
 * that records the answer. run parses -Dcall, makes the call, and pumps the main looper until the
 * reply arrives or ten seconds pass, launching each activity the app starts along the way; it then
 * prints any toast and the reply and stops the server. The server field is static, so every host
 * in the process shares it.
 */
package host;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvetor.smrp.group.customer.MainActivity;
import com.rennezo.bcsface_plugin.BcsfacePlugin;
import com.sun.net.httpserver.HttpServer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.VerifyServer;

/**
 * The start: plays the host's part, as the Flutter engine and the Dart side would. It starts the
 * verification server stand-in, launches MainActivity under Robolectric, attaches BcsfacePlugin to
 * the engine and the activity, delivers the method call given in -Dcall ("method key=value ..."),
 * launches an activity the call starts as Android would, and prints the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterHost {
    public static final String METHOD_CHANNEL = "bcsface_plugin";
    public static final String EVENT_CHANNEL = "com.bcs.scan.plugin";
    /**
     * The one server for the process. It is null before startServer and again after stopServer,
     * and that null is what lets startServer start a new one.
     */
    private static HttpServer server;

    public final MainActivity activity;
    public final BinaryMessenger messenger = new BinaryMessenger();
    public final BcsfacePlugin plugin = new BcsfacePlugin();

    /** What the Dart side gets back for one call. */
    public static class Reply implements MethodChannel.Result {
        public Object value;
        /**
         * Both success and notImplemented set answered, so a wait on answered ends for either;
         * notImplemented tells the two apart.
         */
        public boolean answered;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = answered = true;
        }
    }

    /** Starts the verification server once and points Network at it (-Dbcsface.baseUrl). */
    public static HttpServer startServer(int port) throws IOException {
        if (server == null) {
            server = VerifyServer.start(port);
            System.setProperty("bcsface.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return server;
    }

    /** Stops the server; Network keeps its address, so startServer with the port brings it back. */
    public static int stopServer() {
        // The port is read before stopping so a caller can pass it back to startServer and keep
        // the address Network already holds. A server must be running, since server is
        // dereferenced here.
        int port = server.getAddress().getPort();
        server.stop(0);
        server = null;
        return port;
    }

    public FlutterHost() throws IOException {
        // Port 0 applies only if no host has started the server yet; otherwise the running server
        // is reused.
        startServer(0);
        // setup() takes the activity through create, start and resume, so the plugin is attached
        // to a live activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Engine attach comes before activity attach, the order Flutter uses; the plugin registers
        // its handlers on messenger at this point.
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger));
        plugin.onAttachedToActivity(new ActivityPluginBinding(activity));
    }

    public Reply call(String channel, String method, Object arguments) {
        // The channel name selects the handler the plugin registered on messenger. The reply may
        // be filled during send or later from the looper, so callers check answered, usually
        // through runUntil.
        Reply reply = new Reply();
        messenger.send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of one idle plus a 10 ms sleep bound the wait to about ten seconds. done is
        // tested before each idle, so a condition that is already true returns at once without
        // running the looper; false means the time ran out.
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return false;
    }

    /** The next activity the app started, or null. */
    public static Intent nextStartedActivity() {
        // The shadow hands each started intent out once, so repeated calls never see the same
        // intent twice.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        // Example: "m k=1 t" gives method m with arguments {k=1, t=""} in that order. Only the
        // first "=" splits, so "a=b=c" maps a to "b=c". Without the property, getPlatformVersion
        // is called with no arguments.
        String[] words = System.getProperty("call", "getPlatformVersion").trim().split("\\s+");
        Map<String, String> arguments = new LinkedHashMap<>();
        for (int i = 1; i < words.length; i++) {
            String[] pair = words[i].split("=", 2);
            arguments.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        FlutterHost host = new FlutterHost();
        Reply reply = host.call(METHOD_CHANNEL, words[0], arguments);
        // The condition acts as well as tests: each round it launches any activity the app
        // started, so a call that opens a screen can go on to answer. runUntil's result is
        // ignored; a timeout shows up as "no reply".
        runUntil(() -> {
            Intent started = nextStartedActivity();
            if (started != null) {
                System.out.println("started " + started.getComponent().getClassName());
                launch(started);
            }
            return reply.answered;
        });
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // notImplemented is tested first because it also sets answered.
        System.out.println(reply.notImplemented ? "not implemented" : reply.answered ? "reply: " + reply.value : "no reply");
        // Stopping here lets the next test in the same process start a fresh server.
        stopServer();
    }

    /** Launches an activity the app started, as Android would. */
    public static Activity launch(Intent intent) {
        try {
            // The component class must be loadable and be an Activity; otherwise
            // ClassNotFoundException surfaces as IllegalStateException, or asSubclass throws
            // ClassCastException. The intent is passed on so its extras reach the new activity's
            // getIntent().
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
