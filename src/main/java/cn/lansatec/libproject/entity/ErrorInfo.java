/*
 * An immutable holder for the engine error code that onLivenessFail receives; the module, function
 * and message of the error are not kept.
 */
package cn.lansatec.libproject.entity;

/**
 * 活体检测错误
 */
public class ErrorInfo {
    private final int errorCode;

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
