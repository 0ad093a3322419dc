/*
 * A persisted navigation entry tied to a Navigation row, naming a target screen and carrying an
 * optional title, image, color and position. Only the navigation and screen are set by the
 * constructor; the other fields are filled through setters. The title is a foreign TextOptions
 * reference that getTitle reloads in full from the database.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.elements;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

public class NavigationItem {
    public static final String NAME_FIELD_ID = "navigation";
    public static final String NAME_FIELD_SCREEN = "screen";
    public static final String NAME_FIELD_TITLE = "title";


    @DatabaseField(generatedId = true)
    private int Id;

    /**
     * Stored as the TextOptions id. Until it is refreshed, the object ORMLite puts here carries
     * only that id.
     */
    @DatabaseField(columnName = NAME_FIELD_TITLE, foreign = true)
    private TextOptions title;

    @DatabaseField(columnName = "screen", dataType = DataType.STRING)
    private String screen;

    @DatabaseField(columnName = "navigation", foreign = true)
    private Navigation navigation;

    @DatabaseField(columnName = "image", dataType = DataType.STRING)
    private String image;

    @DatabaseField(columnName = "color", dataType = DataType.STRING)
    private String color;

    @DatabaseField(columnName = "position", dataType = DataType.STRING)
    private String position;

    public NavigationItem() {
    }

    /**
     * The screen is kept as a plain string, not as a foreign key.
     */
    public NavigationItem(Navigation navigation, String screen) {
        this.screen = screen;
        this.navigation = navigation;
    }

    public void setTitle(TextOptions textOptions) {
        this.title = textOptions;
    }

    /**
     * Re-reads the option row by id so callers get all its columns. Returns null when no title is
     * set, and also returns null if no row with that id exists.
     */
    public TextOptions getTitle() throws SQLException {
        if (title == null)
            return null;
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(title.getID());
    }

    public String getScreen() {
        return screen;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
