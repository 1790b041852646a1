/*
 * value is public so the engine can write it in place; getValue reads it back afterwards.
 */
package cn.lansatec;

/**
 * An int the native engine writes back, such as a face count or a stage state.
 */
public class IntResult {
    public int value;

    public IntResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
