/*
 * Stores and reads app schedules and notification history in SQLite through Room, copying each row
 * to or from an AppSchedule or NotificationHistory object field by field. The constructor builds
 * reusable write helpers once: insert and update adapters that bind every entity field to a
 * positional statement, and fixed statements for bulk blocking, unblocking and deleting by
 * package. Each write method wraps its statement in its own transaction on the shared database, so
 * a failure rolls that one write back. Read methods bind their arguments, walk a cursor and fill a
 * new object per row, turning 0/1 integer columns into booleans. Two reads return LiveData that
 * re-runs its query whenever its table changes; the others run at once on the calling thread and
 * return a plain list.
 */
package com.zenvorio.schedulenotification.room;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DisconnectDao against a single RoomDatabase. Every statement and adapter lives in a
 * final field built once in the constructor, so a compiled write statement is acquired, used and
 * released on each call rather than rebuilt. The unchecked-warning suppression covers the
 * anonymous generic adapters and callables below.
 */
@SuppressWarnings("unchecked")
public final class DisconnectDao_Impl implements DisconnectDao {
  /**
   * Database every method runs against; writes open and close transactions on it, reads query
   * through it, and the LiveData methods register their table names with its invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Writes one AppSchedule row with all 17 columns; used only by insertAppSchedule.
   */
  private final EntityInsertionAdapter<AppSchedule> __insertionAdapterOfAppSchedule;

  /**
   * Writes one NotificationHistory row with its 5 columns; used only by insertNotificationHistory.
   */
  private final EntityInsertionAdapter<NotificationHistory> __insertionAdapterOfNotificationHistory;

  /**
   * Rewrites every column of an existing AppSchedule row, matching the row by its id; used by
   * updateEnabledAppSchedule.
   */
  private final EntityDeletionOrUpdateAdapter<AppSchedule> __updateAdapterOfAppSchedule;

  /**
   * Reusable UPDATE that sets blocked on every schedule except one chosen row; see
   * blockAllButFirst.
   */
  private final SharedSQLiteStatement __preparedStmtOfBlockAllButFirst;

  /**
   * Reusable UPDATE that clears blocked on all schedules at once.
   */
  private final SharedSQLiteStatement __preparedStmtOfUnblockAll;

