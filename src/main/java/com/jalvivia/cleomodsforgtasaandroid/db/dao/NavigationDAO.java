/*
 * Reads Navigation rows through ORMLite's BaseDaoImpl; its only addition to the inherited CRUD
 * calls is a whole-table load, which yields an empty list when the table is empty.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class NavigationDAO extends BaseDaoImpl<Navigation, Integer> {
  public NavigationDAO(ConnectionSource connectionSource, Class<Navigation> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<Navigation> getAllNavigations() throws SQLException {
    return queryForAll();
  }

}
