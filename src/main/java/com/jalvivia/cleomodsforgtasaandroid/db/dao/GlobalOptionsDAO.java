/*
 * Reads GlobalOptions rows through ORMLite's BaseDaoImpl and adds one call that loads the whole
 * table.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.GlobalOptions;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class GlobalOptionsDAO extends BaseDaoImpl<GlobalOptions, Integer> {
  public GlobalOptionsDAO(ConnectionSource connectionSource, Class<GlobalOptions> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<GlobalOptions> getAllGlobalOptions() throws SQLException {
    // Returns every row as a list, which is empty rather than null when the table has none.
    return queryForAll();
  }
}
