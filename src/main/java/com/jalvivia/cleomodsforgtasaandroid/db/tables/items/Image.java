/*
 * ORMLite-mapped row naming an image that belongs either to a TabItem or to a Screen, each stored
 * as a foreign-key column. Each constructor sets one owner and leaves the other null. The name is
 * the only value that can be read back afterwards.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.items;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Image {

    public static final String NAME_FIELD_NAME = "name";
    public static final String NAME_FIELD_SCREEN = "Screen";
    public static final String NAME_FIELD_ID = "TabItem";

    @DatabaseField(generatedId = true)
    private int Id;

    @DatabaseField(columnName = NAME_FIELD_ID, foreign = true)
    private TabItem tabItem;

    @DatabaseField(columnName = NAME_FIELD_SCREEN, foreign = true)
    private Screen screen;

    @DatabaseField(dataType = DataType.STRING, columnName = NAME_FIELD_NAME)
    private String name;

    /**
     * No-argument constructor that ORMLite needs to build instances when it reads rows.
     */
    public Image(){}

    public Image(TabItem tabItem, String name) {
        this.tabItem = tabItem;
        this.name = name;
    }

    public  Image(Screen screen, String name) {
        this.screen = screen;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
