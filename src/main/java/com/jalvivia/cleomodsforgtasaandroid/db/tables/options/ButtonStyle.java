/*
 * ORMLite-mapped row of visual settings for a button, looked up by its styleID string. Every value
 * is set once through the full constructor and is only read back afterwards, since no setters
 * exist. The text column holds a key rather than the label. getText resolves that key through the
 * shared helper's text DAO and always hands callers a non-null Text, even when both lookups fail.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.options;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.Locale;

public class ButtonStyle {


    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(columnName = "styleID", dataType = DataType.STRING)
    private String styleID;
    /**
     * Stores a translation key that getText resolves, not the text shown on the button.
     */
    @DatabaseField(columnName = "text", dataType = DataType.STRING)
    private String text;
    @DatabaseField(columnName = "font", dataType = DataType.STRING)
    private String font;
    @DatabaseField(columnName = "size", dataType = DataType.INTEGER)
    private int size;
    @DatabaseField(columnName = "text_color", dataType = DataType.STRING)
    private String text_color;
    @DatabaseField(columnName = "background", dataType = DataType.STRING)
    private String background;

    @DatabaseField(columnName = "radius", dataType = DataType.INTEGER)
    private int radius;
    @DatabaseField(columnName = "icon", dataType = DataType.STRING)
    private String icon;
    @DatabaseField(columnName = "position", dataType = DataType.STRING)
    private String position;

    public ButtonStyle() {
    }

    /**
     * Builds a complete style for inserting. The no-argument constructor is the one ORMLite uses
     * when reading rows back.
     */
    public ButtonStyle(String styleID, String text, String font, int size, String text_color, String background, int radius, String icon, String position) {
        this.styleID = styleID;
        this.text = text;
        this.font = font;
        this.size = size;
        this.text_color = text_color;
        this.background = background;
        this.radius = radius;
        this.icon = icon;
        this.position = position;
    }

    public String getStyleID() {
        return styleID;
    }

    // Localized text first, then the default text, then the raw key itself.
    public Text getText() {
        Text text = null;
        try {
            // A SQLException from either lookup is printed and swallowed, leaving text null so the
            // next fallback runs. For example, if the localized lookup fails and no default row
            // exists, the result is a Text whose text is the raw key.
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

    public String getFont() {
        return font;
    }

    public int getSize() {
        return size;
    }

    public String getText_color() {
        return text_color;
    }

    public String getBackground() {
        return background;
    }

    public int getRadius() {
        return radius;
    }

    public String getIcon() {
        return icon;
    }

    public String getPosition() {
        return position;
    }
}
