/*
 * Reads Image rows through ORMLite, either all of them or only those whose foreign column points
 * at a given tab item or screen.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Image;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class ImageDAO extends BaseDaoImpl<Image, Integer> {
  public ImageDAO(ConnectionSource connectionSource, Class<Image> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<Image> getAllImages() throws SQLException {
    return queryForAll();
  }

  public List<Image> getImagesFromTab(int id) throws SQLException {
    QueryBuilder<Image, Integer> builder = queryBuilder();
    // The int id is compared with LIKE against the stored key, so 5 matches a row holding 5 but
    // not one holding 15; no match gives an empty list.
    builder.where().like("TabItem", id);
    PreparedQuery<Image> query = builder.prepare();
    return query(query);
  }

  public List<Image> getImagesFromScreen(int id) throws SQLException {
    QueryBuilder<Image, Integer> builder = queryBuilder();
    // Performs the same lookup as getImagesFromTab, but against the Screen column instead of
    // TabItem.
    builder.where().like("Screen", id);
    PreparedQuery<Image> query = builder.prepare();
    return query(query);
  }
}
