package cn.lansatec;

/**
 * module is 1 for FaceDetector, 2 for CardCapturer, 3 for IdCardRecognizer and 4 for
 * BankCardRecognizer.
 */
public interface ErrorCallback {
    /**
     * 异常监听器
     *
     * @param module    模块
     * @param errorCode 错误码
     * @param function  方法
     * @param msg       消息
     */
    void onError(int module, int errorCode, String function, String msg);
}
