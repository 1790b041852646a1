/*
 * An immutable pair handed to onLivenessSuccess. LiveStartActivity passes Builder.bestFace, so the
 * face array here is the same object Builder holds, and a change to either shows in both.
 */
package cn.lansatec.libproject.entity;

/**
 * 活体检测结果: the best face (JPEG) and the hack params for the server.
 */
public class LiveInfo {
    private final byte[] bestFace;
    private final String hackParams;

    public LiveInfo(byte[] bestFace, String hackParams) {
        this.bestFace = bestFace;
        this.hackParams = hackParams;
    }

    public byte[] getBestFace() {
        return bestFace;
    }

    public String getHackParams() {
        return hackParams;
    }
}
