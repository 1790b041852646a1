/* Stand-in for the native liveness library (lansatec.live), whose native code and models are not to be had. */
package lansatec.live.define;

/** 图像镜像方式 */
public class CwImageMirror {
    private final int value;

    public CwImageMirror(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
