/*
 * Content bound to one Screen row through a foreign column named "screen"; all display data and
 * text resolution come from Content.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.elements;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.j256.ormlite.field.DatabaseField;

public class PageContent extends Content {
    public static final String NAME_FIELD_ID = "screen";



    @DatabaseField(columnName = NAME_FIELD_ID, foreign = true)
    private Screen screen;

    /**
     * Used by ORMLite when loading rows.
     */
    public PageContent() {
    }

    public PageContent(Screen screen, String type, String value, String font, String color, int size, String style) {
        super(type, value, font, color, size, style);
        this.screen = screen;
    }
}
