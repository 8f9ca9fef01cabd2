/*
 * Implements HistoryDao over Room for the `history` table. getHistory reads all rows of one parent
 * item, insert and delete write single HistoryEntity rows, and deleteById removes one row by uid.
 * Each method hands its work to CoroutinesRoom.execute for a suspending caller, and each write
 * runs its statement inside a transaction on the shared RoomDatabase. The three statement holders
 * are built once in the constructor and reused on every call.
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

/**
 * Room DAO for the `history` table, in the form of SinceItemDao_Impl.
 */
public final class HistoryDao_Impl implements HistoryDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<HistoryEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<HistoryEntity> deletionAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    public HistoryDao_Impl(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<HistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a uid of 0 into NULL, so SQLite assigns the next
                // AUTOINCREMENT id. Example: uid 0 gets a fresh id, uid 7 is stored as 7, and an
                // existing 7 aborts the insert with a constraint error.
                return "INSERT OR ABORT INTO `history` (`uid`,`parentId`,`days`,`historyTimestamp`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                // Positions follow the column list: 1 uid, 2 parentId, 3 days, 4 historyTimestamp,
                // which is read through getTimestamp.
                stmt.bindLong(1, value.getUid());
                stmt.bindLong(2, value.getParentId());
                stmt.bindLong(3, value.getDays());
                stmt.bindLong(4, value.getTimestamp());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // Only uid is bound, so the entity's other fields don't matter, and a uid with no
                // row deletes nothing.
                return "DELETE FROM `history` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                stmt.bindLong(1, value.getUid());
            }
        };
        // SharedSQLiteStatement compiles once and lends the statement to one caller at a time, so
        // every acquire in deleteById must be matched by a release.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM history WHERE uid = ?";
            }
        };
    }

    @Override
    public Object getHistory(final int id, Continuation<? super List<HistoryEntity>> cont) {
        // The pooled query has one argument slot; it must be released after the rows are read,
        // which the finally below does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM history WHERE parentId = ?", 1);
        _statement.bindLong(1, id);
        // false runs this read without a transaction; the writes below pass true and so run on
        // Room's transaction executor.
        return CoroutinesRoom.execute(database, false, new Callable<List<HistoryEntity>>() {
            @Override
            public List<HistoryEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Indexes are looked up by column name once per query, and a missing column
                    // throws instead of reading the wrong field.
                    final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
                    final int _cursorIndexOfDays = CursorUtil.getColumnIndexOrThrow(_cursor, "days");
                    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "historyTimestamp");
                    // An item with no history gives an empty list, never null.
                    final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // uid and parentId are read as ints, days and historyTimestamp as longs,
                        // in the order the HistoryEntity constructor takes them.
                        _result.add(new HistoryEntity(_cursor.getInt(_cursorIndexOfUid), _cursor.getInt(_cursorIndexOfParentId),
                                _cursor.getLong(_cursorIndexOfDays), _cursor.getLong(_cursorIndexOfTimestamp)));
                    }
                    return _result;
                } finally {
                    // The cursor and the pooled statement are returned even when reading throws.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, cont);
    }

    @Override
    public Object delete(final HistoryEntity event, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // setTransactionSuccessful is reached only if handle didn't throw; otherwise
                    // endTransaction rolls the delete back.
                    deletionAdapter.handle(event);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }

    @Override
    public Object deleteById(final int id, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The statement is acquired before the transaction and released in the finally
                // after it ends, so a failed update still returns it.
                final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                _stmt.bindLong(1, id);
                database.beginTransaction();
                try {
                    // An id with no row changes nothing and still completes normally.
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteByIdStatement.release(_stmt);
                }
            }
        }, cont);
    }

    @Override
    public Object insert(final HistoryEntity event, Continuation<? super Unit> cont) {
        return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // A duplicate non-zero uid throws here, so setTransactionSuccessful is skipped
                    // and the exception propagates out of execute.
                    insertionAdapter.insert(event);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, cont);
    }
}
