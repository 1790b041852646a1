package cn.lansatec;

import java.io.Serializable;

/**
 * Data holder filled by the native getLivingImageSample. All fields are public, and imageString
 * has no setter, so it is read and written directly. Serializing an instance needs FaceBox and
 * ExtraInfo to be Serializable as well.
 */
public class LivingResult implements Serializable {

    public static final int DEFAULT_WIDTH = 680;
    public static final int CHANNEL_COUNT = 3;
    public int format;
    public float sharpness;
    public float contrast;
    public float saturation;
    public float brightness;
    public int faceIndex;
    public float quality;
    public int roll;
    public int yaw;

    public void setBlinkState(int blinkState) {
        this.blinkState = blinkState;
    }

    public void setLeftEyeState(int leftEyeState) {
        this.leftEyeState = leftEyeState;
    }

    public void setRightEyeState(int rightEyeState) {
        this.rightEyeState = rightEyeState;
    }

    public int faceCount;

    public void setMouthState(int mouthState) {
        this.mouthState = mouthState;
    }

    /**
     * getLivingImage returns an image only when at least one of imageData and imageString is
     * non-null after a zero error code.
     */
    public byte[] imageData;
    public String imageString;
    public FaceBox[] faces;
    public int width;
    public int height;
    public long timestamp;
    public ExtraInfo extra;

    public void setExtra(ExtraInfo extra) {
        this.extra = extra;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up here.
     */
    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up here.
     */
    public void setFaces(FaceBox[] faces) {
        this.faces = faces;
    }

    public float getSharpness() {
        return sharpness;
    }

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setYaw(int yaw) {
        this.yaw = yaw;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getYaw() {
        return yaw;
    }

    public float getBrightness() {
        return brightness;
    }

    public void setRoll(int roll) {
        this.roll = roll;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getRoll() {
        return roll;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int leftEyeState;
    public int rightEyeState;
    public int mouthState;
    public int blinkState;
    public int livenessType;
    public int livenessResult;

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public int getLivenessType() {
        return livenessType;
    }

    public void setLivenessType(int livenessType) {
        this.livenessType = livenessType;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public int getLivenessResult() {
        return livenessResult;
    }

    public void setLivenessResult(int livenessResult) {
        this.livenessResult = livenessResult;
    }

    public int getLeftEyeState() {
        return leftEyeState;
    }

    public int getMouthState() {
        return mouthState;
    }

    public int getRightEyeState() {
        return rightEyeState;
    }

    public void setFaceIndex(int faceIndex) {
        this.faceIndex = faceIndex;
    }

    public int getBlinkState() {
        return blinkState;
    }

    public float getQuality() {
        return quality;
    }

    public void setQuality(float quality) {
        this.quality = quality;
    }

    public ExtraInfo getExtra() {
        return extra;
    }

    public int getFaceIndex() {
        return faceIndex;
    }

    public FaceBox[] getFaces() {
        return faces;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
