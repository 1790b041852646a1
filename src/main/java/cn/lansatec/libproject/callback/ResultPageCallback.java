/*
 * LiveStartActivity calls this with 721 or 722 when it skips the result page.
 */
package cn.lansatec.libproject.callback;

/**
 * 结果页回调: the page's next operation (720 restart, 721 leave after a failure, 722 leave after a
 * pass) and the result code the page showed.
 */
public interface ResultPageCallback {
    void onResultPageFinish(int pageCode, int resultCode);
}
