/*
 * Wraps the engine's NativeFace without copying it, so getBox returns the same object the engine
 * wrote.
 */
package cn.lansatec.sdk.entity.live;

import cn.lansatec.FaceBox;
import cn.lansatec.NativeFace;

/**
 * One detected face, as the face listener receives it.
 */
public class FaceInfo {
    private final FaceBox box;

    public FaceInfo(NativeFace face) {
        this.box = face;
    }

    public FaceBox getBox() {
        return box;
    }
}
