/*
 * Reads PageContent rows, either all of them or only those linked to one screen through the screen
 * column.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.PageContent;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PageContentDAO extends BaseDaoImpl<PageContent, Integer> {
  public PageContentDAO(ConnectionSource connectionSource, Class<PageContent> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<PageContent> getAllPageContents() throws SQLException {
    return queryForAll();
  }

  public List<PageContent> getPageContents(int id) throws SQLException {
    QueryBuilder<PageContent, Integer> builder = queryBuilder();

    // Matches the screen column against the int id with LIKE, so without wildcards only the exact
    // key matches; a screen with no contents gives an empty list, not null.
    builder.where().like("screen", id);
    PreparedQuery<PageContent> preparedQuery = builder.prepare();
    return this.query(preparedQuery);
  }
}
