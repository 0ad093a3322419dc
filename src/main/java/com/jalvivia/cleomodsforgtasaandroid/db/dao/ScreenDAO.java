/*
 * Reads Screen rows, either the whole table or the first row whose idScreen column matches a
 * string id.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ScreenDAO extends BaseDaoImpl<Screen, Integer> {
  public ScreenDAO(ConnectionSource connectionSource, Class<Screen> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<Screen> getAllScreens() throws SQLException {
    return queryForAll();
  }

  public Screen getScreen(String id) throws SQLException {
    QueryBuilder<Screen, Integer> builder = queryBuilder();
    // LIKE makes the lookup ignore ASCII case and treats % or _ in id as wildcards; when several
    // rows match, queryForFirst returns only the first one, and it returns null when none match.
    builder.where().like("idScreen", id);

    PreparedQuery<Screen> query = builder.prepare();
    return this.queryForFirst(query);
  }
}
