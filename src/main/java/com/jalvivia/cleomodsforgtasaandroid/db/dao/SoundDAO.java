/*
 * Reads Sound rows, either the whole table or the first row whose idSound column matches a string
 * id.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Sound;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class SoundDAO extends BaseDaoImpl<Sound, Integer> {
  public SoundDAO(ConnectionSource connectionSource, Class<Sound> dataClass) throws SQLException {
    super(connectionSource, dataClass);
  }

  public List<Sound> getAllSounds() throws SQLException {
    return queryForAll();
  }

  public Sound getSound(String id) throws SQLException {
    QueryBuilder<Sound, Integer> builder = queryBuilder();
    // LIKE makes the lookup ignore ASCII case and treats % or _ in id as wildcards; when several
    // rows match, queryForFirst returns only the first one, and it returns null when none match.
    builder.where().like("idSound", id);

    PreparedQuery<Sound> query = builder.prepare();
    return this.queryForFirst(query);
  }
}
