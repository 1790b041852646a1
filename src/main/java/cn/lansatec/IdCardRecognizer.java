package cn.lansatec;

import android.content.Context;

import lansatec.ocr.api.IdCardApi;

import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;

/**
 * Holds one native ID card handle. Errors are reported as module 3.
 */
public class IdCardRecognizer {

    private long handle;
    private static final String ID_CARD_MODEL_DIR = "id_card_models";
    private static final int INVALID_HANDLE = -1;
    private ErrorCallback errorListener;

    private void notifyError(int errCode, String function, String msg) {
        if (errorListener != null) {
            errorListener.onError(3, errCode, function, msg);
        }
    }

    /**
     * 初始化:
     *
     * @param context  上下文
     * @param key      密钥
     * @param signData sdk接口签名数据
     * @return 错误码
     */
    public int init(Context context, String key, String signData) {
        String idCardModelPath = context.getFilesDir().getAbsolutePath() + File.separator;
        AssetsUtil.copyAsset(context, ID_CARD_MODEL_DIR, idCardModelPath);
        // Re-init releases the old handle first, which also clears the error listener.
        if (0 != this.handle) {
            this.release();
        }
        NativeHandle nativeHandle = new NativeHandle();
        int ct = IdCardApi.getInstance().createHandle(nativeHandle, key, context.getPackageName(),
                signData, idCardModelPath + ID_CARD_MODEL_DIR);
        if (ct != 0) {
            notifyError(ct, "cwCreateHandle", "createIdCardRecog");
            return ct;
        }
        this.handle = nativeHandle.getHandle();
        // A zero native result with a zero handle still fails and returns INVALID_HANDLE (-1).
        ct = (0 == this.handle) ? INVALID_HANDLE : 0;
        return ct;
    }

    /**
     * 识别身份证、港澳通信证、港澳永久居住证
     *
     * @param cardInfo 卡证信息
     * @return 证件信息
     */
    public IdCardInfo recognize(CardInfo cardInfo) {
        if (0 == this.handle) {
            notifyError(-1, "cwRecogBacnkCard", "NULL");
            return null;
        }
        NativeHandle handle = new NativeHandle();
        handle.setHandle(this.handle);
        IdCardData data = new IdCardData();
        // cardInfo must not be null. Card type 0 is passed as 0 and every other type as 1.
        int ct = IdCardApi.getInstance().recognizeIdCard(
                handle,
                cardInfo.getCardData(),
                cardInfo.getCardWidth(),
                cardInfo.getCardHeight(),
                1,
                cardInfo.getCardType() == 0 ? 0 : 1,
                data);
        // Unlike BankCardRecognizer, any nonzero code returns null, so the caller never sees the
        // code itself.
        if (ct == 0) {
            return new IdCardInfo(data, ct);
        } else {
            return null;
        }
    }

    /**
     * 获取身份证识别版本
     *
     * @return 版本
     */
    public String getVersion() {
        StringBuilder version = new StringBuilder();
        int result = IdCardApi.getInstance().getVersion(version);
        // Needs no handle. Returns an empty string when the native call fails.
        return 0 == result ? version.toString() : "";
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
        int ct = IdCardApi.getInstance().destroyHandle(handle);
        this.handle = 0;
        this.setErrorListener(null);
        return ct == 0;
    }

    public final long getHandle() {
        return handle;
    }
}
