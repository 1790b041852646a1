package cn.lansatec;

import java.io.Serializable;

/**
 * Serializable result holder. faceCount is set on its own and is not derived from faces.length, so
 * the two can differ.
 */
public class FaceResult implements Serializable {

    public static final int DEFAULT_SIZE = 68;
    public FaceBox faces[];

    public int faceCount;
    public float score;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    public void setFaces(FaceBox[] faces) {
        this.faces = faces;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public FaceBox[] getFaces() {
        return faces;
    }

}
