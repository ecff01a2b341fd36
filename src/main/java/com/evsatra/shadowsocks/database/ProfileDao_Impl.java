/*
 * Implements the Profile DAO on top of a Room database, turning Profile objects into bound SQL
 * parameters and cursor rows back into Profile objects. Inserts and updates go through Room
 * adapters that bind the same 20 columns in the same order, while the two deletes reuse shared
 * compiled statements. Each write runs in its own transaction that commits only if the statement
 * finishes without throwing. Reads acquire a pooled query, copy columns into new Profile objects
 * and always close the cursor and release the query. The profile list is ordered by userOrder, and
 * a helper returns the next free userOrder value.
 */
package com.evsatra.shadowsocks.database;

import android.database.Cursor;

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

public final class ProfileDao_Impl implements Profile.Dao {
    /**
     * Database shared with the adapters and statements below; every method runs its transactions
     * and queries against it.
     */
    public final RoomDatabase __db;
    /**
     * Builds and binds the INSERT for one Profile; insert uses it to return the new row id.
     */
    public final EntityInsertionAdapter __insertionAdapterOfProfile;
    /**
     * Despite its name this adapter runs the UPDATE statement, and update() relies on it to
     * rewrite every column of a row matched by id.
     */
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfProfile;
    /**
     * Compiled once and reused across calls: acquire takes the statement, and release returns it
     * for the next caller.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ProfileDao_Impl(RoomDatabase __db) {this.__db = __db;
        // The insertion adapter and the update adapter below bind the same 20 fields in the same
        // order; a new column must be added to both queries and both bind methods.
        this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {

            // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT picks the next id; any
            // other id is inserted as given, and OR ABORT makes a clash with an existing id fail
            // the statement.
            @Override
            public String createQuery() {return "INSERT OR ABORT INTO `Profile`(`id`,`name`,`host`,`remotePort`,`password`,`method`,`route`,`remoteDns`,`proxyApps`,`bypass`,`udpdns`,`ipv6`,`metered`,`individual`,`tx`,`rx`,`userOrder`,`plugin`,`udpFallback`,`countryFlag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";}

            @Override
            public void bind(SupportSQLiteStatement stmt, Profile value) {stmt.bindLong(1, value.getId());
                // Nullable strings bind NULL when absent; host, password, method, route, remoteDns
                // and individual are NOT NULL in the schema, so a null there makes the statement
                // fail with a constraint error.
                if (value.getName() == null) {stmt.bindNull(2);} else {stmt.bindString(2, value.getName());}
                if (value.getHost() == null) {stmt.bindNull(3);} else {stmt.bindString(3, value.getHost());}
                stmt.bindLong(4, value.getRemotePort());
                if (value.getPassword() == null) {stmt.bindNull(5);} else {stmt.bindString(5, value.getPassword());}
                if (value.getMethod() == null) {stmt.bindNull(6);} else {stmt.bindString(6, value.getMethod());}
                if (value.getRoute() == null) {stmt.bindNull(7);} else {stmt.bindString(7, value.getRoute());}
                if (value.getRemoteDns() == null) {stmt.bindNull(8);} else {stmt.bindString(8, value.getRemoteDns());}
                // Booleans are stored as integers, true as 1 and false as 0; the read methods map
                // any non-zero value back to true.
                final int _tmp;_tmp = value.getProxyApps() ? 1 : 0;
                stmt.bindLong(9, _tmp);
                final int _tmp_1;_tmp_1 = value.getBypass() ? 1 : 0;
                stmt.bindLong(10, _tmp_1);
                final int _tmp_2;_tmp_2 = value.getUdpdns() ? 1 : 0;
                stmt.bindLong(11, _tmp_2);
                final int _tmp_3;_tmp_3 = value.getIpv6() ? 1 : 0;
                stmt.bindLong(12, _tmp_3);
                final int _tmp_4;_tmp_4 = value.getMetered() ? 1 : 0;
                stmt.bindLong(13, _tmp_4);
                if (value.getIndividual() == null) {stmt.bindNull(14);} else {stmt.bindString(14, value.getIndividual());}
                stmt.bindLong(15, value.getTx());
                stmt.bindLong(16, value.getRx());
                stmt.bindLong(17, value.getUserOrder());
                if (value.getPlugin() == null) {stmt.bindNull(18);} else {stmt.bindString(18, value.getPlugin());}
                // udpFallback is a boxed Long, so null binds a real SQL NULL rather than 0, and
                // reads restore it as null.
                if (value.getUdpFallback() == null) {stmt.bindNull(19);} else {stmt.bindLong(19, value.getUdpFallback());}
                // getCountry fills the column named countryFlag; the reads write it back through
                // setCountry.
                if (value.getCountry() == null) {stmt.bindNull(20);} else {stmt.bindString(20, value.getCountry());}
            }};

        // The SET list repeats the insert's 20 columns, and the id in the WHERE clause picks the
        // row, so a row whose id does not exist is left unchanged.
        this.__deletionAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Profile` SET `id` = ?,`name` = ?,`host` = ?,`remotePort` = ?,`password` = ?,`method` = ?,`route` = ?,`remoteDns` = ?,`proxyApps` = ?,`bypass` = ?,`udpdns` = ?,`ipv6` = ?,`metered` = ?,`individual` = ?,`tx` = ?,`rx` = ?,`userOrder` = ?,`plugin` = ?,`udpFallback` = ?,`countryFlag` = ? WHERE `id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, Profile value) {
                // The id is bound twice: at position 1 it overwrites the id column and at position
                // 21 it selects the row, so both always hold the same value.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {stmt.bindNull(2);} else {stmt.bindString(2, value.getName());}
                if (value.getHost() == null) {stmt.bindNull(3);} else {stmt.bindString(3, value.getHost());}
                stmt.bindLong(4, value.getRemotePort());
                if (value.getPassword() == null) {stmt.bindNull(5);} else {stmt.bindString(5, value.getPassword());}
                if (value.getMethod() == null) {stmt.bindNull(6);} else {stmt.bindString(6, value.getMethod());}
                if (value.getRoute() == null) {
                    stmt.bindNull(7);} else {stmt.bindString(7, value.getRoute());}
                if (value.getRemoteDns() == null) {
                            stmt.bindNull(8);} else {stmt.bindString(8, value.getRemoteDns());}
                final int _tmp;
                _tmp = value.getProxyApps() ? 1 : 0;stmt.bindLong(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getBypass() ? 1 : 0;stmt.bindLong(10, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getUdpdns() ? 1 : 0;stmt.bindLong(11, _tmp_2);
                final int _tmp_3;_tmp_3 = value.getIpv6() ? 1 : 0;stmt.bindLong(12, _tmp_3);
                final int _tmp_4;_tmp_4 = value.getMetered() ? 1 : 0;stmt.bindLong(13, _tmp_4);
                if (value.getIndividual() == null) {stmt.bindNull(14);} else {stmt.bindString(14, value.getIndividual());}
                stmt.bindLong(15, value.getTx());
                stmt.bindLong(16, value.getRx());
                stmt.bindLong(17, value.getUserOrder());
                if (value.getPlugin() == null) {stmt.bindNull(18);} else {stmt.bindString(18, value.getPlugin());}
                if (value.getUdpFallback() == null) {stmt.bindNull(19);} else {stmt.bindLong(19, value.getUdpFallback());}
                if (value.getCountry() == null) {stmt.bindNull(20);} else {stmt.bindString(20, value.getCountry());}
                // Example: a Profile with id 5 updates row 5 only; with no row 5 the statement
                // changes 0 rows.
                stmt.bindLong(21, value.getId());
            }};

        // Deletes at most one row, since id is the primary key.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Profile` WHERE `id` = ?";
            }
        };

        // Has no parameters and removes every Profile row but leaves the table and its
        // AUTOINCREMENT counter in place.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Profile`";
            }
        };
    }

    /**
     * Returns the id SQLite assigned; an id of 0 gets a new id, for example 8 after rows 1 through
     * 7, while a taken id aborts the insert and the transaction rolls back.
     */
    @Override
    public long insert(Profile profile) {__db.assertNotSuspendingTransaction();__db.beginTransaction();try {final long _result = this.__insertionAdapterOfProfile.insertAndReturnId(profile);__db.setTransactionSuccessful();return _result;} finally {__db.endTransaction();}
    }

