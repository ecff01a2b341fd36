/*
 * Builds and opens a Room-backed SQLite database with two tables, Profile and KeyValuePair, and
 * hands out one DAO object per table. The open helper creates the tables on first use, writes an
 * identity hash into room_master_table, and after each migration checks the live schema column by
 * column against the expected one. Opening the database sets up an invalidation tracker for both
 * tables before any registered callbacks run. The DAO getters create their objects lazily and
 * share this database instance with them. clearAllTables empties both tables and then compacts the
 * file.
 */
package com.evsatra.shadowsocks.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PrivateDatabase_Impl extends PrivateDatabase {

    /**
     * Cached KeyValuePair DAO, created on first request; volatile so a thread that sees it
     * non-null also sees a fully built object.
     */
    public volatile KeyValuePair.Dao _keyValuePairDao;

    @Override
    public KeyValuePair.Dao keyValuePairDao() {
        // Fast path without locking: once the DAO exists, every later call returns the same
        // instance.
        if (_keyValuePairDao != null) {
            return _keyValuePairDao;
        } else {
            synchronized (this) {
                // Checked again under the lock because two threads can both pass the first null
                // check; without this a second DAO could replace the first.
                if (_keyValuePairDao == null) {
                    _keyValuePairDao = new KeyValuePairDao_PrivateDatabase_Impl(this);
                }
                return _keyValuePairDao;
            }
        }
    }

    /**
     * Cached Profile DAO, created lazily in the same double-checked way as the KeyValuePair DAO.
     */
    public volatile Profile.Dao _profileDao;

    @Override
    public Profile.Dao profileDao() {
        if (_profileDao != null) {
            return _profileDao;
        } else {
            synchronized (this) {
                if (_profileDao == null) {
                    _profileDao = new ProfileDao_Impl(this);
                }
                return _profileDao;
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The open helper is built from the caller's factory, context and file name; the
        // RoomOpenHelper compares the stored identity hash with the first hash string passed to
        // it, then chooses create, migrate or validate.
        return configuration.sqliteOpenHelperFactory
            .create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(new RoomOpenHelper(configuration,
                    new RoomOpenHelper.Delegate(28) {
                        // Runs only when the file has no schema yet; IF NOT EXISTS keeps a
                        // repeated call harmless, and the column list here must match
                        // validateMigration exactly or opening fails after a migration.
                        @Override
                        public void createAllTables(SupportSQLiteDatabase db) {
                            db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `host` TEXT NOT NULL, `remotePort` INTEGER NOT NULL, `password` TEXT NOT NULL, `method` TEXT NOT NULL, `route` TEXT NOT NULL, `remoteDns` TEXT NOT NULL, `proxyApps` INTEGER NOT NULL, `bypass` INTEGER NOT NULL, `udpdns` INTEGER NOT NULL, `ipv6` INTEGER NOT NULL, `metered` INTEGER NOT NULL, `individual` TEXT NOT NULL, `tx` INTEGER NOT NULL, `rx` INTEGER NOT NULL, `userOrder` INTEGER NOT NULL, `plugin` TEXT, `udpFallback` INTEGER, `countryFlag` TEXT)");
                            db.execSQL("CREATE TABLE IF NOT EXISTS `KeyValuePair` (`key` TEXT NOT NULL, `valueType` INTEGER NOT NULL, `value` BLOB NOT NULL, PRIMARY KEY(`key`))");
                            db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                            // INSERT OR REPLACE on the fixed row id 42 keeps exactly one identity
                            // row, so re-running creation overwrites the hash rather than adding a
                            // duplicate.
                            db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '79cea8728edd41a2ec9d55921637b56d')");}
                        // Drops only the two data tables; room_master_table is left in place and
                        // is rewritten by the next createAllTables.
                        @Override
                        public void dropAllTables(SupportSQLiteDatabase db) {db.execSQL("DROP TABLE IF EXISTS `Profile`");
                            db.execSQL("DROP TABLE IF EXISTS `KeyValuePair`");}
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {if (mCallbacks != null) {
                            int _size = mCallbacks.size();
                            for (int _i = 0; _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(db);}}}
                        // mDatabase is set and the invalidation tracker is initialised before the
                        // callbacks run, so a callback that queries or observes tables already has
                        // a working database.
                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {mDatabase = db;
                            PrivateDatabase_Impl.this.internalInitInvalidationTracker(db);
                            if (mCallbacks != null) {
                                int _size = mCallbacks.size();
                                for (int _i = 0; _i < _size; _i++) {

                                    mCallbacks.get(_i).onOpen(db);
                                }
                            }
                        }
                        @Override
                        public void onPreMigrate(SupportSQLiteDatabase db) {}
                        // After a migration, DBUtil removes the FTS sync triggers.
                        @Override
                        public void onPostMigrate(SupportSQLiteDatabase db) {DBUtil.dropFtsSyncTriggers(db);}
                        // Compares the schema a migration produced with the one this class expects
                        // and throws an IllegalStateException naming the table, with both versions
                        // in the message, on any difference in columns, foreign keys or indices.
                        @Override
                        public void validateMigration(SupportSQLiteDatabase db) {final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(20);
                            // Each column is (name, SQL type, not-null, primary-key position): id
                            // is INTEGER, not null and first key column; a 0 position means the
                            // column is not part of the key.
                            _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                            _columnsProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                            _columnsProfile.put("host", new TableInfo.Column("host", "TEXT", true, 0));
                            _columnsProfile.put("remotePort", new TableInfo.Column("remotePort", "INTEGER", true, 0));
                            _columnsProfile.put("password", new TableInfo.Column("password", "TEXT", true, 0));
                            _columnsProfile.put("method", new TableInfo.Column("method", "TEXT", true, 0));
                            _columnsProfile.put("route", new TableInfo.Column("route", "TEXT", true, 0));
                            _columnsProfile.put("remoteDns", new TableInfo.Column("remoteDns", "TEXT", true, 0));
                            _columnsProfile.put("proxyApps", new TableInfo.Column("proxyApps", "INTEGER", true, 0));
                            _columnsProfile.put("bypass", new TableInfo.Column("bypass", "INTEGER", true, 0));
                            _columnsProfile.put("udpdns", new TableInfo.Column("udpdns", "INTEGER", true, 0));
                            _columnsProfile.put("ipv6", new TableInfo.Column("ipv6", "INTEGER", true, 0));
                            _columnsProfile.put("metered", new TableInfo.Column("metered", "INTEGER", true, 0));
                            _columnsProfile.put("individual", new TableInfo.Column("individual", "TEXT", true, 0));
                            _columnsProfile.put("tx", new TableInfo.Column("tx", "INTEGER", true, 0));
                            _columnsProfile.put("rx", new TableInfo.Column("rx", "INTEGER", true, 0));
                            _columnsProfile.put("userOrder", new TableInfo.Column("userOrder", "INTEGER", true, 0));
                            _columnsProfile.put("plugin", new TableInfo.Column("plugin", "TEXT", false, 0));
                            _columnsProfile.put("udpFallback", new TableInfo.Column("udpFallback", "INTEGER", false, 0));
                            _columnsProfile.put("countryFlag", new TableInfo.Column("countryFlag", "TEXT", false, 0));
                            final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
                            final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
                            final TableInfo _infoProfile = new TableInfo("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
                            // TableInfo.read reads the live table from the database, so a
                            // migration that left out a column or changed its nullability fails
                            // the equals check here.
                            final TableInfo _existingProfile = TableInfo.read(db, "Profile");
                            if (! _infoProfile.equals(_existingProfile)) {
                                throw new IllegalStateException("Migration didn't properly handle Profile(com.evsatra.shadowsocks.database.Profile).\n"
                                        + " Expected:\n" + _infoProfile + "\n"
                                        + " Found:\n" + _existingProfile);}
                            // KeyValuePair expects key as its only primary-key column, plus a
                            // not-null integer valueType and a not-null blob value, with no
                            // foreign keys or indices.
                            final HashMap<String, TableInfo.Column> _columnsKeyValuePair = new HashMap<String, TableInfo.Column>(3);_columnsKeyValuePair.put("key", new TableInfo.Column("key", "TEXT", true, 1));_columnsKeyValuePair.put("valueType", new TableInfo.Column("valueType", "INTEGER", true, 0));_columnsKeyValuePair.put("value", new TableInfo.Column("value", "BLOB", true, 0));final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValuePair = new HashSet<TableInfo.ForeignKey>(0);final HashSet<TableInfo.Index> _indicesKeyValuePair = new HashSet<TableInfo.Index>(0);final TableInfo _infoKeyValuePair = new TableInfo("KeyValuePair", _columnsKeyValuePair, _foreignKeysKeyValuePair, _indicesKeyValuePair);final TableInfo _existingKeyValuePair = TableInfo.read(db, "KeyValuePair");
                            if (! _infoKeyValuePair.equals(_existingKeyValuePair)) {
                                throw new IllegalStateException("Migration didn't properly handle KeyValuePair(com.evsatra.shadowsocks.database.KeyValuePair).\n"
                                        + " Expected:\n" + _infoKeyValuePair + "\n"
                                        + " Found:\n" + _existingKeyValuePair);}
                        }
                    },"79cea8728edd41a2ec9d55921637b56d","0e92cb7461a98a8f4930a505b4813828")).build()
        );}

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so the tracker watches only the Profile and KeyValuePair tables by
        // name, with no extra table mapping.
        HashMap<String, String> _uCache = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _tCache = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _uCache, _tCache, "Profile","KeyValuePair");}

    /**
     * Empties both tables in one transaction; the schema and room_master_table stay.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `Profile`");
            _db.execSQL("DELETE FROM `KeyValuePair`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction ends, whether it committed or failed, and
            // moves logged pages into the main file before compacting.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller is still
            // inside an outer one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
