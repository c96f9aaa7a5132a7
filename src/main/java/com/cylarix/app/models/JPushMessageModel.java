/*
 * Holds four package-private fields with no accessors or other methods.
 */
package com.cylarix.app.models;

public class JPushMessageModel {
    String Notifications;
    String ExtraKey;
    String ExtraValue;
    boolean ProductionEnvironment;

}
