/*
 * A persisted piece of displayed content with styling columns (color, size, font, style) and a
 * type that decides how its value is read. For type "text" the value is a key resolved through the
 * Text DAO: first for the device language, then the default row. Any other type, or a lookup that
 * finds nothing, wraps the raw value in a new Text. PageContent and TabItemContent extend this
 * class to tie content to a screen or a tab.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.elements;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.Locale;

public class Content {

    public static final String NAME_FIELD_COLOR = "color";
    public static final String NAME_FIELD_SIZE = "size";
    public static final String NAME_FIELD_FONT = "font";
    public static final String NAME_FIELD_TYPE = "type";
    public static final String NAME_FIELD_VALUE = "value";


    /**
     * Assigned by the database on insert; zero on objects not yet saved.
     */
    @DatabaseField(generatedId = true)
    private int Id;

    @DatabaseField(columnName = NAME_FIELD_TYPE, dataType = DataType.STRING)
    private String type;

    @DatabaseField(columnName = NAME_FIELD_VALUE, dataType = DataType.STRING)
    private String value;

    @DatabaseField(columnName = NAME_FIELD_COLOR, dataType = DataType.STRING)
    private String color;

    @DatabaseField(columnName = NAME_FIELD_SIZE, dataType = DataType.INTEGER)
    private int size;

    @DatabaseField(columnName = NAME_FIELD_FONT, dataType = DataType.STRING)
    private String font;

    @DatabaseField(columnName = "style", dataType = DataType.STRING)
    private String style;


    /**
     * The parameter order differs from the assignment order: font comes before color, and size
     * comes after color.
     */
    public Content(String type, String value, String font, String color, int size,String style) {
        this.type = type;
        this.value = value;
        this.color = color;
        this.size = size;
        this.font = font;
        this.style = style;
    }

    /**
     * No-argument constructor used by ORMLite when it builds objects from query results.
     */
    public Content() {
    }

    public int getId() {
        return Id;
    }

    /**
     * SQLExceptions are printed and treated like a missing row, so every return path gives a
     * non-null Text. Example: a "text" key with no row for the device language falls back to the
     * default row, and if there is none there either, to a Text built from the key itself.
     */
    public Text getValue() {
        Text text = null;
        if(type.equals("text")){
            try {
                text = HelperFactory.getHelper().getTextDAO().getTextByLanguage(value, Locale.getDefault().getLanguage());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(text == null) {
                try {
                    text = HelperFactory.getHelper().getTextDAO().getDefaultText(value);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (text == null)
                    return new Text("", false, "", value);
            }
        }else{
            return new Text("", false, "", value);
        }
        return text;
    }

    public String getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public String getFont() {
        return font;
    }

    public String getType() {
        return type;
    }
    public String getStyle() {
        return style;
    }
}
