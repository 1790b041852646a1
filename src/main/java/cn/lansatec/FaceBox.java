/*
 * A plain mutable box whose fields are public, so the engine can write them directly.
 */
package cn.lansatec;

import java.io.Serializable;

/**
 * A face's box in the frame, in pixels.
 */
public class FaceBox implements Serializable {
    public int x;
    public int y;
    public int width;
    public int height;
}
