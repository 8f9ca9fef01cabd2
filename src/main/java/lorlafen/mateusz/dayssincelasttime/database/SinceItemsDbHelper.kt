package lorlafen.mateusz.dayssincelasttime.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The SQLite file of the versions before Room, SinceItems.db with its table sinceItems. It is only
 * opened to move its rows into Room (LegacyDatabaseMigrator).
 */
class SinceItemsDbHelper(context: Context?) : SQLiteOpenHelper(context, "SinceItems.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS sinceItems (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, startDate INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    object SinceItemsColumns {
        val PROJECTION = arrayOf("_id", "name", "startDate")
    }
}
