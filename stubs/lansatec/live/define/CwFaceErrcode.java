/* Stand-in for the native liveness library (lansatec.live), whose native code and models are not to be had. */
package lansatec.live.define;

/** An error code the engine writes back; 0 is success. */
public class CwFaceErrcode {
    private int value;

    public CwFaceErrcode() {
    }

    public CwFaceErrcode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
