/*
 * A mutable float holder; the no-argument form starts at 0, and the caller reads getValue after
 * the engine call to see any value written back.
 */
package cn.lansatec;

/**
 * A float handed to the native engine by reference: it reads the value, or writes one back.
 */
public class FloatParam {
    private float value;

    public FloatParam() {
    }

    public FloatParam(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
