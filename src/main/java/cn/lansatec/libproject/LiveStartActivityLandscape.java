package cn.lansatec.libproject;

/**
 * The same check as LiveStartActivity, declared landscape in the manifest.
 */
public class LiveStartActivityLandscape extends LiveStartActivity {
}
