package cn.lansatec;

import android.content.Context;

import lansatec.ocr.api.CardCaptureApi;

import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Holds one native card capture handle. Errors are reported as module 2.
 */
public class CardCapturer {

    private volatile long handle;
    public static final String CARD_CAPTURE_MODEL_DIR = "card_capture_models";
    private static final int INVALID_HANDLE = -1;
    private ErrorCallback errorListener;

    private void notifyError(int errCode, String function, String msg) {
        if (errorListener != null) {
            errorListener.onError(2, errCode, function, msg);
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
        String cardModelPath = context.getFilesDir().getAbsolutePath() + File.separator;
        AssetsUtil.copyAsset(context, CARD_CAPTURE_MODEL_DIR, cardModelPath);
        // Re-init releases the old handle first, which also clears the error listener.
        if (0 != this.handle) {
            this.release();
        }
        NativeHandle handle = new NativeHandle();
        ct = CardCaptureApi.getInstance().createHandle(handle, key, context.getPackageName(),
                signData, cardModelPath + CARD_CAPTURE_MODEL_DIR);
        if (ct != 0) {
            notifyError(ct, "cwCreateHandle", "cwCreateHandle");
            return ct;
        }
        this.handle = handle.getHandle();
        // A zero native result with a zero handle still fails and returns INVALID_HANDLE (-1).
        ct = 0 == this.handle ? INVALID_HANDLE : 0;
        return ct;
    }

    /**
     * 采集卡证
     *
     * @param handle     句柄
     * @param data       帧数据
     * @param width      宽度
     * @param height     高度
     * @param format     格式格式
     * @param angle      旋转角度
     * @param mirror     镜像
     * @param ops        ops
     * @param state      状态
     * @param modelType  模型类型
     * @return 证件信息
     */
    public CardInfo capture(long handle, byte[] data, int width, int height, int format, int angle, int mirror
            , int ops, int state, int modelType) {
        // Uses the handle argument, not this.handle. Pass getHandle() to capture with this
        // instance.
        if (0 == handle) {
            notifyError(-1, "cwCaptureCard", "NULL");
            return null;
        }
        NativeHandle nativeHandle = new NativeHandle();
        nativeHandle.setHandle(handle);
        // The model type is set on every call, so one handle can switch card types between frames.
        CardCaptureApi.getInstance().setModelType(nativeHandle, new StateValue(modelType));
        CardCaptureData cardCaptureData = new CardCaptureData();
        ByteArrayOutputStream portraitStream = new ByteArrayOutputStream();
        ImageInfo portraitInfo = new ImageInfo();
        ImageInfo portraitSampleInfo = new ImageInfo();
        ByteArrayOutputStream borderStream = new ByteArrayOutputStream();
        ImageInfo borderInfo= new ImageInfo();
        ImageInfo borderSampleInfo= new ImageInfo();
        int ct = -1;
        // An exception from the native call is printed and leaves ct at -1, so it yields null like
        // any nonzero code.
        try {
            ct = CardCaptureApi.getInstance().captureCard(nativeHandle, data, width, height
                    , format, angle, mirror, ops, state
                    , portraitStream, portraitInfo, portraitSampleInfo, cardCaptureData
                    , borderStream, borderInfo, borderSampleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ct == 0) {
            // Portrait and border bytes come from the streams the native call wrote to. They are
            // empty arrays if nothing was written.
            return new CardInfo(modelType, ct, cardCaptureData.getValue(), portraitStream.toByteArray(),
                    portraitInfo.getValue(), portraitSampleInfo.getValue(), borderStream.toByteArray(), borderInfo.getValue(), borderSampleInfo.getValue());
        } else {
            return null;
        }
    }

    /**
     * 获取卡证模型版本
     *
     * @return 版本
     */
    public String getVersion() {
        StringBuilder version = new StringBuilder();
        // The native result is ignored, so this returns whatever was appended, possibly an empty
        // string.
        CardCaptureApi.getInstance().getVersion(version);
        return version.toString();
    }

    /**
     * 设置异常监听器
     *
     * @param listener 异常监听器
     */
    public void setErrorListener(ErrorCallback listener) {
        this.errorListener = listener;
    }

    /**
     * 释放
     *
     * @return 成功时 true
     */
    public boolean release() {
        if (0 == this.handle) {
            notifyError(-1, "cwDestroyHandle", "NULL");
            return false;
        }
        NativeHandle handle = new NativeHandle();
        handle.setHandle(this.handle);
        int ct = CardCaptureApi.getInstance().destroyHandle(handle);
        this.handle = 0;
        this.setErrorListener(null);
        return ct == 0;
    }

    public final long getHandle() {
        return handle;
    }
}
