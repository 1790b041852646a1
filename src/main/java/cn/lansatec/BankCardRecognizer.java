package cn.lansatec;

import android.content.Context;

import lansatec.ocr.api.BankCardApi;

import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.util.assets.AssetsUtil;

import java.io.File;

/**
 * Holds one native bank card handle. Errors are reported as module 4.
 */
public class BankCardRecognizer {

    String modelDir = "bank_card_models";
    private long handle;
    private ErrorCallback errorListener;
    private static final int INVALID_HANDLE = -1;

    private void notifyError(int errCode, String function, String msg) {
        if (errorListener != null) {
            errorListener.onError(4, errCode, function, msg);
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
        String cardModelPath = context.getFilesDir().getAbsolutePath() + File.separator;
        AssetsUtil.copyAsset(context, modelDir, cardModelPath);
        // Re-init releases the old handle first, which also clears the error listener.
        if (0 != this.handle) {
            this.release();
        }
        NativeHandle handle = new NativeHandle();
        int ct = BankCardApi.getInstance().createHandle(handle, key, context.getPackageName(),
                signData, cardModelPath + modelDir);
        if (ct != 0) {
            notifyError(ct, "cwCreateHandle", "createBankCardRecog");
            return ct;
        }
        this.handle = handle.getHandle();
        // A zero native result with a zero handle still fails and returns INVALID_HANDLE (-1).
        ct = (0 == this.handle) ? INVALID_HANDLE : 0;
        return ct;
    }

    /**
     * 银行卡识别
     *
     * @param cardInfo 银行卡信息
     * @return 银行卡详细信息
     */
    public BankCardInfo recognize(CardInfo cardInfo) {
        if (0 == this.handle) {
            notifyError(-1, "cwRecogBacnkCard", "NULL");
            return null;
        }
        NativeHandle handle = new NativeHandle();
        handle.setHandle(this.handle);
        BankCardData data = new BankCardData();
        // cardInfo must not be null. A nonzero native code does not produce null; it is kept in
        // the returned BankCardInfo, so callers must check it.
        int ct = BankCardApi.getInstance().recognizeBankCard(
                handle,
                cardInfo.getCardData(),
                cardInfo.getCardWidth(),
                cardInfo.getCardHeight(),
                1,
                data);
        return new BankCardInfo(data, ct, cardInfo.getCardData());
    }

    /**
     * 获取银行卡识别版本
     *
     * @return 银行卡版本
     */
    public String getVersion() {
        // Needs no handle. Returns an empty string when the native call fails.
        StringBuilder version = new StringBuilder();
        int result = BankCardApi.getInstance().getVersion(version);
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
            notifyError(-1, "cwCreateHandle", "NULL");
            return false;
        }
        NativeHandle handle = new NativeHandle();
        handle.setHandle(this.handle);
        int ret = BankCardApi.getInstance().destroyHandle(handle);
        // handle is zeroed even if destroy failed, so the same handle is never destroyed twice.
        this.handle = 0;
        this.setErrorListener(null);
        return ret == 0;
    }

    public final long getHandle() {
        return handle;
    }
}
