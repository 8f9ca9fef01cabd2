/*
 * Implements SinceItemDao over a Room database. The insert, update and delete adapters are built
 * once in the constructor and reused; each write runs them inside its own transaction, which
 * commits only after the adapter call returns. Reads acquire a RoomSQLiteQuery, bind the date or
 * id, run the query through CoroutinesRoom.execute, and map each cursor row into a SinceItemEntity
 * using column indices looked up by name. They close the cursor and release the query in finally.
 * Every method hands its result back through the Continuation, so Kotlin callers see these as
 * suspend functions.
 */
package lorlafen.mateusz.dayssincelasttime.database;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class SinceItemDao_Impl implements SinceItemDao {
    /**
     * All adapters and queries are bound to this one database. In CoroutinesRoom.execute the
     * boolean is true for the writes, which run in a transaction context, and false for the reads.
     */
    private final RoomDatabase database;

    /**
     * The bind indices in this adapter follow the column order of its INSERT statement, so a
     * reordered column list needs matching index changes.
     */
    private final EntityInsertionAdapter<SinceItemEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<SinceItemEntity> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<SinceItemEntity> updateAdapter;

    public SinceItemDao_Impl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SinceItemEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL so SQLite assigns the key: an entity
                // built with uid 0 is stored under a new id. A nonzero uid is stored as given, and
                // under OR ABORT a clash with an existing row makes the statement throw.
                return "INSERT OR ABORT INTO `sinceItems` (`uid`,`name`,`startDate`,`notes`,`repeating`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SinceItemEntity value) {
                // The entity's title is written to the name column. Null title or notes are bound
                // as SQL NULL rather than as strings.
                stmt.bindLong(1, value.getUid());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                // startDate is stored as an integer, which is what the numeric >= and <=
                // comparisons in the date queries rely on.
                stmt.bindLong(3, value.getStartDate());
                if (value.getNotes() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNotes());
                }
                stmt.bindLong(5, value.getRepeatingDays());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SinceItemEntity>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on uid alone, so the other fields of the passed entity play no
                // part, and a uid with no row deletes nothing.
                return "DELETE FROM `sinceItems` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SinceItemEntity value) {
                stmt.bindLong(1, value.getUid());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SinceItemEntity>(__db) {
            @Override
            public String createQuery() {
                // Rewrites all five columns of the row whose uid matches. The uid is bound twice
                // from the same getter, once at index 1 for SET and once at index 6 for WHERE, so
                // the key itself never changes.
                return "UPDATE OR ABORT `sinceItems` SET `uid` = ?,`name` = ?,`startDate` = ?,`notes` = ?,`repeating` = ? WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SinceItemEntity value) {
                stmt.bindLong(1, value.getUid());
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                stmt.bindLong(3, value.getStartDate());
                if (value.getNotes() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNotes());
                }
                stmt.bindLong(5, value.getRepeatingDays());
                // Index 6 feeds the WHERE clause. If no row has this uid, the statement changes
                // nothing and does not throw.
                stmt.bindLong(6, value.getUid());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM sinceItems WHERE uid = ?";
            }
        };
    }

    /**
     * Returns the row id from insertAndReturnId. For an entity with uid 0 this is the key SQLite
     * just assigned, for example 1 in an empty table.
     */
    @Override
    public Object insert(final SinceItemEntity item, Continuation<? super Long> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // endTransaction() is in finally, so it runs even when the insert throws.
                // setTransactionSuccessful() is reached only after a successful insert.
                database.beginTransaction();
                try {
                    long _result = insertionAdapter.insertAndReturnId(item);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }

    @Override
    public Object getItemsFromDate(final long date, Continuation<? super List<SinceItemEntity>> cont) {
        // The comparison is inclusive. An item whose startDate equals `date` is returned here and
        // also by getItemsBeforeDate.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sinceItems WHERE startDate >= ?", 1);
        int _argIndex = 1;
        // SQLite bind indices start at 1, so the single placeholder is index 1.
        _statement.bindLong(_argIndex, date);
        return CoroutinesRoom.execute(database, false, new Callable<List<SinceItemEntity>>() {
            @Override
            public List<SinceItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are resolved once, before the loop. If a column is absent,
                    // getColumnIndexOrThrow throws and the finally block still closes the cursor
                    // and releases the query.
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
                    // The list is presized to the row count. No matching rows yields an empty
                    // list, not null.
                    final List<SinceItemEntity> _result = new ArrayList<SinceItemEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SinceItemEntity _item;
                        // uid and repeating are read back as ints although they were written with
                        // bindLong, so stored values must fit in 32 bits to round-trip.
                        final int _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        // getString returns null for a NULL name or notes, matching the bindNull
                        // used on insert and update.
                        final String _tmpName = _cursor.getString(_cursorIndexOfName);
                        final long _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                        final String _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                        final int _tmpRepeating = _cursor.getInt(_cursorIndexOfRepeating);
                        _item = new SinceItemEntity(_tmpUid,_tmpName,_tmpStartDate,_tmpNotes,_tmpRepeating);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the query released on every path. A released query
                    // goes back to Room's pool, so _statement must not be touched after this.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }

    @Override
    public Object getAll(Continuation<? super List<SinceItemEntity>> cont) {
        // There are no arguments, so zero bind slots are acquired. With no ORDER BY clause, the
        // row order is unspecified.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sinceItems", 0);
        return CoroutinesRoom.execute(database, false, new Callable<List<SinceItemEntity>>() {
            @Override
            public List<SinceItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
                    final List<SinceItemEntity> _result = new ArrayList<SinceItemEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SinceItemEntity _item;
                        final int _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        final String _tmpName = _cursor.getString(_cursorIndexOfName);
                        final long _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                        final String _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                        final int _tmpRepeating = _cursor.getInt(_cursorIndexOfRepeating);
                        _item = new SinceItemEntity(_tmpUid,_tmpName,_tmpStartDate,_tmpNotes,_tmpRepeating);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }

    @Override
    public Object getItemsBeforeDate(final long date, Continuation<? super List<SinceItemEntity>> cont) {
        // The upper bound is inclusive: for date 100, a row with startDate 100 is returned and one
        // with 101 is not.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sinceItems WHERE startDate <= ?", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, date);
        return CoroutinesRoom.execute(database, false, new Callable<List<SinceItemEntity>>() {
            @Override
            public List<SinceItemEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
                    final List<SinceItemEntity> _result = new ArrayList<SinceItemEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final SinceItemEntity _item;
                        final int _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        final String _tmpName = _cursor.getString(_cursorIndexOfName);
                        final long _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                        final String _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                        final int _tmpRepeating = _cursor.getInt(_cursorIndexOfRepeating);
                        _item = new SinceItemEntity(_tmpUid,_tmpName,_tmpStartDate,_tmpNotes,_tmpRepeating);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }

    @Override
    public Object delete(final SinceItemEntity[] items, Continuation<? super Unit> cont) {
        // Every entity in the array is handled in one transaction, which is marked successful only
        // if none of the deletes throws.
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // Each delete is matched on uid only. An empty array commits without
                    // touching any row.
                    deletionAdapter.handleMultiple(items);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }

    /**
     * Unlike insert, this returns no ids, but each entity with uid 0 still gets a new key through
     * the nullif in the insertion statement.
     */
    @Override
    public Object insertAll(final SinceItemEntity[] items, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // With OR ABORT, a failing row throws here, so the whole batch is rolled back.
                    insertionAdapter.insert(items);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }

    /**
     * The changed-row count from handle is discarded, so a caller cannot tell an update of a
     * missing uid from one that took effect.
     */
    @Override
    public Object update(final SinceItemEntity item, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    updateAdapter.handle(item);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }

    /**
     * LIMIT 1 together with moveToFirst reads at most one row. When no row has this id, the
     * continuation receives null.
     */
    @Override
    public Object getItemById(final int id, Continuation<? super SinceItemEntity> cont) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sinceItems WHERE uid = ? LIMIT 1", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        return CoroutinesRoom.execute(database, false, new Callable<SinceItemEntity>() {
            @Override
            public SinceItemEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
                    final int _cursorIndexOfRepeating = CursorUtil.getColumnIndexOrThrow(_cursor, "repeating");
                    final SinceItemEntity _result;
                    // moveToFirst returns false on an empty cursor, which selects the null branch.
                    if(_cursor.moveToFirst()) {
                        final int _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        final String _tmpName = _cursor.getString(_cursorIndexOfName);
                        final long _tmpStartDate = _cursor.getLong(_cursorIndexOfStartDate);
                        final String _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
                        final int _tmpRepeating = _cursor.getInt(_cursorIndexOfRepeating);
                        _result = new SinceItemEntity(_tmpUid,_tmpName,_tmpStartDate,_tmpNotes,_tmpRepeating);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }
}
