/*
 * Reads the four values out of a LivingResult once, at construction, keeping the byte array as
 * getImageData returns it. format is recorded here, but LiveStartActivity compresses the data as
 * NV21 whatever this field holds.
 */
package cn.lansatec.sdk.entity.live;

import cn.lansatec.LivingResult;

/**
 * The living image the engine picked: its bytes in the given format and its size.
 */
public class FaceLivingImg {
    private final byte[] imageData;
    private final int width;
    private final int height;
    private final int format;

    public FaceLivingImg(LivingResult result) {
        this.imageData = result.getImageData();
        this.width = result.getWidth();
        this.height = result.getHeight();
        this.format = result.getFormat();
    }

    public byte[] getImageData() {
        return imageData;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }
}
