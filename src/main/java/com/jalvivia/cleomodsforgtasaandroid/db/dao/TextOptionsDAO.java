/*
 * ORMLite data access for TextOptions rows. One method returns every row; the other fetches a
 * single row by its id. NavigationItem and TabItem use the single-row lookup to load full option
 * rows from foreign fields that hold only the id.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class TextOptionsDAO extends BaseDaoImpl<TextOptions, Integer> {

    public TextOptionsDAO(ConnectionSource connectionSource, Class<TextOptions> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<TextOptions> getAllTextOptions() throws SQLException {
        return queryForAll();
    }

    /**
     * Returns null when no row has this id. The int is bound into a LIKE condition on the id
     * column.
     */
    public TextOptions getTextOptions(int id) throws SQLException {
        QueryBuilder<TextOptions, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().like("id", id);
        PreparedQuery<TextOptions> preparedQuery = queryBuilder.prepare();
        return queryForFirst(preparedQuery);
    }

}
