/*
 * A fluent config: each setter stores one value and returns this, so calls chain, and startActivty
 * hands the finished instance to Builder for LiveStartActivity to read. Builder keeps this
 * instance itself, and the activity calls getters throughout the check, so a change made after
 * start is seen by the running check. Unset fields keep Java defaults: timeouts of 0 post no
 * timeout, and actionCount 0 leaves only the prepare stage.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import java.util.List;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivityLandscape;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.ResultPageCallback;

/**
 * 活体检测配置. Timeouts are in seconds, 0 for none; facing is the camera's
 * (Camera.CameraInfo.CAMERA_FACING_FRONT is 1); hackMode 1 checks the result on the server.
 */
public class CwLiveConfig {
    /**
     * Passed to the detector's init with an empty second argument; a non-zero result ends the
     * check before the camera opens.
     */
    private String licence;
    /**
     * Compared with each camera's info.facing; if no camera matches, camera 0 is used.
     */
    private int facing;
    /**
     * Only the value 1 makes isFrontHack true.
     */
    private int hackMode;
    /**
     * Stage ids that follow the prepare stage. LiveStartActivity copies this list without a null
     * check, so it must be set before start.
     */
    private List<Integer> actionList;
    /**
     * Capped at the list size: 2 of [10, 20, 30] uses two actions, 5 uses all three.
     */
    private int actionCount;
    /**
     * When true, the copied list is shuffled before the first actionCount entries are taken.
     */
    private boolean randomAction;
    /**
     * Seconds allowed for stage 0, the prepare stage; 0 or less means no limit.
     */
    private int prepareStageTimeout;
    /**
     * Seconds allowed for each action stage after the prepare stage, with the same rule for 0.
     */
    private int actionStageTimeout;
    private boolean playSound;
    /**
     * When true, detection waits for the start button; otherwise it starts in onCreate.
     */
    private boolean showReadyPage;
    /**
     * These two flags decide whether a pass or a failure shows the result page or ends the check
     * straight away.
     */
    private boolean showSuccessResultPage;
    private boolean showFailResultPage;
    /**
     * Used as the JPEG quality of the best face, 0 to 100; left unset it is 0.
     */
    private int imageCompressionRatio;
    /**
     * May be null; it is called only when a result page is skipped.
     */
    private ResultPageCallback resultPageCallback;
    /**
     * Must be set: success, failure and cancel all call it without a null check.
     */
    private FrontDetectCallback frontDetectCallback;
    /**
     * Has no setter; startActivty derives it from the activity class.
     */
    private boolean landscape;

    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    public CwLiveConfig hackMode(int hackMode) {
        this.hackMode = hackMode;
        return this;
    }

    public CwLiveConfig actionList(List<Integer> actionList) {
        this.actionList = actionList;
        return this;
    }

    public CwLiveConfig actionCount(int actionCount) {
        this.actionCount = actionCount;
        return this;
    }

    public CwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    public CwLiveConfig prepareStageTimeout(int prepareStageTimeout) {
        this.prepareStageTimeout = prepareStageTimeout;
        return this;
    }

    public CwLiveConfig actionStageTimeout(int actionStageTimeout) {
        this.actionStageTimeout = actionStageTimeout;
        return this;
    }

    public CwLiveConfig playSound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    public CwLiveConfig showReadyPage(boolean showReadyPage) {
        this.showReadyPage = showReadyPage;
        return this;
    }

    public CwLiveConfig showSuccessResultPage(boolean showSuccessResultPage) {
        this.showSuccessResultPage = showSuccessResultPage;
        return this;
    }

    public CwLiveConfig showFailResultPage(boolean showFailResultPage) {
        this.showFailResultPage = showFailResultPage;
        return this;
    }

    public CwLiveConfig imageCompressionRatio(int imageCompressionRatio) {
        this.imageCompressionRatio = imageCompressionRatio;
        return this;
    }

    public CwLiveConfig resultPageCallback(ResultPageCallback resultPageCallback) {
        this.resultPageCallback = resultPageCallback;
        return this;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback frontDetectCallback) {
        this.frontDetectCallback = frontDetectCallback;
        return this;
    }

    /**
     * Keeps this config for the check and starts it.
     */
    public void startActivty(Context context, Class<?> activityClass) {
        // True only for exactly the landscape subclass; LiveStartActivity gives false.
        landscape = activityClass == LiveStartActivityLandscape.class;
        // Stored before the activity starts because onCreate reads it from Builder; a later start
        // replaces it there.
        Builder.setCwLiveConfig(this);
        Builder.startActivity(context, activityClass);
    }

    public boolean isFrontHack() {
        return hackMode == 1;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public String getLicence() {
        return licence;
    }

    public int getFacing() {
        return facing;
    }

    public List<Integer> getActionList() {
        return actionList;
    }

    public int getActionCount() {
        return actionCount;
    }

    public boolean isRandomAction() {
        return randomAction;
    }

    public int getPrepareStageTimeout() {
        return prepareStageTimeout;
    }

    public int getActionStageTimeout() {
        return actionStageTimeout;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isShowReadyPage() {
        return showReadyPage;
    }

    public boolean isShowSuccessResultPage() {
        return showSuccessResultPage;
    }

    public boolean isShowFailResultPage() {
        return showFailResultPage;
    }

    public int getImageCompressionRatio() {
        return imageCompressionRatio;
    }

    public ResultPageCallback getResultPageCallback() {
        return resultPageCallback;
    }

    public FrontDetectCallback getFrontDetectCallback() {
        return frontDetectCallback;
    }
}
