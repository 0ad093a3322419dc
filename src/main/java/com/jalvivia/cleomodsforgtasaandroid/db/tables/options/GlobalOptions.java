/*
 * ORMLite-mapped row of app-wide settings: a splash string and a foreign reference to a
 * TextOptions row for player text. getPlayerText does not return the stored reference. It re-reads
 * that row by id through the shared helper's DAO, so the result reflects the database and the call
 * can throw SQLException.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.tables.options;

import com.jalvivia.cleomodsforgtasaandroid.db.factory.HelperFactory;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;

public class GlobalOptions {

    public static final String NAME_FIELD_PLAYER_TEXT = "player_text";
    public static final String NAME_FIELD_SPLASH = "splash";

    @DatabaseField(generatedId = true)
    private int Id;
    @DatabaseField( dataType = DataType.STRING, columnName = NAME_FIELD_SPLASH)
    private String splash;

    @DatabaseField(columnName = NAME_FIELD_PLAYER_TEXT, foreign = true)
    private TextOptions playerText;

    public GlobalOptions() {

    }

    public GlobalOptions(String splash) {
        this.splash = splash;
    }

    public String getSplash() {
        return splash;
    }

    public TextOptions getPlayerText() throws SQLException{
        return HelperFactory.getHelper().getTextOptionsDao().getTextOptions(this.playerText.getID());
    }

    public void setPlayer_text(TextOptions player_text) {
        this.playerText = player_text;
    }

}
