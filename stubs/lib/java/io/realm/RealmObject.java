/*
 * Stand-in for Realm's io.realm.RealmObject (the Realm database library). Realm is not runnable
 * here: the old API the app calls (allObjects, clear, getInstance(Context)) is not in the versions
 * Maven Central serves, and those need native libraries that do not load on a plain JVM under
 * Robolectric. Written from the app's callers only.
 */
package io.realm;

/**
 * Base class of the rows kept in a Realm.
 */
public abstract class RealmObject {
}
