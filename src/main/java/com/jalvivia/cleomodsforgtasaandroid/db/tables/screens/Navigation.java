/*
 * ORMLite-mapped row of navigation settings: an enabled flag, a type, a background given as a type
 * and a value, a default page and a logo path. Every field has a non-null initializer (false or an
 * empty string). An instance made by the implicit constructor therefore reads back empty values
 * instead of nulls. State changes only through the individual setters, since no constructor takes
 * values.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.screens;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Navigation {
    public static final String NAME_FIELD_ENABLED = "enabled";
    public static final String NAME_FIELD_BACKGROUND_TYPE = "background_type";
    public static final String NAME_FIELD_BACKGROUND_VALUE = "background_value";
    public static final String NAME_FIELD_TYPE = "type";
    public static final String NAME_FIELD_DEFAULT_PAGE = "default_page";
    public static final String NAME_FIELD_LOGO = "logo";

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(columnName = NAME_FIELD_ENABLED, dataType = DataType.BOOLEAN)
    private boolean enabled = false;
    /**
     * The background is stored as two string columns, a type and a value. Separate accessors set
     * and read them, with no check that the two agree.
     */
    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_TYPE, dataType = DataType.STRING)
    private String typeBg = "";
    @DatabaseField(columnName = NAME_FIELD_BACKGROUND_VALUE, dataType = DataType.STRING)
    private String valueBg = "";
    @DatabaseField(columnName = NAME_FIELD_TYPE, dataType = DataType.STRING)
    private String type = "";
    @DatabaseField(columnName = NAME_FIELD_DEFAULT_PAGE, dataType = DataType.STRING)
    private String default_page = "";
    @DatabaseField(columnName = NAME_FIELD_LOGO, dataType = DataType.STRING)
    private String logo = "";

    /**
     * Stores whatever path is given, including null, which replaces the empty-string default.
     */
    public void setLogo(String path) {
        this.logo = path;
    }

    public String getLogo() {
        return logo;
    }

    public void setTypeBg(String type) {
        typeBg = type;
    }

    public String getTypeBg() {
        return typeBg;
    }

    public void setValueBg(String value) {
        valueBg = value;
    }

    public String getValueBg() {
        return valueBg;
    }

        public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDefaultPage(String default_page) {
        this.default_page = default_page;
    }

    public String getDefault_page() {
        return default_page;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
