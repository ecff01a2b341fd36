package com.evsatra.shadowsocks.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evsatra.shadowsocks.Core

/**
 * The app's database: profiles and settings. Room loads PrivateDatabase_Impl for it.
 */
@Database(entities = [Profile::class, KeyValuePair::class], version = 28)
abstract class PrivateDatabase : RoomDatabase() {
    companion object {
        private var instance: PrivateDatabase? = null
        private var builtOn: Any? = null

        /** The one database of the running application, built on first use. */
        private val db: PrivateDatabase
            @Synchronized get() {
                if (builtOn !== Core.app) {
                    instance = Room.databaseBuilder(Core.app, PrivateDatabase::class.java, "profile.db")
                        .allowMainThreadQueries()
                        .build()
                    builtOn = Core.app
                }
                return instance!!
            }

        val profileDao get() = db.profileDao()
        val kvPairDao get() = db.keyValuePairDao()
    }

    abstract fun profileDao(): Profile.Dao
    abstract fun keyValuePairDao(): KeyValuePair.Dao
}
