/* Stand-in for the native liveness library (lansatec.live), whose native code and models are not to be had. */
package lansatec.live.define;

/** 图像格式: 0 灰度, 1 BGR, 2 BGRA, 3 到 5 YUV420 (5 为 NV21) */
public class CwImageFormat {
    private final int value;

    public CwImageFormat(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
