/*
 * Builds the SQLite open helper for the Room database. A RoomOpenHelper delegate at schema version
 * 3 creates the `sinceItems` and `history` tables with their indexes, checks existing tables after
 * a migration, turns foreign keys on at each open, and passes create, open and
 * destructive-migration events to the registered callbacks. The invalidation tracker watches both
 * tables, clearAllTables empties them in one transaction, and each DAO getter creates its DAO on
 * first use and returns the same one afterwards.
 */
package lorlafen.mateusz.dayssincelasttime.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room database of schema version 3: the `sinceItems` table and its `history`, whose rows are
 * deleted with their item. Room.databaseBuilder finds this class by name.
 */
public final class SinceItemsDatabase_Impl extends SinceItemsDatabase {
    /**
     * volatile lets the unlocked first check in sinceItemDao() see a DAO that another thread
     * stored inside the lock.
     */
    private volatile SinceItemDao sinceItemDao;

    private volatile HistoryDao historyDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room compares this version 3 with the version stored in the file to decide whether to
        // create, migrate or just open it.
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // With AUTOINCREMENT, ids of deleted items are never reused; every column is NOT
                // NULL, which matches the notNull flags checked in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `sinceItems` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `startDate` INTEGER NOT NULL, `notes` TEXT NOT NULL, `repeating` INTEGER NOT NULL)");
                // Every history row must point at an existing sinceItems uid, and deleting that
                // item deletes its rows.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `days` INTEGER NOT NULL, `historyTimestamp` INTEGER NOT NULL, FOREIGN KEY(`parentId`) REFERENCES `sinceItems`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_uid` ON `history` (`uid`)");
                // The parentId index serves getHistory's WHERE parentId = ? and the cascade's
                // search for child rows.
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_parentId` ON `history` (`parentId`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored hash is checked against the two hashes passed to RoomOpenHelper
                // below; a file with a different schema and no migration fails to open.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f77c5cb7b83cded661248a32f44b3b1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // history is dropped before sinceItems, the table its foreign key references.
                _db.execSQL("DROP TABLE IF EXISTS `history`");
                _db.execSQL("DROP TABLE IF EXISTS `sinceItems`");
                // mCallbacks holds the callbacks given to the database builder and is null when
                // none were given.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // The callbacks run here, so the legacy import happens when the file is new.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open database is stored first, because the tracker setup and the callbacks
                // below work on it.
                mDatabase = _db;
                // Without this SQLite ignores the foreign key, and deleting an item keeps its
                // history.
                _db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            /**
             * Compares the tables a migration left with the ones the entities describe; a
             * mismatch stops the database from opening.
             */
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives name, type, notNull, primary-key position (1 for uid, 0
                // otherwise), default value and origin; equals compares them with what
                // TableInfo.read finds in the file.
                final HashMap<String, TableInfo.Column> _columnsSinceItems = new HashMap<String, TableInfo.Column>(5);
                _columnsSinceItems.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSinceItems.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSinceItems.put("startDate", new TableInfo.Column("startDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSinceItems.put("notes", new TableInfo.Column("notes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSinceItems.put("repeating", new TableInfo.Column("repeating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // sinceItems has no foreign keys or indexes, so both expected sets are empty.
                final TableInfo _infoSinceItems = new TableInfo("sinceItems", _columnsSinceItems, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingSinceItems = TableInfo.read(_db, "sinceItems");
                if (!_infoSinceItems.equals(_existingSinceItems)) {
                    return new RoomOpenHelper.ValidationResult(false, "sinceItems(lorlafen.mateusz.dayssincelasttime.database.SinceItemEntity).\n"
                            + " Expected:\n" + _infoSinceItems + "\n"
                            + " Found:\n" + _existingSinceItems);
                }
                final HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<String, TableInfo.Column>(4);
                _columnsHistory.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("days", new TableInfo.Column("days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHistory.put("historyTimestamp", new TableInfo.Column("historyTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final Set<TableInfo.ForeignKey> _foreignKeysHistory = new HashSet<TableInfo.ForeignKey>(1);
                // The arguments are parent table, ON DELETE, ON UPDATE, child columns and parent
                // columns, so this expects parentId to reference sinceItems.uid with CASCADE on
                // delete.
                _foreignKeysHistory.add(new TableInfo.ForeignKey("sinceItems", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("uid")));
                final Set<TableInfo.Index> _indicesHistory = new HashSet<TableInfo.Index>(2);
                _indicesHistory.add(new TableInfo.Index("index_history_uid", false, Arrays.asList("uid"), Arrays.asList("ASC")));
                _indicesHistory.add(new TableInfo.Index("index_history_parentId", false, Arrays.asList("parentId"), Arrays.asList("ASC")));
                final TableInfo _infoHistory = new TableInfo("history", _columnsHistory, _foreignKeysHistory, _indicesHistory);
                final TableInfo _existingHistory = TableInfo.read(_db, "history");
                if (!_infoHistory.equals(_existingHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "history(lorlafen.mateusz.dayssincelasttime.database.HistoryEntity).\n"
                            + " Expected:\n" + _infoHistory + "\n"
                            + " Found:\n" + _existingHistory);
                }
                // Both tables matched the entities, so the database may open.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f77c5cb7b83cded661248a32f44b3b1", "3f77c5cb7b83cded661248a32f44b3b1");
        // configuration.name is the file name given to the builder, and the factory from the
        // configuration builds the helper that actually opens that file.
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no views or shadow tables, so both maps are empty; a write to either named
        // table notifies observers of that table.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "sinceItems", "history");
    }

    /**
     * History goes first, because its rows point at sinceItems.
     */
    @Override
    public void clearAllTables() {
        // Throws on the main thread, since the deletes, checkpoint and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The foreign key check waits for the commit, when both tables are already empty.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            _db.execSQL("DELETE FROM `history`");
            _db.execSQL("DELETE FROM `sinceItems`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint after the commit writes the deletions into the main file; the
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM can't run inside a transaction, so it is skipped while an outer transaction
            // is still open, for example when the caller was already inside one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SinceItemDao sinceItemDao() {
        // Fast path without the lock; only early callers reach the synchronized block, where the
        // second null check keeps two racing threads from creating two DAOs.
        if (sinceItemDao != null) {
            return sinceItemDao;
        }
        synchronized (this) {
            if (sinceItemDao == null) {
                sinceItemDao = new SinceItemDao_Impl(this);
            }
            return sinceItemDao;
        }
    }

    @Override
    public HistoryDao historyDao() {
        // Same scheme as sinceItemDao(), locking on the same object.
        if (historyDao != null) {
            return historyDao;
        }
        synchronized (this) {
            if (historyDao == null) {
                historyDao = new HistoryDao_Impl(this);
            }
            return historyDao;
        }
    }
}