  /**
   * Reusable DELETE keyed on package_name, with one bound argument per call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllAppSchedulesByPackageName;

  /**
   * Builds all adapters and statements against the given database; they only hold SQL text and
   * binding logic here, and each compiles its statement when first acquired by a write method.
   */
  public DisconnectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter for AppSchedule; the column list in createQuery and the bind indexes below
    // must stay in the same order, since parameters are matched by position, not by name.
    this.__insertionAdapterOfAppSchedule = new EntityInsertionAdapter<AppSchedule>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint conflict on this row aborts the statement and surfaces as an
        // exception, which then skips setTransactionSuccessful in insertAppSchedule so the insert
        // is rolled back.
        return "INSERT OR ABORT INTO `AppSchedule` (`id`,`package_name`,`app_name`,`notification_title`,`notification_content`,`weekdays`,`start_hour`,`start_minute`,`end_hour`,`end_minute`,`title_comparison`,`content_comparison`,`silent`,`whitelist`,`snooze`,`enabled`,`blocked`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSchedule value) {
        // Each string field is bound as SQL NULL when the Java field is null, since bindString
        // expects a non-null value; the column then stores NULL, which the read methods turn back
        // into null.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.packageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        if (value.notificationTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.notificationTitle);
        }
        if (value.notificationContent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.notificationContent);
        }
        if (value.weekdays == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.weekdays);
        }
        // Hours and minutes are bound as-is with no range check, so any int the object holds, such
        // as 25 or -1, is stored unchanged.
        stmt.bindLong(7, value.startHour);
        stmt.bindLong(8, value.startMinute);
        stmt.bindLong(9, value.endHour);
        stmt.bindLong(10, value.endMinute);
        if (value.title_comparison == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.title_comparison);
        }
        if (value.content_comparison == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.content_comparison);
        }
        // Booleans are stored as integers: true becomes 1 and false becomes 0; the read methods
        // reverse this with a nonzero test, and the filtered queries compare these columns with
        // literal 1 and 0.
        final int _tmp;
        _tmp = value.silent ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.whitelist ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.snooze ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.enabled ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.blocked ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
      }
    };
    // Insert adapter for NotificationHistory; its five placeholders follow id, package_name,
    // notification_title, notification_content and timestamp in that order.
    this.__insertionAdapterOfNotificationHistory = new EntityInsertionAdapter<NotificationHistory>(__db) {
      @Override
      public String createQuery() {
        // Same OR ABORT rule as the schedule insert: a conflicting row throws and the surrounding
        // transaction in insertNotificationHistory is rolled back.
        return "INSERT OR ABORT INTO `NotificationHistory` (`id`,`package_name`,`notification_title`,`notification_content`,`timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationHistory value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.packageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageName);
        }
        if (value.notificationTitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.notificationTitle);
        }
        if (value.notificationContent == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.notificationContent);
        }
        // The timestamp is a long bound directly; getNotificationsHistoryLastDay compares it with
        // a value in milliseconds, so callers are expected to store epoch milliseconds here.
        stmt.bindLong(5, value.timestamp);
      }
    };
    // Update adapter for AppSchedule; it writes all 17 columns, including id itself, and locates
    // the row through the extra WHERE parameter.
    this.__updateAdapterOfAppSchedule = new EntityDeletionOrUpdateAdapter<AppSchedule>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 18 in the WHERE clause is the row key; when no row has that id the statement
        // changes nothing and no error is raised.
        return "UPDATE OR ABORT `AppSchedule` SET `id` = ?,`package_name` = ?,`app_name` = ?,`notification_title` = ?,`notification_content` = ?,`weekdays` = ?,`start_hour` = ?,`start_minute` = ?,`end_hour` = ?,`end_minute` = ?,`title_comparison` = ?,`content_comparison` = ?,`silent` = ?,`whitelist` = ?,`snooze` = ?,`enabled` = ?,`blocked` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppSchedule value) {
        // Parameters 1 to 17 are bound exactly as in the insert adapter, so both must be kept in
        // step when a column is added or moved.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.packageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        if (value.notificationTitle == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.notificationTitle);
        }
        if (value.notificationContent == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.notificationContent);
        }
        if (value.weekdays == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.weekdays);
        }
        stmt.bindLong(7, value.startHour);
        stmt.bindLong(8, value.startMinute);
        stmt.bindLong(9, value.endHour);
        stmt.bindLong(10, value.endMinute);
        if (value.title_comparison == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.title_comparison);
        }
        if (value.content_comparison == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.content_comparison);
        }
        final int _tmp;
        _tmp = value.silent ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.whitelist ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.snooze ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.enabled ? 1 : 0;
        stmt.bindLong(16, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.blocked ? 1 : 0;
        stmt.bindLong(17, _tmp_4);
        // The id is bound a second time as parameter 18 for the WHERE clause; a null id binds
        // NULL, and id = NULL is never true in SQL, so such an object updates no row.
        if (value.id == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.id);
        }
      }
    };
    // Statement behind blockAllButFirst; it takes no arguments, so the same compiled form serves
    // every call.
    this.__preparedStmtOfBlockAllButFirst = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery keeps the single row whose app_name sorts first; every other row gets
        // blocked = 1 and the kept row's blocked value is left as it was. Example: rows named "B",
        // "A", "C" leave "A" untouched and set blocked on "B" and "C". In SQLite a NULL app_name
        // sorts before any text, and if the kept row's id is NULL then id NOT IN (NULL) is never
        // true, so no row changes.
        String _query = "UPDATE AppSchedule SET blocked = 1 WHERE id NOT IN (SELECT id FROM AppSchedule ORDER BY app_name ASC LIMIT 1)";
        return _query;
      }
    };
    // Statement behind unblockAll; it takes no arguments.
    this.__preparedStmtOfUnblockAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every AppSchedule row is set to blocked = 0, including rows that
        // were already 0.
        String _query = "UPDATE AppSchedule SET blocked = 0";
        return _query;
      }
    };
    // Statement behind deleteAllAppSchedulesByPackageName; its single placeholder is bound per
    // call.
    this.__preparedStmtOfDeleteAllAppSchedulesByPackageName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every row with that package_name, so several schedules for one package all go in
        // one call; deleting a package with no rows changes nothing.
        String _query = "DELETE FROM AppSchedule WHERE package_name = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts one schedule inside its own transaction; a constraint conflict throws out of this
   * method after the transaction is rolled back.
   */
  @Override
  public void insertAppSchedule(AppSchedule appSchedule) {
    // Room check that this blocking call is not made while a suspending transaction is open on the
    // database.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: if insert throws, setTransactionSuccessful is skipped and
    // endTransaction in the finally block rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAppSchedule.insert(appSchedule);
      // Only reached when the insert returned normally; without it endTransaction would roll the
      // insert back even on success.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure so the transaction is never left open on this thread.
      __db.endTransaction();
    }
  }

  /**
   * Inserts one history entry with the same transaction pattern as insertAppSchedule; the LiveData
   * from getNotificationsHistory is notified once this transaction commits.
   */
  @Override
  public void insertNotificationHistory(NotificationHistory notificationHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationHistory.insert(notificationHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Despite the method name, handle writes every column of the given schedule, not only enabled,
   * so the caller must pass a fully populated object to avoid overwriting other fields with
   * defaults.
   */
  @Override
  public void updateEnabledAppSchedule(AppSchedule appSchedule) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the number of rows changed, which is discarded here; a schedule whose id is not in
      // the table is silently ignored.
      __updateAdapterOfAppSchedule.handle(appSchedule);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocks all schedules but the one whose app_name sorts first, in a single UPDATE inside a
   * transaction; on an empty table nothing changes.
   */
  @Override
  public void blockAllButFirst() {
    __db.assertNotSuspendingTransaction();
    // Acquires the shared compiled statement; it must be handed back with release, done in the
    // finally block, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfBlockAllButFirst.acquire();
    __db.beginTransaction();
    try {
      // Runs the UPDATE; the count of changed rows is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, on both the success and the failure path, so the statement
      // is never held after the call returns.
      __preparedStmtOfBlockAllButFirst.release(_stmt);
    }
  }

  /**
   * Clears blocked on every schedule in one UPDATE inside a transaction, undoing blockAllButFirst;
   * it also clears blocked on rows that were blocked by any other path.
   */
  @Override
  public void unblockAll() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction, release order as blockAllButFirst.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUnblockAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUnblockAll.release(_stmt);
    }
  }

  /**
   * Removes every schedule for one package in a single DELETE inside a transaction.
   */
  @Override
  public void deleteAllAppSchedulesByPackageName(String packageName) {
    __db.assertNotSuspendingTransaction();
    // The package name is bound before the transaction begins; binding only sets a parameter and
    // does not touch the database.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllAppSchedulesByPackageName.acquire();
    int _argIndex = 1;
    // A null package name binds NULL, and package_name = NULL never matches, so a null argument
    // deletes nothing instead of failing.
    if (packageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, packageName);
    }
    // Deletion runs inside the transaction so that, once committed, observers of AppSchedule such
    // as getAllAppSchedules are told the table changed.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllAppSchedulesByPackageName.release(_stmt);
    }
  }

  /**
   * Returns an observable list of all schedules ordered by package name; the query runs when the
   * LiveData is observed and again after each committed write to AppSchedule.
   */
  @Override
  public LiveData<List<AppSchedule>> getAllAppSchedules() {
    // Ascending package_name ordering; rows with the same package have no order set by this query.
    final String _sql = "SELECT * FROM AppSchedule ORDER BY package_name ASC";
    // The query has no arguments, so the statement is acquired once here and reused by every
    // re-run of the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches the AppSchedule table; the false flag means each re-run is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"AppSchedule"}, false, new Callable<List<AppSchedule>>() {
      @Override
      public List<AppSchedule> call() throws Exception {
        // Each call opens a fresh cursor on the same statement; the cursor is closed in finally
        // while the statement stays held for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than per row; a missing
          // column fails here before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
          final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
          final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
          final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
          final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
          final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
          final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
          final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
          final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
          final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
          final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
          final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
          final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
          final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
          final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
          // The list is presized to the row count so adding rows does not grow it; an empty table
          // yields an empty list, never null.
          final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
          // moveToNext starts before the first row, so each pass visits one row and the loop ends
          // after the last one.
          while(_cursor.moveToNext()) {
            final AppSchedule _item;
            _item = new AppSchedule();
            // Nullable string columns are checked with isNull first so SQL NULL becomes Java null
            // rather than whatever getString returns for a NULL.
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _item.packageName = null;
            } else {
              _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _item.appName = null;
            } else {
              _item.appName = _cursor.getString(_cursorIndexOfAppName);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
              _item.notificationTitle = null;
            } else {
              _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
            }
            if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
              _item.notificationContent = null;
            } else {
              _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
            }
            if (_cursor.isNull(_cursorIndexOfWeekdays)) {
              _item.weekdays = null;
            } else {
              _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
            }
            // The four time columns are read as plain ints with no null check, matching how they
            // were bound with bindLong.
            _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
            _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
            _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
            _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
            if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
              _item.title_comparison = null;
            } else {
              _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
            }
            if (_cursor.isNull(_cursorIndexOfContentComparison)) {
              _item.content_comparison = null;
            } else {
              _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
            }
            // Flags are decoded as nonzero equals true, so a stored 1 reads as true, 0 as false,
            // and any other nonzero value such as 2 also reads as true.
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSilent);
            _item.silent = _tmp != 0;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
            _item.whitelist = _tmp_1 != 0;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
            _item.snooze = _tmp_2 != 0;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
            _item.enabled = _tmp_3 != 0;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
            _item.blocked = _tmp_4 != 0;
            _result.add(_item);
          }
          // A new list of new objects is built on every run, so the LiveData emits a different
          // list instance after each change to the table.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The shared statement is returned to Room's pool only when this callable is finalized,
      // which happens after the LiveData and its callable are no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns schedules whose package_name is any of the given names, ordered by package name; the
   * IN list is built with one placeholder per array element, so the SQL text changes with the
   * array length.
   */
  @Override
  public List<AppSchedule> loadAllAppSchedulesByPackageNames(String[] packageNames) {
    // The SQL is assembled at call time rather than held in a field, because the number of
    // placeholders depends on the input.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM AppSchedule WHERE package_name IN (");
    // A null array throws here, since its length is read directly; duplicate names each get a
    // placeholder but cannot produce duplicate rows, because IN only tests membership.
    final int _inputSize = packageNames.length;
    // Appends comma-separated question marks: for 3 names the text becomes IN (?,?,?) and the
    // statement is acquired with 3 arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY package_name ASC");
    final String _sql = _stringBuilder.toString();
    // Argument count equals the number of placeholders; the leading 0 means no other parameters
    // precede the IN list.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds names to positions 1, 2, 3 and so on in array order, matching the placeholders; a null
    // element binds NULL, which matches no row.
    for (String _item : packageNames) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Checked after binding and before any database access, so misuse fails before the query opens
    // a cursor.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the calling thread and returns rows in package_name order.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      // Each row is copied into a new AppSchedule field by field with the same null and flag
      // handling as getAllAppSchedules.
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      // The loop variable is _item_1 because _item is already the loop variable over packageNames
      // above.
      while(_cursor.moveToNext()) {
        final AppSchedule _item_1;
        _item_1 = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item_1.id = null;
        } else {
          _item_1.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item_1.packageName = null;
        } else {
          _item_1.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item_1.appName = null;
        } else {
          _item_1.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item_1.notificationTitle = null;
        } else {
          _item_1.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item_1.notificationContent = null;
        } else {
          _item_1.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item_1.weekdays = null;
        } else {
          _item_1.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item_1.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item_1.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item_1.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item_1.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item_1.title_comparison = null;
        } else {
          _item_1.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item_1.content_comparison = null;
        } else {
          _item_1.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfSilent);
        _item_1.silent = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item_1.whitelist = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfSnooze);
        _item_1.snooze = _tmp_7 != 0;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfEnabled);
        _item_1.enabled = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfBlocked);
        _item_1.blocked = _tmp_9 != 0;
        _result.add(_item_1);
      }
      // The returned list is complete before the finally block closes the cursor, so no object
      // refers back to the cursor.
      return _result;
    } finally {
      // Closing the cursor and releasing the statement both happen in finally, so a failure in the
      // mapping still returns the statement to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every schedule for one package in whatever order SQLite yields them, since this query
   * has no ORDER BY.
   */
  @Override
  public List<AppSchedule> loadAllAppSchedulesByPackageName(String packageName) {
    // Exactly one placeholder, so the statement is acquired with a single argument slot.
    final String _sql = "SELECT * FROM AppSchedule WHERE package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null package name binds NULL and returns an empty list, because package_name = NULL is
    // never true.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSchedule _item;
        _item = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.packageName = null;
        } else {
          _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item.notificationTitle = null;
        } else {
          _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item.notificationContent = null;
        } else {
          _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item.weekdays = null;
        } else {
          _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item.title_comparison = null;
        } else {
          _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item.content_comparison = null;
        } else {
          _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSilent);
        _item.silent = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item.whitelist = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
        _item.snooze = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every schedule with whitelist set, regardless of enabled or blocked and of package.
   */
  @Override
  public List<AppSchedule> loadAllWhitelist() {
    // Matches only rows where whitelist is exactly 1, which is how the adapters store true; a row
    // with another nonzero value would read as true but not match here.
    final String _sql = "SELECT * FROM AppSchedule WHERE whitelist = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSchedule _item;
        _item = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.packageName = null;
        } else {
          _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item.notificationTitle = null;
        } else {
          _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item.notificationContent = null;
        } else {
          _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item.weekdays = null;
        } else {
          _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item.title_comparison = null;
        } else {
          _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item.content_comparison = null;
        } else {
          _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSilent);
        _item.silent = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item.whitelist = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
        _item.snooze = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns whitelisted schedules for one package; a null package name yields an empty list.
   */
  @Override
  public List<AppSchedule> loadAllWhitelistByPackageName(String packageName) {
    // Both conditions must hold, so rows for the package with whitelist = 0 are left out.
    final String _sql = "SELECT * FROM AppSchedule WHERE whitelist = 1 AND package_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSchedule _item;
        _item = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.packageName = null;
        } else {
          _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item.notificationTitle = null;
        } else {
          _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item.notificationContent = null;
        } else {
          _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item.weekdays = null;
        } else {
          _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item.title_comparison = null;
        } else {
          _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item.content_comparison = null;
        } else {
          _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSilent);
        _item.silent = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item.whitelist = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
        _item.snooze = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one package's schedules that are both enabled and not blocked, so rows blocked by
   * blockAllButFirst are left out until unblockAll clears them.
   */
  @Override
  public List<AppSchedule> loadAllAppSchedulesByPackageNameFiltered(String packageName) {
    // enabled = 1 and blocked = 0 are compared with the exact values the adapters write for true
    // and false.
    final String _sql = "SELECT * FROM AppSchedule WHERE package_name = ? AND enabled = 1 AND blocked = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSchedule _item;
        _item = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.packageName = null;
        } else {
          _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item.notificationTitle = null;
        } else {
          _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item.notificationContent = null;
        } else {
          _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item.weekdays = null;
        } else {
          _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item.title_comparison = null;
        } else {
          _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item.content_comparison = null;
        } else {
          _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSilent);
        _item.silent = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item.whitelist = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
        _item.snooze = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns whitelisted schedules across all packages that are enabled and not blocked.
   */
  @Override
  public List<AppSchedule> loadAllWhitelistFiltered() {
    // Combines the whitelist test of loadAllWhitelist with the enabled and blocked filters; an
    // empty table or no matching rows gives an empty list.
    final String _sql = "SELECT * FROM AppSchedule WHERE whitelist = 1 AND enabled = 1 AND blocked = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSchedule _item;
        _item = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.packageName = null;
        } else {
          _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item.notificationTitle = null;
        } else {
          _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item.notificationContent = null;
        } else {
          _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item.weekdays = null;
        } else {
          _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item.title_comparison = null;
        } else {
          _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item.content_comparison = null;
        } else {
          _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSilent);
        _item.silent = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item.whitelist = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
        _item.snooze = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Narrowest schedule lookup: whitelisted, for one package, enabled and not blocked; a null
   * package name yields an empty list.
   */
  @Override
  public List<AppSchedule> loadAllWhitelistByPackageNameFiltered(String packageName) {
    // All four conditions must hold for a row to be returned, and the order of results is not
    // fixed since there is no ORDER BY.
    final String _sql = "SELECT * FROM AppSchedule WHERE whitelist = 1 AND package_name = ? AND enabled = 1 AND blocked = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfWeekdays = CursorUtil.getColumnIndexOrThrow(_cursor, "weekdays");
      final int _cursorIndexOfStartHour = CursorUtil.getColumnIndexOrThrow(_cursor, "start_hour");
      final int _cursorIndexOfStartMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "start_minute");
      final int _cursorIndexOfEndHour = CursorUtil.getColumnIndexOrThrow(_cursor, "end_hour");
      final int _cursorIndexOfEndMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "end_minute");
      final int _cursorIndexOfTitleComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "title_comparison");
      final int _cursorIndexOfContentComparison = CursorUtil.getColumnIndexOrThrow(_cursor, "content_comparison");
      final int _cursorIndexOfSilent = CursorUtil.getColumnIndexOrThrow(_cursor, "silent");
      final int _cursorIndexOfWhitelist = CursorUtil.getColumnIndexOrThrow(_cursor, "whitelist");
      final int _cursorIndexOfSnooze = CursorUtil.getColumnIndexOrThrow(_cursor, "snooze");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfBlocked = CursorUtil.getColumnIndexOrThrow(_cursor, "blocked");
      final List<AppSchedule> _result = new ArrayList<AppSchedule>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppSchedule _item;
        _item = new AppSchedule();
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _item.packageName = null;
        } else {
          _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        if (_cursor.isNull(_cursorIndexOfAppName)) {
          _item.appName = null;
        } else {
          _item.appName = _cursor.getString(_cursorIndexOfAppName);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _item.notificationTitle = null;
        } else {
          _item.notificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _item.notificationContent = null;
        } else {
          _item.notificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        if (_cursor.isNull(_cursorIndexOfWeekdays)) {
          _item.weekdays = null;
        } else {
          _item.weekdays = _cursor.getString(_cursorIndexOfWeekdays);
        }
        _item.startHour = _cursor.getInt(_cursorIndexOfStartHour);
        _item.startMinute = _cursor.getInt(_cursorIndexOfStartMinute);
        _item.endHour = _cursor.getInt(_cursorIndexOfEndHour);
        _item.endMinute = _cursor.getInt(_cursorIndexOfEndMinute);
        if (_cursor.isNull(_cursorIndexOfTitleComparison)) {
          _item.title_comparison = null;
        } else {
          _item.title_comparison = _cursor.getString(_cursorIndexOfTitleComparison);
        }
        if (_cursor.isNull(_cursorIndexOfContentComparison)) {
          _item.content_comparison = null;
        } else {
          _item.content_comparison = _cursor.getString(_cursorIndexOfContentComparison);
        }
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSilent);
        _item.silent = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfWhitelist);
        _item.whitelist = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSnooze);
        _item.snooze = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfEnabled);
        _item.enabled = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfBlocked);
        _item.blocked = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an observable list of at most the 50 newest history entries, refreshed after each
   * committed write to NotificationHistory.
   */
  @Override
  public LiveData<List<NotificationHistory>> getNotificationsHistory() {
    // Sorted by timestamp newest first and cut to 50 rows; older entries stay in the table but are
    // not returned.
    final String _sql = "SELECT * FROM NotificationHistory ORDER BY timestamp DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches only NotificationHistory, so changes to AppSchedule do not re-run this query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"NotificationHistory"}, false, new Callable<List<NotificationHistory>>() {
      @Override
      public List<NotificationHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
          final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
          final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final List<NotificationHistory> _result = new ArrayList<NotificationHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NotificationHistory _item;
            final String _tmpPackageName;
            if (_cursor.isNull(_cursorIndexOfPackageName)) {
              _tmpPackageName = null;
            } else {
              _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
            }
            final String _tmpNotificationTitle;
            if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
              _tmpNotificationTitle = null;
            } else {
              _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
            }
            final String _tmpNotificationContent;
            if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
              _tmpNotificationContent = null;
            } else {
              _tmpNotificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
            }
            // The three string columns are read first and passed to the constructor; whatever the
            // constructor puts in id and timestamp is then overwritten with the stored values.
            _item = new NotificationHistory(_tmpPackageName,_tmpNotificationTitle,_tmpNotificationContent);
            if (_cursor.isNull(_cursorIndexOfId)) {
              _item.id = null;
            } else {
              _item.id = _cursor.getString(_cursorIndexOfId);
            }
            // The timestamp column is read as a long with no null check, matching how it was
            // bound.
            _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As with getAllAppSchedules, the shared statement is returned to Room's pool only when this
      // callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns every history entry from the last 24 hours, newest first, with no row limit, running
   * at once on the calling thread.
   */
  @Override
  public List<NotificationHistory> getNotificationsHistoryLastDay() {
    // The cutoff is computed inside SQLite: datetime('now', '-1 day') gives the moment one day ago
    // in UTC, strftime('%s') turns it into epoch seconds, and the factor 1000 turns that into
    // milliseconds. Example: if now is 200000 seconds, the cutoff is 1000 * (200000 - 86400) =
    // 113600000 ms, and an entry stored at 113600000 or later is returned.
    final String _sql = "SELECT * FROM NotificationHistory WHERE timestamp >= (1000 * strftime('%s', datetime('now', '-1 day'))) ORDER BY timestamp DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
      final int _cursorIndexOfNotificationTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_title");
      final int _cursorIndexOfNotificationContent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_content");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<NotificationHistory> _result = new ArrayList<NotificationHistory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationHistory _item;
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpNotificationTitle;
        if (_cursor.isNull(_cursorIndexOfNotificationTitle)) {
          _tmpNotificationTitle = null;
        } else {
          _tmpNotificationTitle = _cursor.getString(_cursorIndexOfNotificationTitle);
        }
        final String _tmpNotificationContent;
        if (_cursor.isNull(_cursorIndexOfNotificationContent)) {
          _tmpNotificationContent = null;
        } else {
          _tmpNotificationContent = _cursor.getString(_cursorIndexOfNotificationContent);
        }
        // Built the same way as in getNotificationsHistory: constructor with package, title and
        // content, then the stored id and timestamp replace the constructor's values.
        _item = new NotificationHistory(_tmpPackageName,_tmpNotificationTitle,_tmpNotificationContent);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getString(_cursorIndexOfId);
        }
        // Each entry keeps its stored millisecond timestamp, so callers can order or group the
        // rows without another query.
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because every column maps directly to a string, int, long or 0/1
   * boolean, so no type converters are used by this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
