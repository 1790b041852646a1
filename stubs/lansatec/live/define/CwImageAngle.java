/* Stand-in for the native liveness library (lansatec.live), whose native code and models are not to be had. */
package lansatec.live.define;

/** 图像旋转角度 */
public class CwImageAngle {
    private final int value;

    public CwImageAngle(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
