/*
 * Reorders the chroma planes only; the Y plane is copied unchanged.
 */
package cn.lansatec.util;

/**
 * 图像格式转换
 */
public class ImgUtil {

    /**
     * YV12 (Y, then V, then U planes) to NV21 (Y, then V and U interleaved).
     */
    public static byte[] YV12toNV21(byte[] yv12, int width, int height) {
        // Example for 4×2: ySize 8, quarter 2, 12 output bytes; nv21[8] takes yv12[8] (V0) and
        // nv21[9] takes yv12[10] (U0).
        int ySize = width * height;
        int quarter = ySize / 4;
        byte[] nv21 = new byte[ySize + quarter * 2];
        System.arraycopy(yv12, 0, nv21, 0, ySize);
        for (int i = 0; i < quarter; i++) {
            nv21[ySize + i * 2] = yv12[ySize + i];
            nv21[ySize + i * 2 + 1] = yv12[ySize + quarter + i];
        }
        return nv21;
    }
}
