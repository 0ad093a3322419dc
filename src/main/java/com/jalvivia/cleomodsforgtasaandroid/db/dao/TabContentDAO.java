/*
 * Reads TabItemContent rows, either all of them or only those attached to one tab through the tab
 * column.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItemContent;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class TabContentDAO extends BaseDaoImpl<TabItemContent, Integer> {
  public TabContentDAO(ConnectionSource connectionSource, Class<TabItemContent> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<TabItemContent> getAllTabContents() throws SQLException {
    return queryForAll();
  }

  public List<TabItemContent> getTabItemContents(int id) throws SQLException {
    QueryBuilder<TabItemContent, Integer> builder = queryBuilder();

    // The int id is compared with LIKE, so without wildcards only rows whose tab key equals it
    // match; for example, 3 matches 3 but not 13, and a tab with no contents yields an empty list.
    builder.where().like("tab", id);
    PreparedQuery<TabItemContent> preparedQuery = builder.prepare();
    return this.query(preparedQuery);
  }
}
