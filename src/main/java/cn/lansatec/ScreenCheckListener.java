package cn.lansatec;

/**
 * Handed to the native screen check with the frames to check.
 */
public interface ScreenCheckListener {
}
