/*
 * ORMLite-mapped row describing styled text: a translation key plus font, colour and size. Each
 * row is identified by a generated integer id that other rows reference as a foreign key. getID
 * exposes that id so owners such as Video, Screen and GlobalOptions can re-read the full row
 * through the helper's DAO. getText turns the stored key into a Text and never returns null,
 * because its last fallback wraps the key itself.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.options;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.Locale;

public class TextOptions {


    public static final String NAME_FIELD_NULL = "null";
    public static final String NAME_FIELD_ID = "id";
    public static final String NAME_FIELD_TEXT = "text";
    public static final String NAME_FIELD_FONT = "font";
    public static final String NAME_FIELD_COLOR = "color";
    public static final String NAME_FIELD_SIZE = "size";

    /**
     * The generated id lives in the column named id. getID returns 0 for an instance that has not
     * yet been created in the database.
     */
    @DatabaseField(columnName = NAME_FIELD_ID, generatedId = true)
    private int Id;

    @DatabaseField(columnName = NAME_FIELD_TEXT, dataType = DataType.STRING)
    private String text;

    @DatabaseField(columnName = NAME_FIELD_FONT, dataType = DataType.STRING)
    private String font;

    @DatabaseField(columnName = NAME_FIELD_COLOR, dataType = DataType.STRING)
    private String color;

    @DatabaseField(columnName = NAME_FIELD_SIZE, dataType = DataType.INTEGER)
    private int size;

    public TextOptions() {

    }

    public TextOptions(String text, String font, String color, int size) {
        this.text = text;
        this.font = font;
        this.color = color;
        this.size = size;
    }

    public int getID() {
        return Id;
    }

    public String getColor() {
        return color;
    }

    public String getFont() {
        return font;
    }

    // Localized text first, then the default text, then the raw key itself.
    public Text getText() {

        Text text = null;
        try {
            // Lookup errors are printed and swallowed, so the fallback chain continues instead of
            // throwing. If both lookups fail, the key is returned wrapped in a new Text.
            text = HelperFactory.getHelper().getTextDAO().getTextByLanguage(this.text, Locale.getDefault().getLanguage());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (text == null) {
            try {
                text = HelperFactory.getHelper().getTextDAO().getDefaultText(this.text);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            text = text != null ? text : new Text("", false, "", this.text);
        }

        return text;
    }

    public int getSize() {
        return size;
    }

}
