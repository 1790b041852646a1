package cn.lansatec;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * Runs on the thread that called detectTrack, the detection thread for pushed frames. faces is
 * null when faceCount is 0.
 */
public interface FaceDetectCallback {
    /**
     * 通过回调获取检测结果
     *
     * @param toNextStage :下一阶段状态
     * @param errorCode   :错误码
     * @param faceCount   :识别到的人脸数
     * @param faces       :人脸信息
     * @param frame       :视频帧
     */
    void onFaceDetected(int toNextStage, int errorCode, int faceCount, FaceInfo[] faces, FaceDetectFrame frame);
}
