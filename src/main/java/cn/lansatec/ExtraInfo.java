package cn.lansatec;

import java.io.Serializable;

/**
 * Extra data the native engine may attach to a result; this engine attaches none.
 */
public class ExtraInfo implements Serializable {
}
