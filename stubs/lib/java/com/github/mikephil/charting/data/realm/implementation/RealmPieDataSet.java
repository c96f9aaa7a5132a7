/*
 * Stand-in for the MPAndroidChart chart library's RealmPieDataSet (com.github.mikephil.charting),
 * which is not served by the package registries here. Written from the app's callers only.
 */
package com.github.mikephil.charting.data.realm.implementation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * The slices of a pie: for each row, the float in the values field, read by field name. The
 * x-index field is not read: slices keep the rows' order.
 */
public class RealmPieDataSet<T extends RealmObject> {

    private List<Float> values = new ArrayList<>();
    private int[] colors = {0xFF33B5E5};
    private float sliceSpace;

    public RealmPieDataSet(RealmResults<T> results, String yValuesField, String xIndexField) {
        for (T row : results) {
            values.add(((Number) readField(row, yValuesField)).floatValue());
        }
    }

    /** Reads the named field of a row, declared in its class or a superclass. */
    static Object readField(Object row, String name) {
        for (Class<?> c = row.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + row.getClass().getName());
    }

    public int getEntryCount() {
        return values.size();
    }

    public float getValue(int index) {
        return values.get(index);
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }
}
