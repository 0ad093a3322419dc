/*
 * Reads Link rows through ORMLite's BaseDaoImpl; besides the inherited CRUD calls, it adds only a
 * whole-table load, which returns an empty list when there are no links.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Link;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class LinkDAO extends BaseDaoImpl<Link, Integer> {
  public LinkDAO(ConnectionSource connectionSource, Class<Link> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<Link> getAllLinks() throws  SQLException {
    return queryForAll();
  }
}
