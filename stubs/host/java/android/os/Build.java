/*
 * Stand-in for the device's android.os.Build, on the test class path only. Robolectric gives the app its
 * own Build; this one answers the libraries (RxJava, Conscrypt) that look the class up through the JVM's
 * system class loader, where android-all's own Build cannot start outside a device.
 */
package android.os;

public class Build {
    public static class VERSION {
        public static final int SDK_INT = 0;
    }
}
