/*
 * Declares the Room database with the single AbTestData table at schema version 1, using
 * RoomConverter to store its map column as text.
 */
package com.quavatro.ingkee.mechanism.roomdb

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.quavatro.ingkee.mechanism.roomdb.table.AbTestData
import lib.shared.app.mechanism.storage.dao.AbTestDao

@Database(
        entities = [AbTestData::class],
        version = 1,
        exportSchema = false
)
@TypeConverters(RoomConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun roomDao(): AbTestDao
}