    @Override
    public int update(Profile value) {__db.assertNotSuspendingTransaction();__db.beginTransaction();try {
        // handle returns the number of rows changed, 1 when the id exists and 0 when it does not,
        // and that count is returned to the caller.
        int _total = 0;_total += this.__deletionAdapterOfProfile.handle(value);__db.setTransactionSuccessful();return _total;} finally {__db.endTransaction();}
    }

    /**
     * The shared statement is acquired and bound before the transaction starts, and released in
     * the finally after endTransaction, so it is returned for reuse even when the delete throws.
     */
    @Override
    public int deleteById(long itemId) {__db.assertNotSuspendingTransaction();final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();_stmt.bindLong(1, itemId);__db.beginTransaction();try {
        // Number of deleted rows: 1 if itemId existed, 0 otherwise.
        final int _result = _stmt.executeUpdateDelete();__db.setTransactionSuccessful();return _result;} finally {__db.endTransaction();this.__preparedStmtOfDeleteById.release(_stmt);}
    }

    @Override
    public int deleteAll() {
        // Returns the number of rows removed, 0 for an empty table; the statement is released in
        // the finally exactly as in deleteById.
        __db.assertNotSuspendingTransaction();final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();__db.beginTransaction();
        try {final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();return _result;} finally {__db.endTransaction();this.__preparedStmtOfDeleteAll.release(_stmt);}
    }

