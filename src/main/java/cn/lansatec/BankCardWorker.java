package cn.lansatec;

import android.text.TextUtils;

import lansatec.ocr.api.BankCardApi;

import cn.lansatec.util.Logs;

public class BankCardWorker implements CardWorker {
    final String tag = BankCardWorker.class.getSimpleName();
    BankCardListener callback = null;

    /**
     * Returns null for a null image, a zero handle, a nonzero native code or any empty field.
     * onRecognizeStart fires only after the handle check passes.
     */
    @Override
    public BankCardResult doWork(long handle, CardImageInput img, int ops) {
        if (img == null) {
            Logs.W("doWork", "失败：检测未通过");
            return null;
        }
        NativeHandle nativeHandle = new NativeHandle();
        nativeHandle.setHandle(handle);
        long ptr = nativeHandle.getHandle();
        if (ptr == 0) {
            Logs.E(tag, "failed：没有句柄");
            return null;
        }
        if (this.callback != null) {
            this.callback.onRecognizeStart();
        }
        BankCardData data = new BankCardData();
        int code = BankCardApi.getInstance().recognizeBankCard(nativeHandle, img.getData(), img.getWidth()
                , img.getHeight(), ops, data);
        if (code != 0) {
            Logs.W("doWork", "失败：银行卡信息识别");
            return null;
        }
        String number = data.number;
        String date = data.date;
        String cardName = data.cardName;
        String cardType = data.cardType;
        // TextUtils.isEmpty treats null and "" alike, so a missing field and a blank one both
        // reject the result.
        boolean valid = !TextUtils.isEmpty(number)
                && !TextUtils.isEmpty(date)
                && !TextUtils.isEmpty(cardName)
                && !TextUtils.isEmpty(cardType);
        if (!valid) {
            Logs.W("doWork", "失败：字段信息不完整");
            return null;
        }
        return data;
    }

    @Override
    public void setCallback(BankCardListener cb) {
        this.callback = cb;
    }
}
