/*
 * ORMLite-mapped row describing a screen: a string identifier, a type, a background as type and
 * value, and title and description translation keys. It also holds a separately styled description
 * with its own background pair. Title and description keys are resolved to Text through the shared
 * helper's text DAO. The styled description is a foreign TextOptions reference that
 * getTextDescription re-reads by id. The six-argument constructor leaves the styled description
 * and its background unset; they are set only through setTextDescription and setTextBgDescription.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.screens;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.Locale;

public class Screen {


    public static final String NAME_FIELD_ID = "idScreen";
    public static final String NAME_FIELD_TYPE = "type";
    public static final String NAME_FIELD_BACKGROUND_TYPE = "background_type";
    public static final String NAME_FIELD_BACKGROUND_VALUE = "background_value";
    public static final String NAME_FIELD_BACKGROUND_TYPE_DESCRIPTION = "background_type_DESCRIPTION";
    public static final String NAME_FIELD_BACKGROUND_VALUE_DESCRIPTION = "background_value_DESCRIPTION";
    public static final String NAME_FIELD_TITLE = "title";
    public static final String NAME_FIELD_DESCRIPTION = "description";
    public static final String NAME_FIELD_TEXT_DESCRIPTION = "textDescription";

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(columnName = NAME_FIELD_ID, dataType = DataType.STRING)
    private String idScreen;
    @DatabaseField(columnName = NAME_FIELD_TYPE, dataType = DataType.STRING)
    private String type;
    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_TYPE, dataType = DataType.STRING)
    private String typeBg;
    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_VALUE, dataType = DataType.STRING)
    private String valueBg;
    /**
     * title and description hold translation keys, not display text.
     */
    @DatabaseField(columnName = NAME_FIELD_TITLE, dataType = DataType.STRING)
    private String title;
    @DatabaseField(columnName = NAME_FIELD_DESCRIPTION, dataType = DataType.STRING)
    private String description;

    /**
     * ORMLite stores only the referenced row's id in this column.
     */
    @DatabaseField(columnName = NAME_FIELD_TEXT_DESCRIPTION, foreign = true)
    private TextOptions textDescription;

    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_TYPE_DESCRIPTION, dataType = DataType.STRING)
    private String typeBgDescription;
    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_VALUE_DESCRIPTION, dataType = DataType.STRING)
    private String valueBgDescription;


    public Screen() {

    }


    /**
     * Argument order differs from field order: title and description come before the background
     * type and value.
     */
    public Screen(String id, String type, String title, String description, String backgroundType, String backgroundValue) {
        idScreen = id;
        this.type = type;

        typeBg = backgroundType;
        valueBg = backgroundValue;

        this.title = title;
        this.description = description;

    }

    /**
     * Returns the generated database id, which is separate from the string identifier returned by
     * getScreenId.
     */
    public int getId() {
        return Id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScreenId() {
        return idScreen;
    }

    public String getTypeBg() {
        return typeBg;
    }

    public String getValueBg() {
        return valueBg;
    }

    // Localized text first, then the default text, then the raw key itself.
    public Text getTitle() {
        // Lookup errors are printed and swallowed, so unlike getDescription this method never
        // throws and always returns a Text.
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

            text = text != null ? text : new Text("", false, "", title);
        }

        return text;
    }

    /**
     * Uses the same fallback chain as getTitle, but any SQLException from either lookup reaches
     * the caller instead of being swallowed. For example, a failing localized lookup aborts before
     * the default text is tried.
     */
    public Text getDescription() throws SQLException {
        Text text = HelperFactory.getHelper().getTextDAO().getTextByLanguage(description, Locale.getDefault().getLanguage());

        if (text == null) {
            text = HelperFactory.getHelper().getTextDAO().getDefaultText(description);
            text = text != null ? text : new Text("", false, "", description);
        }

        return text;
    }

    public TextOptions getTextDescription() throws SQLException {
       // A screen without a styled description returns null without touching the database.
       if(textDescription == null) {
           return null;
       }
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(this.textDescription.getID());
    }

    public void setTextDescription(TextOptions textDescription) {
        this.textDescription = textDescription;
    }

    public String getTypeBgDescription() {
        return typeBgDescription;
    }

    /**
     * Sets both description background columns in one call, so type and value are always updated
     * as a pair.
     */
    public void setTextBgDescription(String type, String value) {
        typeBgDescription = type;
        valueBgDescription = value;
    }

    public String getValueBgDescription() {
        return valueBgDescription;
    }

}
