/*
 * Hands out request codes from one synchronized counter: the first call returns 10001, and each
 * later call returns one more.
 */
package com.brirator.framework;

public class LyActivityLoader {
    private static int sRequestCode = 10000;

    /**
     * 每次调用给出一个新的startActivityForResult请求码
     */
    public static synchronized int getNewStartActivityRequestCode() {
        return ++sRequestCode;
    }
}
