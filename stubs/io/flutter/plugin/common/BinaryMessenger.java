/* Stand-in for the Flutter embedding (io.flutter), which no registry here serves: only what this project calls. */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries calls between the Dart side and the platform side. Channels register their handler
 * under their name; the side playing Dart sends a call on a channel with send. Nothing is encoded,
 * as both sides run in one process here.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a call; a channel with no handler answers not implemented, as Flutter does. */
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
