/*
 * Looks up button style rows by their styleID column, on top of the CRUD methods that ORMLite's
 * BaseDaoImpl supplies.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.ButtonStyle;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ButtonStyleDAO extends BaseDaoImpl<ButtonStyle, Integer> {
  public ButtonStyleDAO(ConnectionSource connectionSource, Class<ButtonStyle> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public ButtonStyle getButtonStyle(String id) throws SQLException {
    QueryBuilder<ButtonStyle, Integer> queryBuilder = queryBuilder();

    // LIKE without wildcards works as a whole-value match, except that SQLite ignores ASCII case
    // and treats any % or _ in id as wildcards; queryForFirst returns null when no row matches.
    queryBuilder.where().like("styleID", id);
    PreparedQuery<ButtonStyle> preparedQuery = queryBuilder.prepare();
    return this.queryForFirst(preparedQuery);
  }
}
