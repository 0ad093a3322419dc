/*
 * ORMLite-mapped row holding one string value under a generated id. The no-argument constructor
 * starts the value as an empty string rather than null.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.items;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Link {

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(dataType = DataType.STRING, columnName = "value")
    private String value;

    public Link() {
        value = "";
    }

    public Link(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
