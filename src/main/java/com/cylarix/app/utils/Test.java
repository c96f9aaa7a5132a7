/*
 * Runs a week-of-date lookup and an error log once by hand.
 */
package com.cylarix.app.utils;

import java.util.Date;

public class Test {
    public static void  main(String[] args){
        Date date=new Date(1453993168L * 1000);
        TimeUtil.getWeekOfDate(date);
        LogUtil.error("123");
    }
}
