/*
 * Builds the one Room database on first access of database and keeps it for the process. Existing
 * files at version 1 or 2 are upgraded by running the migrations in order, while a newly created
 * file triggers the legacy SQLite import through DatabaseCallback. migration1To2 adds
 * historyTimestamp with a default of 0, and migration2To3 rebuilds sinceItems to add repeating.
 */
package lorlafen.mateusz.dayssincelasttime.database

import timber.log.Timber
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import lorlafen.mateusz.dayssincelasttime.App

/**
 * This class holds our database instance. For singleton usage.
 */
object SinceItemsDatabaseHolder {

    /**
     * Built on first access; App.appContext must be set by then or checkNotNull throws.
     */
    val database: SinceItemsDatabase by lazy {
        val builder = Room.databaseBuilder(
            checkNotNull(App.appContext),
            SinceItemsDatabase::class.java,
            "SinceItemsRoom.db"
        )
        // The migrations are declared below database, but the lazy block reads them only on first
        // access, by which time the object has initialized them.
        builder.addMigrations(migration1To2, migration2To3)
            .addCallback(DatabaseCallback())
        builder.build()
    }

    class DatabaseCallback : RoomDatabase.Callback() {
        override fun onCreate(db: SupportSQLiteDatabase) {
            super.onCreate(db)
            LegacyDatabaseMigrator().migrate()
        }
    }

    private val migration2To3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // Copies rows into a new table whose repeating column defaults to 0 and then swaps the
            // names, keeping each uid so history.parentId still matches.
            database.execSQL(
                """
                CREATE TABLE new_sinceItems (
                    uid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    name TEXT NOT NULL, 
                    startDate INTEGER NOT NULL,
                    notes TEXT NOT NULL,
                    repeating INTEGER NOT NULL DEFAULT 0
                )""".trimIndent()
            )
            database.execSQL(
                """
                INSERT INTO new_sinceItems (uid, name, startDate, notes)
                SELECT uid, name, startDate, notes FROM sinceItems""".trimIndent()
            )
            database.execSQL("DROP TABLE sinceItems")
            database.execSQL("ALTER TABLE new_sinceItems RENAME TO sinceItems")
        }
    }

    private val migration1To2: Migration = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            Timber.i("Migrating DB from 1 to 2")
            database.execSQL("ALTER TABLE history ADD COLUMN historyTimestamp INTEGER NOT NULL DEFAULT 0;")
        }
    }
}
