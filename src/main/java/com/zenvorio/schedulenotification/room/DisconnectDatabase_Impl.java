/*
 * A Room database implementation written in the shape of generated code. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates or drops both tables, stamps the identity hash and
 * forwards lifecycle events to the registered callbacks. The invalidation tracker watches both
 * tables so LiveData queries re-run after writes. disconnectDao lazily builds one DAO per database
 * instance with double-checked locking.
 */
package com.zenvorio.schedulenotification.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of DisconnectDatabase, written in the form Room's annotation processor
 * generates. It creates both tables and hands out the one DisconnectDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DisconnectDatabase_Impl extends DisconnectDatabase {
  // Volatile so the unlocked read in disconnectDao sees a fully built DAO.
  private volatile DisconnectDao _disconnectDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) gives schema version 1, the same as the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The columns match AppSchedule's fields, with booleans as INTEGER NOT NULL. Changing the
        // entity without this statement breaks the stored schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AppSchedule` (`id` TEXT NOT NULL, `package_name` TEXT, `app_name` TEXT, `notification_title` TEXT, `notification_content` TEXT, `weekdays` TEXT, `start_hour` INTEGER NOT NULL, `start_minute` INTEGER NOT NULL, `end_hour` INTEGER NOT NULL, `end_minute` INTEGER NOT NULL, `title_comparison` TEXT, `content_comparison` TEXT, `silent` INTEGER NOT NULL, `whitelist` INTEGER NOT NULL, `snooze` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `blocked` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationHistory` (`id` TEXT NOT NULL, `package_name` TEXT, `notification_title` TEXT, `notification_content` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room compares this stored hash with the one passed to RoomOpenHelper below, so the two
        // strings must stay equal.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'disconnect-schema-1')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Used on a destructive migration; both tables are dropped before the callbacks hear of
        // it.
        db.execSQL("DROP TABLE IF EXISTS `AppSchedule`");
        db.execSQL("DROP TABLE IF EXISTS `NotificationHistory`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set before the callbacks run, so a callback
        // can already query and be observed.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Version 1 is the only schema, so there is no migrated table to check.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "disconnect-schema-1", "disconnect-schema-1");
    // config.name is the file name given to Room's builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppSchedule", "NotificationHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AppSchedule`");
      _db.execSQL("DELETE FROM `NotificationHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends, and VACUUM runs only outside a
      // transaction, since SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DisconnectDao.class, DisconnectDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations, so the list below is empty too.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  public DisconnectDao disconnectDao() {
    // The fast path skips the lock once the DAO exists; the second null check inside the lock
    // keeps two threads from building two DAOs.
    if (_disconnectDao != null) {
      return _disconnectDao;
    } else {
      synchronized(this) {
        if(_disconnectDao == null) {
          _disconnectDao = new DisconnectDao_Impl(this);
        }
        return _disconnectDao;
      }
    }
  }
}
