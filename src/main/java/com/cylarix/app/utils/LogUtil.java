/*
 * Prints each message to standard output with a level letter and the cylarix tag in front.
 */
package com.cylarix.app.utils;

/**
 * 日志输出, 用System.out, 脱离Android也能用
 */
public class LogUtil {
    public static void error(String msg) {
        System.out.println("E/cylarix: " + msg);
    }

    public static void debug(String msg) {
        System.out.println("D/cylarix: " + msg);
    }
}
