/*
 * Offers a static helper that caches child views by id in a SparseArray held as the parent view's
 * tag.
 */
package com.cylarix.app.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class ListBaseAdapter extends BaseAdapter {

    public static class ViewHolder {
        /**
         * 在view的tag中缓存子view, 每个id只查找一次
         */
        @SuppressWarnings("unchecked")
        public static <T extends View> T get(View view, int id) {
            // The tag must be null or a SparseArray; any other tag type throws ClassCastException
            // here.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<View>();
                view.setTag(viewHolder);
            }
            View childView = viewHolder.get(id);
            // An id not in the layout caches null, so it is looked up again on each call.
            if (childView == null) {
                childView = view.findViewById(id);
                viewHolder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
