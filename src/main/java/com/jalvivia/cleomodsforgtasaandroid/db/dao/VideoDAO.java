/*
 * ORMLite data access for Video rows, offering either all rows or the first row whose idVideo
 * column matches a given string.
 */
package com.jalvivia.cleomodsforgtasaandroid.db.dao;

import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class VideoDAO extends BaseDaoImpl<Video, Integer> {
    public VideoDAO(ConnectionSource connectionSource, Class<Video> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Video> getAllVideos() throws SQLException {
        return queryForAll();
    }

    /**
     * Looks up by the idVideo string column, not the integer primary key. Returns null when
     * nothing matches, and only the first row if several share the value.
     */
    public Video getVideo(String idVideo) throws SQLException {
        QueryBuilder<Video, Integer> queryBuilder = queryBuilder();
        queryBuilder.where().like("idVideo", idVideo);
        PreparedQuery<Video> preparedQuery = queryBuilder.prepare();
        return queryForFirst(preparedQuery);
    }
}
