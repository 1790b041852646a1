/*
 * A frame record in which data and format can be replaced after construction while every other
 * value stays fixed. The timestamp is taken when the frame object is built, not from the camera,
 * so ordering follows creation order at millisecond precision.
 */
package cn.lansatec.sdk.entity.live;

/**
 * A video frame waiting for detection. Frames are ordered by the time they were made, so the
 * detection queue hands out the oldest first.
 */
public class FaceDetectFrame implements Comparable<FaceDetectFrame> {
    private byte[] data;
    private final int width;
    private final int height;
    private final int mirror;
    private int format;
    private final int angle;
    private final int ops;
    private final int stage;
    private final int maxFaceNum;
    /**
     * Milliseconds: two frames built in the same millisecond compare equal, and a priority queue
     * may hand such frames out in either order.
     */
    private final long timestamp = System.currentTimeMillis();

    /**
     * dataLength is not stored; the length of getData() is the only length the frame keeps.
     */
    public FaceDetectFrame(byte[] data, int dataLength, int width, int height, int mirror, int format,
                           int angle, int ops, int stage, int maxFaceNum) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.mirror = mirror;
        this.format = format;
        this.angle = angle;
        this.ops = ops;
        this.stage = stage;
        this.maxFaceNum = maxFaceNum;
    }

    @Override
    public int compareTo(FaceDetectFrame other) {
        // Long.compare keeps the sign correct without subtracting the two times; equal timestamps
        // give 0.
        return Long.compare(timestamp, other.timestamp);
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMirror() {
        return mirror;
    }

    public int getAngle() {
        return angle;
    }

    public int getOps() {
        return ops;
    }

    public int getStage() {
        return stage;
    }

    public int getMaxFaceNum() {
        return maxFaceNum;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
