/*
 * Builds one process-wide Room database file and hands out its AbTestDao. The instance is created
 * lazily under a lock on the first access to instance or getLazyInstance, and init opens the file
 * early.
 */
package com.quavatro.ingkee.mechanism.roomdb

import androidx.room.Room
import app.util.ResourceUtil

/**
 * google官方的类room数据库工具类
 */
class GoogleRoomManager private constructor() {

    private val database = Room.databaseBuilder(
            ResourceUtil.getContext(),
            AppDatabase::class.java,
            "vins_db"
    ).build()

    val dao = database.roomDao()

    /**
     * Opens the database file now rather than on the first query.
     */
    fun init() {
        // Reading writableDatabase makes Room open or create the file now, so that cost is not
        // paid on the first DAO call.
        database.openHelper.writableDatabase
    }


    companion object {
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            GoogleRoomManager()
        }

        val instance: GoogleRoomManager by lazyInstance

        @JvmStatic
        fun getLazyInstance(): GoogleRoomManager = instance
    }

}
