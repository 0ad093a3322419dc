package com.jalvivia.cleomodsforgtasaandroid.db.tables.simples;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class SimpleTable {
    /**
     * Column name of the foreign key to the screen, not of the generated id column.
     */
    public static final String NAME_FIELD_ID = "screen";
    public static final String NAME_FIELD_TYPE = "type";

    @DatabaseField(generatedId = true)
    private int Id;

    @DatabaseField(columnName = NAME_FIELD_ID, foreign = true)
    private Screen screen;

    @DatabaseField(columnName = NAME_FIELD_TYPE, dataType = DataType.STRING)
    private String type;

     public SimpleTable() {
    }

    public SimpleTable(Screen screen, String type) {
        this.screen = screen;
        this.type = type;
    }

    public int getId() {
        return Id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
