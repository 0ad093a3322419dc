/*
 * ORMLite data access for Text rows, adding two lookups that each return the first row matching a
 * text key plus one more condition, or null when nothing matches. Content and TabItem call them in
 * order: the language lookup first, then the default row.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class TextDAO extends BaseDaoImpl<Text, Integer> {
    public TextDAO(ConnectionSource connectionSource, Class<Text> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Finds the row flagged default for a key. With no wildcards in the argument, LIKE compares
     * against the whole column value.
     */
    public Text getDefaultText(String id) throws SQLException {
        QueryBuilder<Text, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().like("textID", id).and().like("default", true);
        PreparedQuery<Text> preparedQuery = queryBuilder.prepare();
        return queryForFirst(preparedQuery);
    }

    /**
     * The language is matched as given, such as "en" from Locale.getDefault().getLanguage(). Only
     * the first row is returned if several match.
     */
    public Text getTextByLanguage(String idText, String language) throws SQLException {
        QueryBuilder<Text, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().like("textID", idText).and().like("language", language);
        PreparedQuery<Text> preparedQuery = queryBuilder.prepare();
        return queryForFirst(preparedQuery);
    }

}
