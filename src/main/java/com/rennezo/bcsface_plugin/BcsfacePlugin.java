/*
 * Bridges a Flutter app to a native face-detection SDK. Calls arrive on the bcsface_plugin method
 * channel: getPlatformVersion answers at once, while faceDetect stores its Result and starts the
 * SDK with the current activity and the call's string map. The SDK reports back through
 * onCompletion, which answers the stored Result on the main thread and then clears it. The
 * activity comes from the ActivityAware callbacks, and an event channel keeps a sink between
 * onListen and onCancel.
 */
package com.rennezo.bcsface_plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import sdk.read.face.BCSFaceSDK;
import sdk.read.face.ReadFaceCallback;

public class BcsfacePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, EventChannel.StreamHandler, ReadFaceCallback {
    /**
     * Set on attach and reattach and cleared on final detach; handed to the SDK as the host for
     * the live check.
     */
    private Activity activity;
    private EventChannel eventChannel;
    private EventChannel.EventSink eventSink;
    private MethodChannel methodChannel;
    /**
     * Pending faceDetect reply, set in onMethodCall and cleared in onCompletion once success is
     * sent.
     */
    private MethodChannel.Result result;

    private final String TAG = "ScanPlugin";

    private final String DEFAULT_LICENCE;
    private final String DEFAULT_PACKAGE_LICENCE;
    public final String DEFAULT_PUBLIC_CLOUD_SERVER_IP;
    {
        DEFAULT_LICENCE = "YOUR_LICENCE";
        DEFAULT_PACKAGE_LICENCE = "YOUR_PACKAGE_LICENCE";
        DEFAULT_PUBLIC_CLOUD_SERVER_IP = "https://api-ai.lansatec.com";
    }
    private final String methodChannelName = "bcsface_plugin";

    private final String eventChannelName = "com.bcs.scan.plugin";


    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        initChannel(flutterPluginBinding);
    }

    /**
     * Registers both channels on the engine's binary messenger with this object as handler; the
     * channel names must match those used on the Dart side.
     */
    public void initChannel(FlutterPluginBinding flutterPluginBinding) {
        //MethodChannel
        this.methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), this.methodChannelName);
        this.methodChannel.setMethodCallHandler(this);
        //EventChannel
        this.eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(),this.eventChannelName);
        this.eventChannel.setStreamHandler(this);

    }

    private int RESULT_CODE = 200;
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Log.e(this.TAG,"onMethodCall----------method");
        String method = call.method;
        // Only the latest faceDetect Result is kept. A faceDetect made before the previous run
        // completes replaces the stored one.
        switch (method) {
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "faceDetect":
                // Stored before startFace so the SDK callback, which may arrive later, has a
                // Result to answer.
                this.result = result;
                // The arguments are cast, unchecked, to a string-to-string map and passed
                // unchanged to the SDK.
                startFace((Map<String, String>) call.arguments);
                break;
            default:
                // Any other method name is answered as not implemented.
                result.notImplemented();
        }
    }

    @Override
    public void onCompletion(Map<String, String> ret) {
        // Logs each key and value of the SDK result at debug level, with the key appended to the
        // tag.
        for (String key:ret.keySet()){
            Log.d("识别结果" + key, ret.get(key));
        }

        // Posted to the main looper because channel replies are sent on the platform thread; the
        // null check and reset ensure a Result is answered at most once, and a completion with
        // nothing pending is ignored.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.result != null) {
                this.result.success(ret);
                this.result = null;
            }
        });
    }


    /**
     * 发起人脸SDK
     */
    public void startFace(Map<String, String> map){
        // activity is null before onAttachedToActivity and after onDetachedFromActivity.
        BCSFaceSDK.startLive(activity, map, this);
    }


    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        // The sink is held only between onListen and onCancel.
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        this.eventSink = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Stops method calls from reaching this instance once the engine detaches.
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        // The listener returns false for every request, so other listeners still receive activity
        // results.
        binding.addActivityResultListener(new PluginRegistry.ActivityResultListener() {
            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
    }

    /**
     * activity is kept through a configuration change and replaced in
     * onReattachedToActivityForConfigChanges.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() { activity = null; }


}
