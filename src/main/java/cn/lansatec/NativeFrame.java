/*
 * A plain mutable record that the caller fills field by field, dataLength included alongside data,
 * before the engine reads it; nothing here checks the fields.
 */
package cn.lansatec;

import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;

/**
 * One frame as the native engine reads it.
 */
public class NativeFrame {
    public CwImageFormat format;
    public CwImageMirror mirror;
    public CwImageAngle angle;
    public int width;
    public int height;
    public byte[] data;
    public int dataLength;
    public int reserved;
    public int stage;
    public long timestamp;
}