    /**
     * Looks up a single row by primary key and returns null when no row has that id.
     */
    @Override
    public Profile getById(long id) {final String _sql = "SELECT * FROM `Profile` WHERE `id` = ?";final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);int _argIndex = 1;
        // getColumnIndexOrThrow resolves each column of SELECT * by name and throws if one is
        // missing, so a table without a mapped column fails before any row is read.
        _statement.bindLong(_argIndex, id);__db.assertNotSuspendingTransaction();final Cursor _cursor = DBUtil.query(__db, _statement, false);try {final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");
            final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");
            final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");
            final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");final int _cursorIndexOfCountryFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "countryFlag");final Profile _result;
            // Only the first row is read; when moveToFirst finds no row the result is null instead
            // of an empty Profile.
            if(_cursor.moveToFirst()) {_result = new Profile();final long _tmpId;_tmpId = _cursor.getLong(_cursorIndexOfId);_result.setId(_tmpId);final String _tmpName;_tmpName = _cursor.getString(_cursorIndexOfName);_result.setName(_tmpName);final String _tmpHost;_tmpHost = _cursor.getString(_cursorIndexOfHost);_result.setHost(_tmpHost);final int _tmpRemotePort;_tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);_result.setRemotePort(_tmpRemotePort);final String _tmpPassword;_tmpPassword = _cursor.getString(_cursorIndexOfPassword);_result.setPassword(_tmpPassword);final String _tmpMethod;_tmpMethod = _cursor.getString(_cursorIndexOfMethod);_result.setMethod(_tmpMethod);final String _tmpRoute;
                _tmpRoute = _cursor.getString(_cursorIndexOfRoute);_result.setRoute(_tmpRoute);final String _tmpRemoteDns;_tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);_result.setRemoteDns(_tmpRemoteDns);final boolean _tmpProxyApps;_tmpProxyApps = _cursor.getInt(_cursorIndexOfProxyApps) != 0;_result.setProxyApps(_tmpProxyApps);final boolean _tmpBypass;_tmpBypass = _cursor.getInt(_cursorIndexOfBypass) != 0;_result.setBypass(_tmpBypass);final boolean _tmpUdpdns;
                _tmpUdpdns = _cursor.getInt(_cursorIndexOfUdpdns) != 0;_result.setUdpdns(_tmpUdpdns);final boolean _tmpIpv6;_tmpIpv6 = _cursor.getInt(_cursorIndexOfIpv6) != 0;_result.setIpv6(_tmpIpv6);final boolean _tmpMetered;_tmpMetered = _cursor.getInt(_cursorIndexOfMetered) != 0;_result.setMetered(_tmpMetered);final String _tmpIndividual;_tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);_result.setIndividual(_tmpIndividual);final long _tmpTx;_tmpTx = _cursor.getLong(_cursorIndexOfTx);_result.setTx(_tmpTx);
                // udpFallback is checked with isNull first, because getLong would turn a NULL into
                // 0 and lose the difference between unset and zero.
                final long _tmpRx;_tmpRx = _cursor.getLong(_cursorIndexOfRx);_result.setRx(_tmpRx);final long _tmpUserOrder;_tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);_result.setUserOrder(_tmpUserOrder);final String _tmpPlugin;_tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);_result.setPlugin(_tmpPlugin);final Long _tmpUdpFallback;if (_cursor.isNull(_cursorIndexOfUdpFallback)) {
                _tmpUdpFallback = null;} else {_tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);}_result.setUdpFallback(_tmpUdpFallback);final String _tmpCountryFlag;_tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);_result.setCountry(_tmpCountryFlag);
                         } else {_result = null;}
                // The cursor is closed and the pooled query released on every path, including when
                // a read throws.
                return _result;} finally {_cursor.close();_statement.release();}
    }

    /**
     * A null host is bound as NULL, and since host = NULL never matches in SQL, a null host always
     * yields null.
     */
    @Override
    public Profile getByHost(String host) {final String _sql = "SELECT * FROM `Profile` WHERE `host` = ?";final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);int _argIndex = 1;if (host == null) {_statement.bindNull(_argIndex);} else {_statement.bindString(_argIndex, host);}
        __db.assertNotSuspendingTransaction();final Cursor _cursor = DBUtil.query(__db, _statement, false);try {final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
            final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");
            final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");
            // host has no unique constraint, so when several rows share a host only the first row
            // the cursor returns is mapped and the rest are ignored.
            final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");final int _cursorIndexOfCountryFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "countryFlag");final Profile _result;if (_cursor.moveToFirst()) {_result = new Profile();final long _tmpId;_tmpId = _cursor.getLong(_cursorIndexOfId);_result.setId(_tmpId);final String _tmpName;_tmpName = _cursor.getString(_cursorIndexOfName);_result.setName(_tmpName);
                final String _tmpHost;_tmpHost = _cursor.getString(_cursorIndexOfHost);_result.setHost(_tmpHost);final int _tmpRemotePort;_tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);_result.setRemotePort(_tmpRemotePort);final String _tmpPassword;_tmpPassword = _cursor.getString(_cursorIndexOfPassword);_result.setPassword(_tmpPassword);final String _tmpMethod;_tmpMethod = _cursor.getString(_cursorIndexOfMethod);_result.setMethod(_tmpMethod);
                final String _tmpRoute;_tmpRoute = _cursor.getString(_cursorIndexOfRoute);_result.setRoute(_tmpRoute);final String _tmpRemoteDns;_tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);_result.setRemoteDns(_tmpRemoteDns);final boolean _tmpProxyApps;_tmpProxyApps = _cursor.getInt(_cursorIndexOfProxyApps) != 0;_result.setProxyApps(_tmpProxyApps);final boolean _tmpBypass;
                _tmpBypass = _cursor.getInt(_cursorIndexOfBypass) != 0;_result.setBypass(_tmpBypass);final boolean _tmpUdpdns;_tmpUdpdns = _cursor.getInt(_cursorIndexOfUdpdns) != 0;_result.setUdpdns(_tmpUdpdns);final boolean _tmpIpv6;_tmpIpv6 = _cursor.getInt(_cursorIndexOfIpv6) != 0;_result.setIpv6(_tmpIpv6);final boolean _tmpMetered;_tmpMetered = _cursor.getInt(_cursorIndexOfMetered) != 0;_result.setMetered(_tmpMetered);
                final String _tmpIndividual;_tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);_result.setIndividual(_tmpIndividual);final long _tmpTx;_tmpTx = _cursor.getLong(_cursorIndexOfTx);_result.setTx(_tmpTx);final long _tmpRx;_tmpRx = _cursor.getLong(_cursorIndexOfRx);_result.setRx(_tmpRx);final long _tmpUserOrder;_tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);_result.setUserOrder(_tmpUserOrder);
                final String _tmpPlugin;_tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);_result.setPlugin(_tmpPlugin);final Long _tmpUdpFallback;if (_cursor.isNull(_cursorIndexOfUdpFallback)) {_tmpUdpFallback = null;} else {_tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);}_result.setUdpFallback(_tmpUdpFallback);final String _tmpCountryFlag;_tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);_result.setCountry(_tmpCountryFlag);
                  } else {_result = null;}return _result;} finally {_cursor.close();_statement.release();}
    }

    @Override
    public List<Profile> getAll() {
        // Rows come back in ascending userOrder; rows with equal userOrder have no set order
        // between them.
        final String _sql = "SELECT * FROM `Profile` ORDER BY `userOrder`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");final int _cursorIndexOfRemotePort = CursorUtil.getColumnIndexOrThrow(_cursor, "remotePort");final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");final int _cursorIndexOfRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "route");final int _cursorIndexOfRemoteDns = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDns");
            final int _cursorIndexOfProxyApps = CursorUtil.getColumnIndexOrThrow(_cursor, "proxyApps");final int _cursorIndexOfBypass = CursorUtil.getColumnIndexOrThrow(_cursor, "bypass");final int _cursorIndexOfUdpdns = CursorUtil.getColumnIndexOrThrow(_cursor, "udpdns");final int _cursorIndexOfIpv6 = CursorUtil.getColumnIndexOrThrow(_cursor, "ipv6");final int _cursorIndexOfMetered = CursorUtil.getColumnIndexOrThrow(_cursor, "metered");final int _cursorIndexOfIndividual = CursorUtil.getColumnIndexOrThrow(_cursor, "individual");
            final int _cursorIndexOfTx = CursorUtil.getColumnIndexOrThrow(_cursor, "tx");final int _cursorIndexOfRx = CursorUtil.getColumnIndexOrThrow(_cursor, "rx");final int _cursorIndexOfUserOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "userOrder");final int _cursorIndexOfPlugin = CursorUtil.getColumnIndexOrThrow(_cursor, "plugin");final int _cursorIndexOfUdpFallback = CursorUtil.getColumnIndexOrThrow(_cursor, "udpFallback");final int _cursorIndexOfCountryFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "countryFlag");
            // The list is sized from the cursor's row count, so no resizing happens while filling
            // it.
            final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
            // Each pass builds a new Profile, so no list element shares state with another.
            while(_cursor.moveToNext()) {
                final Profile _item;_item = new Profile();
                final long _tmpId;_tmpId = _cursor.getLong(_cursorIndexOfId);_item.setId(_tmpId);
                final String _tmpName;_tmpName = _cursor.getString(_cursorIndexOfName);_item.setName(_tmpName);
                final String _tmpHost;_tmpHost = _cursor.getString(_cursorIndexOfHost);_item.setHost(_tmpHost);
                final int _tmpRemotePort;_tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);_item.setRemotePort(_tmpRemotePort);
                final String _tmpPassword;_tmpPassword = _cursor.getString(_cursorIndexOfPassword);_item.setPassword(_tmpPassword);
                final String _tmpMethod;_tmpMethod = _cursor.getString(_cursorIndexOfMethod);_item.setMethod(_tmpMethod);
                final String _tmpRoute;_tmpRoute = _cursor.getString(_cursorIndexOfRoute);_item.setRoute(_tmpRoute);
                final String _tmpRemoteDns;_tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);_item.setRemoteDns(_tmpRemoteDns);
                // Stored integers become booleans by comparing with zero: 1 or any other non-zero
                // value reads as true, 0 as false.
                final boolean _tmpProxyApps;final int _tmp;_tmp = _cursor.getInt(_cursorIndexOfProxyApps);_tmpProxyApps = _tmp != 0;_item.setProxyApps(_tmpProxyApps);
                final boolean _tmpBypass;final int _tmp_1;_tmp_1 = _cursor.getInt(_cursorIndexOfBypass);_tmpBypass = _tmp_1 != 0;_item.setBypass(_tmpBypass);
                final boolean _tmpUdpdns;final int _tmp_2;_tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns);_tmpUdpdns = _tmp_2 != 0;_item.setUdpdns(_tmpUdpdns);
                final boolean _tmpIpv6;final int _tmp_3;_tmp_3 = _cursor.getInt(_cursorIndexOfIpv6);_tmpIpv6 = _tmp_3 != 0;_item.setIpv6(_tmpIpv6);
                final boolean _tmpMetered;final int _tmp_4;_tmp_4 = _cursor.getInt(_cursorIndexOfMetered);_tmpMetered = _tmp_4 != 0;_item.setMetered(_tmpMetered);
                final String _tmpIndividual;_tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);_item.setIndividual(_tmpIndividual);
                final long _tmpTx;_tmpTx = _cursor.getLong(_cursorIndexOfTx);_item.setTx(_tmpTx);
                final long _tmpRx;_tmpRx = _cursor.getLong(_cursorIndexOfRx);_item.setRx(_tmpRx);
                final long _tmpUserOrder;_tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);_item.setUserOrder(_tmpUserOrder);
                final String _tmpPlugin;_tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);_item.setPlugin(_tmpPlugin);
                final Long _tmpUdpFallback;
                // Same NULL check as in getById, so a missing fallback stays null in every listed
                // Profile.
                if (_cursor.isNull(_cursorIndexOfUdpFallback)) {_tmpUdpFallback = null;} else {_tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);}_item.setUdpFallback(_tmpUdpFallback);
                final String _tmpCountryFlag;_tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);_item.setCountry(_tmpCountryFlag);
                _result.add(_item);
            }
            // On an empty table the loop never runs and an empty list is returned, never null.
            return _result;
        } finally {_cursor.close();_statement.release();}}

    @Override
    public boolean hasProfiles() {
        // Reads at most one row, so the cost does not grow with the number of profiles; no row
        // means false.
        final String _sql = "SELECT 1 FROM `Profile` LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                // The selected value is the constant 1, so any existing row gives true.
                final int _tmp;_tmp = _cursor.getInt(0);_result = _tmp != 0;
            } else {_result = false;}
            return _result;
        } finally {_cursor.close();_statement.release();}
    }

    @Override
    public Long getMaxUserOrder() {
        // Returns one more than the largest userOrder, for example 6 when the values are 0, 3 and
        // 5; on an empty table MAX is NULL and NULL + 1 stays NULL.
        final String _sql = "SELECT MAX(`userOrder`) + 1 FROM `Profile`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // The isNull check passes that NULL on as a null Long, so callers must handle null
                // for an empty table instead of getting 0.
                if (_cursor.isNull(0)) {_tmp = null;} else {_tmp = _cursor.getLong(0);}_result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {_cursor.close();_statement.release();
        }
    }
}
