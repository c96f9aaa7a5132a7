package com.cylarix.app.utils;

/**
 * <p>搜索条件辅助工具类</p>
 */

public class ConditionUtil {
}
