// Stand-in for the maker's report library (com.uffizio.report.overview): only what the models call.
package com.uffizio.report.overview.model;

import android.view.Gravity;

/**
 * One column header of a report table.
 */
public class TitleItem {

    private final String title;
    private final int width;
    private final boolean sortable;
    private final int gravity;

    /**
     * The form javac sees of a Kotlin constructor with default arguments, as the models call it.
     * Each set bit of mask leaves its argument at the default: 2 = width (120), 4 = sortable
     * (false), 8 = gravity (center). The last argument is unused.
     */
    public TitleItem(String title, int width, boolean sortable, int gravity, int mask, Object marker) {
        this.title = title;
        this.width = (mask & 2) != 0 ? 120 : width;
        this.sortable = (mask & 4) != 0 ? false : sortable;
        this.gravity = (mask & 8) != 0 ? Gravity.CENTER : gravity;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public boolean isSortable() {
        return sortable;
    }

    public int getGravity() {
        return gravity;
    }
}
