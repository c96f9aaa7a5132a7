/*
 * Stand-in for Realm's io.realm.RealmResults (the Realm database library), written from the app's
 * callers only. See RealmObject for why Realm is stood in.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of one class that a query returned, as a snapshot list.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(Collection<E> rows) {
        super(rows);
    }
}
