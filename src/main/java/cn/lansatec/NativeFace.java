package cn.lansatec;

/**
 * A face as the native engine writes it into the array that detectTrack hands it.
 */
public class NativeFace extends FaceBox {
}
