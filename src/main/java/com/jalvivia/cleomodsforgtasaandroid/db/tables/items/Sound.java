/*
 * ORMLite-mapped row describing a sound by an identifier string, a value string and a title
 * column. The title column holds a translation key, not display text, and getTitle resolves it
 * through the shared helper's text DAO using the device's default language. Errors from the
 * lookups are printed and swallowed. Because every path ends in a non-null Text, getTitle never
 * throws SQLException and never returns null.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.items;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.Locale;

public class Sound {


    public static final String NAME_FIELD_ID = "idSound";
    public static final String NAME_FIELD_VALUE = "value";
    public static final String NAME_FIELD_TITLE = "title";

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(columnName = NAME_FIELD_ID)
    private String idSound;
    @DatabaseField(columnName = NAME_FIELD_VALUE)
    private String value;
    @DatabaseField(columnName = NAME_FIELD_TITLE)
    private String title;

    public Sound(){}

    public Sound(String id, String value, String title) {
        this.idSound = id;
        this.value = value;
        this.title = title;
    }

    public String getSoundId() {
        return idSound;
    }

    public void setSoundId(String id) {
        this.idSound = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    // Localized text first, then the default text, then the raw key itself.
    public Text getTitle() {
        // A SQLException here leaves text null, which sends control into the default-text lookup
        // below.
        Text text = null;
        try {
            text = HelperFactory.getHelper().getTextDAO().getTextByLanguage(title, Locale.getDefault().getLanguage());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (text == null) {
            try {
                text = HelperFactory.getHelper().getTextDAO().getDefaultText(title);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The fallback Text is only constructed, not saved. Its text is the key itself, so
            // callers still have something to show.
            text = text != null ? text : new Text("", false, "", title);
        }

        return text;
    }

    public void setTitle(String value) {
        this.title = value;
    }

}
