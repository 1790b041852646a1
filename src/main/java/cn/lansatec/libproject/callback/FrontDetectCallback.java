package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

/**
 * 活体检测回调
 */
public interface FrontDetectCallback {

    /** Every stage passed: the best face and the hack params for the server. */
    void onLivenessSuccess(LiveInfo liveInfo);

    /** The engine failed; the activity finishes. */
    void onLivenessFail(ErrorInfo errorInfo);

    /** The user left the check (711: back pressed). */
    void onLivenessCancel(int resultCode);
}
