/*
 * Reads NavigationItem rows through ORMLite's BaseDaoImpl; its only addition to the inherited CRUD
 * calls is a whole-table load, which returns an empty list when no items are stored.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.NavigationItem;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class NavigationItemDAO extends BaseDaoImpl<NavigationItem, Integer> {
  public NavigationItemDAO(ConnectionSource connectionSource, Class<NavigationItem> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<NavigationItem> getAllNavigationItems() throws SQLException {
    return queryForAll();
  }
}
