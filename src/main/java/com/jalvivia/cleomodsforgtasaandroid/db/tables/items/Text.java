/*
 * ORMLite-mapped row holding one translation: a key in textID, its language, a flag marking it as
 * the default, and the display text. Only the display text has an accessor. The no-argument
 * constructor fills every string with an empty value rather than null.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.items;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Text {

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(dataType = DataType.STRING, columnName = "textID")
    private String textID;
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = "default")
    private boolean isDefault;
    @DatabaseField(dataType = DataType.STRING, columnName = "language")
    private String language;
    @DatabaseField(dataType = DataType.STRING, columnName = "text")
    private String text;

    public Text() {
        textID = "";
        isDefault = false;
        language = "";
        text = "";
    }

    public Text(String id, boolean isDefault, String language, String text) {
        this.textID = id;
        this.isDefault = isDefault;
        this.language = language;
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
