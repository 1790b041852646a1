package cn.lansatec;

import java.io.Serializable;

/**
 * Mutable int holder. detectTrack starts its state at STATE_IDLE, and CardCapturer wraps the model
 * type in it.
 */
public class StateValue implements Serializable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value = -1;

    public StateValue(int value) {
        this.value = value;
    }
}
