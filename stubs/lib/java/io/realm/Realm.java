/*
 * Stand-in for Realm's io.realm.Realm (the Realm database library), written from the app's callers
 * only. See RealmObject for why Realm is stood in. It keeps the rows in memory for the process:
 * writes happen inside a transaction and become visible to every instance on commit.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory store of RealmObject rows, grouped by class.
 */
public class Realm {

    private static Map<Class<?>, List<RealmObject>> store = new HashMap<>();

    /** The working copy of the store while a transaction is open, else null. */
    private Map<Class<?>, List<RealmObject>> pending;

    private Realm() {
    }

    public static Realm getInstance(Context context) {
        return new Realm();
    }

    public void beginTransaction() {
        synchronized (Realm.class) {
            pending = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
                pending.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            store = pending;
            pending = null;
        }
    }

    /**
     * Adds a new row of the class, built with its no-argument constructor, and returns it for the
     * caller to fill.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            object = clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(clazz.getName(), e);
        }
        rows(pending, clazz).add(object);
        return object;
    }

    /** Removes every row of the class. */
    public void clear(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        rows(pending, clazz).clear();
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmResults<E> allObjects(Class<E> clazz) {
        synchronized (Realm.class) {
            List<RealmObject> rows = rows(pending != null ? pending : store, clazz);
            return new RealmResults<>((List<E>) (List<?>) rows);
        }
    }

    /** Drops an open transaction's changes. */
    public void close() {
        pending = null;
    }

    private void checkInTransaction() {
        if (pending == null) {
            throw new IllegalStateException("Changing a Realm is only allowed inside a transaction.");
        }
    }

    private static List<RealmObject> rows(Map<Class<?>, List<RealmObject>> map, Class<?> clazz) {
        List<RealmObject> rows = map.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            map.put(clazz, rows);
        }
        return rows;
    }
}
