/*
 * Content attached to a TabItem through the foreign column "tab"; everything else, including text
 * resolution, is inherited from Content.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.elements;

import com.j256.ormlite.field.DatabaseField;

public class TabItemContent extends Content {
    public static final String NAME_FIELD_ID_TAB = "tab";

    @DatabaseField(columnName = NAME_FIELD_ID_TAB, foreign = true)
    private TabItem tabItem;

    /**
     * Used by ORMLite when loading rows.
     */
    public TabItemContent() {
    }

    public TabItemContent(TabItem tab, String type, String value, String font, String color, int size, String style) {
        super(type, value, font, color, size, style);
        this.tabItem = tab;
    }
}
