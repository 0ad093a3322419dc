/*
 * Reads TabItem rows four ways: the whole table, one row by its idTabItem string, the rows
 * attached to a screen, and the rows whose tab_item column refers to another tab item. The screen
 * and tab_item queries take int keys and return lists, which are empty when nothing matches.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class TabItemDAO extends BaseDaoImpl<TabItem, Integer> {
  public TabItemDAO(ConnectionSource connectionSource, Class<TabItem> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<TabItem> getAllTabItems() throws SQLException {
    return queryForAll();
  }

  public TabItem getTab(String id) throws SQLException {
    QueryBuilder<TabItem, Integer> builder = queryBuilder();

    // With LIKE, ASCII case is ignored and any % or _ in id act as wildcards; queryForFirst
    // returns null when nothing matches.
    builder.where().like("idTabItem", id);
    PreparedQuery<TabItem> preparedQuery = builder.prepare();
    return this.queryForFirst(preparedQuery);
  }

  public List<TabItem> getTabsFromScreen(int id) throws SQLException {
    QueryBuilder<TabItem, Integer> builder = queryBuilder();

    builder.where().like("screen", id);
    PreparedQuery<TabItem> preparedQuery = builder.prepare();
    return this.query(preparedQuery);
  }

  public List<TabItem> getItemsFromTab(int id) throws SQLException {
    QueryBuilder<TabItem, Integer> builder = queryBuilder();

    // Filters on the tab_item column, unlike getTab, which filters on idTabItem; the int key must
    // match exactly because it carries no wildcards.
    builder.where().like("tab_item", id);
    PreparedQuery<TabItem> preparedQuery = builder.prepare();
    return this.query(preparedQuery);
  }
}
