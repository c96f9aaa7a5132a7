/*
 * Stand-in for the JPush push library's JPushInterface (cn.jpush.android.api): only the two
 * constants the app's receiver reads. The library is an Android archive that needs the push
 * service and its native code, which cannot run here.
 */
package cn.jpush.android.api;

/**
 * Names of the push service's custom message broadcast and of its extras.
 */
public class JPushInterface {

    /** Action of the broadcast that carries a custom message. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    /** Intent extra holding the message's extras as a JSON string. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
}
