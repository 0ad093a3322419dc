/*
 * Manages one SQLite file through ORMLite with fourteen entity tables and hands out one lazily
 * built DAO per entity. Android runs onCreate when the file is first opened and onUpgrade when
 * DATABASE_VERSION is higher than the stored version. The upgrade drops every table and rebuilds
 * them through onCreate, so all stored rows are lost. Each DAO getter caches its instance in a
 * field until close() clears the fields; after that, the next getter call builds a new DAO over
 * the current connection source.
 */
package com.jalvivia.cleomodsforgtasaandroid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvivia.cleomodsforgtasaandroid.db.dao.ButtonStyleDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.GlobalOptionsDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.ImageDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.LinkDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.NavigationDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.NavigationItemDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.PageContentDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.ScreenDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.SoundDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.TabContentDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.TabItemDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.TextDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.TextOptionsDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.dao.VideoDAO;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.NavigationItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.PageContent;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItem;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.elements.TabItemContent;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Image;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Link;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Sound;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Text;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.items.Video;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.ButtonStyle;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.GlobalOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.options.TextOptions;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Navigation;
import com.jalvivia.cleomodsforgtasaandroid.db.tables.screens.Screen;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of the
 * database. This class also provides the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

  // name of the database file
  private static final String DATABASE_NAME = "database.db";
  // any time you make changes to your database objects, you may have to
  // increase the database version
  private static final int DATABASE_VERSION = 1;

  /**
   * Resolves to "DatabaseHelper" and tags the error lines logged just before onCreate and
   * onUpgrade rethrow.
   */
  private static final String TAG = DatabaseHelper.class.getSimpleName();

  /**
   * Each DAO field is null until its getter first runs, and close() sets it back to null; a new
   * entity needs a field, a getter and a reset line in close() together.
   */
  private TabItemDAO tabDao = null;
  private TabContentDAO tabContentDao = null;
  private PageContentDAO pageContentDao = null;
  private GlobalOptionsDAO globalOptionsDao = null;
  private NavigationDAO navigationDao = null;
  private NavigationItemDAO navigationItemDao = null;
  private ScreenDAO screenDao = null;
  private SoundDAO soundDao = null;
  private TextOptionsDAO textOptionsDao = null;
  private VideoDAO videoDao = null;
  private ImageDAO imageDao = null;
  private ButtonStyleDAO buttonStyleDAO = null;
  private TextDAO textDAO = null;
  private LinkDAO linkDAO = null;

  public DatabaseHelper(Context context) {
    // A null cursor factory makes Android use its default cursor; the version passed here is what
    // Android compares with the stored one to choose between onCreate and onUpgrade.
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * This is called when the database is first created and creates all tables.
   */
  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
    // Each createTable issues a CREATE TABLE without an existence check, so it fails if the table
    // is already there; onCreate therefore relies on running either on a new file or right after
    // onUpgrade has dropped every table. If one call fails, the tables created before it stay in
    // place.
    try {
      TableUtils.createTable(connectionSource, Sound.class);
      TableUtils.createTable(connectionSource, Video.class);
      TableUtils.createTable(connectionSource, PageContent.class);
      TableUtils.createTable(connectionSource, Navigation.class);
      TableUtils.createTable(connectionSource, NavigationItem.class);
      TableUtils.createTable(connectionSource, Screen.class);
      TableUtils.createTable(connectionSource, TextOptions.class);
      TableUtils.createTable(connectionSource, GlobalOptions.class);
      TableUtils.createTable(connectionSource, TabItem.class);
      TableUtils.createTable(connectionSource, TabItemContent.class);
      TableUtils.createTable(connectionSource, Image.class);
      TableUtils.createTable(connectionSource, ButtonStyle.class);
      TableUtils.createTable(connectionSource, Text.class);
      TableUtils.createTable(connectionSource, Link.class);

    } catch (SQLException e) {
      Log.e(TAG, "error creating DB " + DATABASE_NAME);
      // onCreate cannot declare the checked SQLException, so it is wrapped and reaches whoever
      // triggered the database open, and that open fails.
      throw new RuntimeException(e);
    }
  }

  /**
   * This is called when the database version is raised. All tables are dropped
   * and created again.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                        int oldVer, int newVer) {
    // The third argument, true, makes ORMLite ignore errors such as a missing table, so the drop
    // sequence goes on past tables that were never created; the order here does not have to match
    // the creation order.
    try {
      TableUtils.dropTable(connectionSource, TabItem.class, true);
      TableUtils.dropTable(connectionSource, PageContent.class, true);
      TableUtils.dropTable(connectionSource, Navigation.class, true);
      TableUtils.dropTable(connectionSource, NavigationItem.class, true);
      TableUtils.dropTable(connectionSource, Screen.class, true);
      TableUtils.dropTable(connectionSource, Sound.class, true);
      TableUtils.dropTable(connectionSource, TabItemContent.class, true);
      TableUtils.dropTable(connectionSource, TextOptions.class, true);
      TableUtils.dropTable(connectionSource, Video.class, true);
      TableUtils.dropTable(connectionSource, GlobalOptions.class, true);
      TableUtils.dropTable(connectionSource, Image.class, true);
      TableUtils.dropTable(connectionSource, ButtonStyle.class, true);
      TableUtils.dropTable(connectionSource, Text.class, true);
      TableUtils.dropTable(connectionSource, Link.class, true);

      // Rebuilds from the creation list, so every entity class must appear in both lists: a class
      // created there but not dropped here would still exist, and its createTable call would fail.
      onCreate(database, connectionSource);

    } catch (SQLException e) {
      Log.e(TAG, "error upgrading db " + DATABASE_NAME + "from ver " + oldVer);
      // Same wrapping as in onCreate; oldVer is logged so the starting version of the failed
      // upgrade shows in the log.
      throw new RuntimeException(e);
    }
  }

  /**
   * On the first call this builds the DAO on the helper's current connection source, and
   * afterwards it returns the cached instance. If the DAO constructor throws, the field stays null
   * and the next call tries again.
   */
  public ButtonStyleDAO getButtonStyleDao() throws SQLException {
    if (buttonStyleDAO == null) {
      buttonStyleDAO = new ButtonStyleDAO(getConnectionSource(), ButtonStyle.class);
    }
    return buttonStyleDAO;
  }

  /**
   * Uses the same lazy pattern as getButtonStyleDao, as do all the getters below, each bound to
   * its own entity class.
   */
  public TabItemDAO getTabItemDao() throws SQLException {
    if (null == tabDao) {
      tabDao = new TabItemDAO(getConnectionSource(), TabItem.class);
    }
    return tabDao;
  }

  public PageContentDAO getPageContentDao() throws SQLException {
    if (null == pageContentDao) {
      pageContentDao = new PageContentDAO(getConnectionSource(), PageContent.class);
    }
    return pageContentDao;
  }

  public GlobalOptionsDAO getGlobalOptionsDao() throws SQLException {
    if (null == globalOptionsDao) {
      globalOptionsDao = new GlobalOptionsDAO(getConnectionSource(), GlobalOptions.class);
    }
    return globalOptionsDao;
  }
  public NavigationDAO getNavigationDao() throws SQLException {
    if (null == navigationDao) {
      navigationDao = new NavigationDAO(getConnectionSource(), Navigation.class);
    }
    return navigationDao;
  }
  public NavigationItemDAO getNavigationItemDao() throws SQLException {
    if (null == navigationItemDao) {
      navigationItemDao = new NavigationItemDAO(getConnectionSource(), NavigationItem.class);
    }
    return navigationItemDao;
  }
  public ScreenDAO getScreenDao() throws SQLException {
    if (null == screenDao) {
      screenDao = new ScreenDAO(getConnectionSource(), Screen.class);
    }
    return screenDao;
  }
  public SoundDAO getSoundDao() throws SQLException {
    if (null == soundDao) {
      soundDao = new SoundDAO(getConnectionSource(), Sound.class);
    }
    return soundDao;
  }
  /**
   * Returns the DAO for TabItemContent rows, which is the table that TabContentDAO filters by its
   * "tab" column.
   */
  public TabContentDAO getTabContentsDao() throws SQLException {
    if (null == tabContentDao) {
      tabContentDao = new TabContentDAO(getConnectionSource(), TabItemContent.class);
    }
    return tabContentDao;
  }
  public TextOptionsDAO getTextOptionsDao() throws SQLException {
    if (null == textOptionsDao) {
      textOptionsDao = new TextOptionsDAO(getConnectionSource(), TextOptions.class);
    }
    return textOptionsDao;
  }
  public VideoDAO getVideoDao() throws SQLException {
    if (null == videoDao) {
      videoDao = new VideoDAO(getConnectionSource(), Video.class);
    }
    return videoDao;
  }

  public ImageDAO getImageDao() throws SQLException {
    if (null == imageDao) {
      imageDao = new ImageDAO(getConnectionSource(), Image.class);
    }
    return imageDao;
  }

  public TextDAO getTextDAO() throws SQLException {
    if (null == textDAO) {
      textDAO = new TextDAO(getConnectionSource(), Text.class);
    }
    return textDAO;
  }

  public LinkDAO getLinkDAO() throws SQLException {
    if (null == linkDAO) {
      linkDAO = new LinkDAO(getConnectionSource(), Link.class);
    }
    return linkDAO;
  }

  /**
   * Close the database connections and clear any cached DAOs.
   */
  @Override
  public void close() {
    // The parent closes the connection source first. Clearing the fields afterwards stops the
    // getters from returning DAOs built on that closed source, so the next getter call creates
    // fresh ones.
    super.close();
    tabDao = null;
    tabContentDao = null;
    pageContentDao = null;
    globalOptionsDao = null;
    navigationDao = null;
    navigationItemDao = null;
    screenDao = null;
    soundDao = null;
    textOptionsDao = null;
    videoDao = null;
    imageDao = null;
    buttonStyleDAO = null;
    textDAO = null;
    linkDAO = null;
  }
}
