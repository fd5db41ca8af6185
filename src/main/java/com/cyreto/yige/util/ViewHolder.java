package com.cyreto.yige.util;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

/**
 * Typed view look-ups: init finds a view once, get also caches it in the row view's tag.
 */
public class ViewHolder {

    /**
     * Finds id in a list row, keeping the views found so far in convertView's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> views = (SparseArray<View>) convertView.getTag();
        if (views == null) {
            views = new SparseArray<View>();
            convertView.setTag(views);
        }
        View child = views.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            views.put(id, child);
        }
        return (T) child;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T init(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T init(View view, int id) {
        return (T) view.findViewById(id);
    }
}
