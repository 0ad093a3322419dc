/*
 * ORMLite-mapped row describing a video by identifier and value strings, with title and
 * description held as foreign references to TextOptions rows. The setters store the reference as
 * given. The getters do not return that stored object; they re-read the row by its id through the
 * shared helper's TextOptions DAO. The result therefore reflects the database, and a failed lookup
 * surfaces to the caller as SQLException.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.items;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

public class Video {

    public static final String NAME_FIELD_ID = "idVideo";
    public static final String NAME_FIELD_VALUE = "value";
    public static final String NAME_FIELD_TITLE = "title";
    public static final String NAME_FIELD_DESCRIPTION = "description";

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField(columnName = NAME_FIELD_ID, dataType = DataType.STRING)
    private String idVideo;
    @DatabaseField(columnName = NAME_FIELD_VALUE, dataType = DataType.STRING)
    private String value;

    @DatabaseField(columnName = NAME_FIELD_TITLE, foreign = true)
    private TextOptions title;

    @DatabaseField(columnName = NAME_FIELD_DESCRIPTION, foreign = true)
    private TextOptions description;

    public Video() {
    }


    public Video(String id, String value) {
        this.idVideo = id;
        this.value = value;
    }

    public void setTitle(TextOptions title) {
        this.title = title;
    }

    /**
     * Only the id of the stored reference is used. A foreign field that ORMLite loaded with just
     * its id still yields a fully read TextOptions.
     */
    public TextOptions getTitle() throws SQLException {
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(this.title.getID());
    }

    public void setDescription(TextOptions description) {
        this.description = description;
    }

    public TextOptions getDescription() throws SQLException {
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(this.description.getID());
    }

    public String getVideoId() {
        return idVideo;
    }

    public String getValue() {
        return value;
    }
}
