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

/**
 * Maps Profile objects to rows of the Profile table. Column list, bind indices and cursor reads
 * all follow the column order of the CREATE statement.
 */
public final class ProfileDao_Impl implements Profile.Dao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfProfile;
    public final EntityDeletionOrUpdateAdapter __deletionAdapterOfProfile;
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ProfileDao_Impl(RoomDatabase __db) {this.__db = __db;
        this.__insertionAdapterOfProfile = new EntityInsertionAdapter<Profile>(__db) {

            // nullif turns an id of 0 into NULL, so AUTOINCREMENT assigns the next id. With
            // existing ids 1 to 4, a profile bound with id 0 is stored as 5. A nonzero id is
            // inserted as given, and if that id already exists, OR ABORT fails the statement.
            @Override
            public String d() {return "INSERT OR ABORT INTO `Profile`(`id`,`name`,`host`,`remotePort`,`password`,`method`,`route`,`remoteDns`,`proxyApps`,`bypass`,`udpdns`,`ipv6`,`metered`,`individual`,`tx`,`rx`,`userOrder`,`plugin`,`udpFallback`,`countryFlag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";}

            @Override
            public void a(SupportSQLiteStatement stmt, Profile value) {stmt.a(1, value.j());
                if (value.o() == null) {stmt.c(2);} else {stmt.a(2, value.o());}
                if (value.i() == null) {stmt.c(3);} else {stmt.a(3, value.i());}
                stmt.a(4, value.t());
                if (value.p() == null) {stmt.c(5);} else {stmt.a(5, value.p());}
                if (value.n() == null) {stmt.c(6);} else {stmt.a(6, value.n());}
                if (value.u() == null) {stmt.c(7);} else {stmt.a(7, value.u());}
                if (value.s() == null) {stmt.c(8);} else {stmt.a(8, value.s());}
                // The five flag columns store booleans as 1 or 0.
                final int _tmp;_tmp = value.r() ? 1 : 0;
                stmt.a(9, _tmp);
                final int _tmp_1;_tmp_1 = value.c() ? 1 : 0;
                stmt.a(10, _tmp_1);
                final int _tmp_2;_tmp_2 = value.y() ? 1 : 0;
                stmt.a(11, _tmp_2);
                final int _tmp_3;_tmp_3 = value.l() ? 1 : 0;
                stmt.a(12, _tmp_3);
                final int _tmp_4;_tmp_4 = value.m() ? 1 : 0;
                stmt.a(13, _tmp_4);
                if (value.k() == null) {stmt.c(14);} else {stmt.a(14, value.k());}
                stmt.a(15, value.w());
                stmt.a(16, value.v());
                stmt.a(17, value.z());
                if (value.q() == null) {stmt.c(18);} else {stmt.a(18, value.q());}
                if (value.x() == null) {stmt.c(19);} else {stmt.a(19, value.x());}
                if (value.d() == null) {stmt.c(20);} else {stmt.a(20, value.d());}
            }};

        this.__deletionAdapterOfProfile = new EntityDeletionOrUpdateAdapter<Profile>(__db) {
            @Override
            public String d() {
                // Overwrites every column of the row whose id equals the 21st argument. If no row
                // has that id, nothing changes.
                return "UPDATE OR ABORT `Profile` SET `id` = ?,`name` = ?,`host` = ?,`remotePort` = ?,`password` = ?,`method` = ?,`route` = ?,`remoteDns` = ?,`proxyApps` = ?,`bypass` = ?,`udpdns` = ?,`ipv6` = ?,`metered` = ?,`individual` = ?,`tx` = ?,`rx` = ?,`userOrder` = ?,`plugin` = ?,`udpFallback` = ?,`countryFlag` = ? WHERE `id` = ?";
            }
            @Override
            public void a(SupportSQLiteStatement stmt, Profile value) {
                stmt.a(1, value.j());
                if (value.o() == null) {stmt.c(2);} else {stmt.a(2, value.o());}
                if (value.i() == null) {stmt.c(3);} else {stmt.a(3, value.i());}
                stmt.a(4, value.t());
                if (value.p() == null) {stmt.c(5);} else {stmt.a(5, value.p());}
                if (value.n() == null) {stmt.c(6);} else {stmt.a(6, value.n());}
                if (value.u() == null) {
                    stmt.c(7);} else {stmt.a(7, value.u());}
                if (value.s() == null) {
                            stmt.c(8);} else {stmt.a(8, value.s());}
                final int _tmp;
                _tmp = value.r() ? 1 : 0;stmt.a(9, _tmp);
                final int _tmp_1;
                _tmp_1 = value.c() ? 1 : 0;stmt.a(10, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.y() ? 1 : 0;stmt.a(11, _tmp_2);
                final int _tmp_3;_tmp_3 = value.l() ? 1 : 0;stmt.a(12, _tmp_3);
                final int _tmp_4;_tmp_4 = value.m() ? 1 : 0;stmt.a(13, _tmp_4);
                if (value.k() == null) {stmt.c(14);} else {stmt.a(14, value.k());}
                stmt.a(15, value.w());
                stmt.a(16, value.v());
                stmt.a(17, value.z());
                if (value.q() == null) {stmt.c(18);} else {stmt.a(18, value.q());}
                if (value.x() == null) {stmt.c(19);} else {stmt.a(19, value.x());}
                if (value.d() == null) {stmt.c(20);} else {stmt.a(20, value.d());}
                // The id is bound again for the WHERE clause. Index 1 writes that same value back,
                // so the row keeps its id.
                stmt.a(21, value.j());
            }};

        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                return "DELETE FROM `Profile` WHERE `id` = ?";
            }
        };

        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                return "DELETE FROM `Profile`";
            }
        };
    }

    /**
     * __db.e() in finally runs on every path. __db.k() is reached only when binding and executing
     * did not throw.
     */
    @Override
    public long insert(Profile profile) {__db.b();__db.c();try {final long _result = this.__insertionAdapterOfProfile.b(profile);__db.k();return _result;} finally {__db.e();}
    }

    /**
     * Sums the counts from the adapter. With the single object passed here, the total comes from
     * one call.
     */
    @Override
    public int delete(Profile value) {__db.b();__db.c();try {
        int _total = 0;_total += this.__deletionAdapterOfProfile.a(value);__db.k();return _total;} finally {__db.e();}
    }

    /**
     * id is the primary key, so at most one row matches. The statement is taken before the try and
     * passed back in finally, even when executing throws.
     */
    @Override
    public int deleteById(long itemId) {__db.b();final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.a();_stmt.a(1, itemId);__db.c();try {
        final int _result = _stmt.p();__db.k();return _result;} finally {__db.e();this.__preparedStmtOfDeleteById.a(_stmt);}
    }

    /**
     * Removes every profile. AUTOINCREMENT keeps the highest id ever used, so ids assigned after
     * clearing do not restart from 1.
     */
    @Override
    public int deleteAll() {
        __db.b();final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.a();__db.c();
        try {final int _result = _stmt.p();
            __db.k();return _result;} finally {__db.e();this.__preparedStmtOfDeleteAll.a(_stmt);}
    }

    /**
     * Returns null when no row has this id. Because id is unique, at most one row can match.
     */
    @Override
    public Profile getById(long id) {final String _sql = "SELECT * FROM `Profile` WHERE `id` = ?";final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 1);int _argIndex = 1;
        _statement.a(_argIndex, id);__db.b();final Cursor _cursor = DBUtil.a(__db, _statement, false);try {final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");final int _cursorIndexOfName = CursorUtil.a(_cursor, "name");final int _cursorIndexOfHost = CursorUtil.a(_cursor, "host");final int _cursorIndexOfRemotePort = CursorUtil.a(_cursor, "remotePort");final int _cursorIndexOfPassword = CursorUtil.a(_cursor, "password");final int _cursorIndexOfMethod = CursorUtil.a(_cursor, "method");final int _cursorIndexOfRoute = CursorUtil.a(_cursor, "route");
            final int _cursorIndexOfRemoteDns = CursorUtil.a(_cursor, "remoteDns");final int _cursorIndexOfProxyApps = CursorUtil.a(_cursor, "proxyApps");final int _cursorIndexOfBypass = CursorUtil.a(_cursor, "bypass");final int _cursorIndexOfUdpdns = CursorUtil.a(_cursor, "udpdns");
            final int _cursorIndexOfIpv6 = CursorUtil.a(_cursor, "ipv6");final int _cursorIndexOfMetered = CursorUtil.a(_cursor, "metered");final int _cursorIndexOfIndividual = CursorUtil.a(_cursor, "individual");final int _cursorIndexOfTx = CursorUtil.a(_cursor, "tx");final int _cursorIndexOfRx = CursorUtil.a(_cursor, "rx");final int _cursorIndexOfUserOrder = CursorUtil.a(_cursor, "userOrder");final int _cursorIndexOfPlugin = CursorUtil.a(_cursor, "plugin");
            final int _cursorIndexOfUdpFallback = CursorUtil.a(_cursor, "udpFallback");final int _cursorIndexOfCountryFlag = CursorUtil.a(_cursor, "countryFlag");final Profile _result;
            // A flag column reads as true for any nonzero value, not only 1.
            if(_cursor.moveToFirst()) {_result = new Profile();final long _tmpId;_tmpId = _cursor.getLong(_cursorIndexOfId);_result.a(_tmpId);final String _tmpName;_tmpName = _cursor.getString(_cursorIndexOfName);_result.f(_tmpName);final String _tmpHost;_tmpHost = _cursor.getString(_cursorIndexOfHost);_result.c(_tmpHost);final int _tmpRemotePort;_tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);_result.a(_tmpRemotePort);final String _tmpPassword;_tmpPassword = _cursor.getString(_cursorIndexOfPassword);_result.g(_tmpPassword);final String _tmpMethod;_tmpMethod = _cursor.getString(_cursorIndexOfMethod);_result.e(_tmpMethod);final String _tmpRoute;
                _tmpRoute = _cursor.getString(_cursorIndexOfRoute);_result.j(_tmpRoute);final String _tmpRemoteDns;_tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);_result.i(_tmpRemoteDns);final boolean _tmpProxyApps;_tmpProxyApps = _cursor.getInt(_cursorIndexOfProxyApps) != 0;_result.e(_tmpProxyApps);final boolean _tmpBypass;_tmpBypass = _cursor.getInt(_cursorIndexOfBypass) != 0;_result.a(_tmpBypass);final boolean _tmpUdpdns;
                _tmpUdpdns = _cursor.getInt(_cursorIndexOfUdpdns) != 0;_result.f(_tmpUdpdns);final boolean _tmpIpv6;_tmpIpv6 = _cursor.getInt(_cursorIndexOfIpv6) != 0;_result.c(_tmpIpv6);final boolean _tmpMetered;_tmpMetered = _cursor.getInt(_cursorIndexOfMetered) != 0;_result.d(_tmpMetered);final String _tmpIndividual;_tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);_result.d(_tmpIndividual);final long _tmpTx;_tmpTx = _cursor.getLong(_cursorIndexOfTx);_result.c(_tmpTx);
                // Without the isNull check, a NULL udpFallback would not come back as null, and a
                // stored 0 could not be told apart from an absent value.
                final long _tmpRx;_tmpRx = _cursor.getLong(_cursorIndexOfRx);_result.b(_tmpRx);final long _tmpUserOrder;_tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);_result.d(_tmpUserOrder);final String _tmpPlugin;_tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);_result.h(_tmpPlugin);final Long _tmpUdpFallback;if (_cursor.isNull(_cursorIndexOfUdpFallback)) {
                _tmpUdpFallback = null;} else {_tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);}_result.a(_tmpUdpFallback);final String _tmpCountryFlag;_tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);_result.a(_tmpCountryFlag);
                         } else {_result = null;}
                // The cursor is closed in finally whether mapping succeeds or throws.
                return _result;} finally {_cursor.close();_statement.b();}
    }

    /**
     * A null host is bound as NULL, and `host = NULL` never matches, so the result is then null.
     * host has no unique constraint. When several rows share a host, the first row is returned,
     * and without ORDER BY which one comes first is not fixed.
     */
    @Override
    public Profile getByHost(String host) {final String _sql = "SELECT * FROM `Profile` WHERE `host` = ?";final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 1);int _argIndex = 1;if (host == null) {_statement.c(_argIndex);} else {_statement.a(_argIndex, host);}
        __db.b();final Cursor _cursor = DBUtil.a(__db, _statement, false);try {final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");final int _cursorIndexOfName = CursorUtil.a(_cursor, "name");final int _cursorIndexOfHost = CursorUtil.a(_cursor, "host");final int _cursorIndexOfRemotePort = CursorUtil.a(_cursor, "remotePort");final int _cursorIndexOfPassword = CursorUtil.a(_cursor, "password");final int _cursorIndexOfMethod = CursorUtil.a(_cursor, "method");
            final int _cursorIndexOfRoute = CursorUtil.a(_cursor, "route");final int _cursorIndexOfRemoteDns = CursorUtil.a(_cursor, "remoteDns");final int _cursorIndexOfProxyApps = CursorUtil.a(_cursor, "proxyApps");final int _cursorIndexOfBypass = CursorUtil.a(_cursor, "bypass");final int _cursorIndexOfUdpdns = CursorUtil.a(_cursor, "udpdns");final int _cursorIndexOfIpv6 = CursorUtil.a(_cursor, "ipv6");
            final int _cursorIndexOfMetered = CursorUtil.a(_cursor, "metered");final int _cursorIndexOfIndividual = CursorUtil.a(_cursor, "individual");final int _cursorIndexOfTx = CursorUtil.a(_cursor, "tx");final int _cursorIndexOfRx = CursorUtil.a(_cursor, "rx");final int _cursorIndexOfUserOrder = CursorUtil.a(_cursor, "userOrder");final int _cursorIndexOfPlugin = CursorUtil.a(_cursor, "plugin");
            final int _cursorIndexOfUdpFallback = CursorUtil.a(_cursor, "udpFallback");final int _cursorIndexOfCountryFlag = CursorUtil.a(_cursor, "countryFlag");final Profile _result;if (_cursor.moveToFirst()) {_result = new Profile();final long _tmpId;_tmpId = _cursor.getLong(_cursorIndexOfId);_result.a(_tmpId);final String _tmpName;_tmpName = _cursor.getString(_cursorIndexOfName);_result.f(_tmpName);
                final String _tmpHost;_tmpHost = _cursor.getString(_cursorIndexOfHost);_result.c(_tmpHost);final int _tmpRemotePort;_tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);_result.a(_tmpRemotePort);final String _tmpPassword;_tmpPassword = _cursor.getString(_cursorIndexOfPassword);_result.g(_tmpPassword);final String _tmpMethod;_tmpMethod = _cursor.getString(_cursorIndexOfMethod);_result.e(_tmpMethod);
                final String _tmpRoute;_tmpRoute = _cursor.getString(_cursorIndexOfRoute);_result.j(_tmpRoute);final String _tmpRemoteDns;_tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);_result.i(_tmpRemoteDns);final boolean _tmpProxyApps;_tmpProxyApps = _cursor.getInt(_cursorIndexOfProxyApps) != 0;_result.e(_tmpProxyApps);final boolean _tmpBypass;
                _tmpBypass = _cursor.getInt(_cursorIndexOfBypass) != 0;_result.a(_tmpBypass);final boolean _tmpUdpdns;_tmpUdpdns = _cursor.getInt(_cursorIndexOfUdpdns) != 0;_result.f(_tmpUdpdns);final boolean _tmpIpv6;_tmpIpv6 = _cursor.getInt(_cursorIndexOfIpv6) != 0;_result.c(_tmpIpv6);final boolean _tmpMetered;_tmpMetered = _cursor.getInt(_cursorIndexOfMetered) != 0;_result.d(_tmpMetered);
                final String _tmpIndividual;_tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);_result.d(_tmpIndividual);final long _tmpTx;_tmpTx = _cursor.getLong(_cursorIndexOfTx);_result.c(_tmpTx);final long _tmpRx;_tmpRx = _cursor.getLong(_cursorIndexOfRx);_result.b(_tmpRx);final long _tmpUserOrder;_tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);_result.d(_tmpUserOrder);
                final String _tmpPlugin;_tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);_result.h(_tmpPlugin);final Long _tmpUdpFallback;if (_cursor.isNull(_cursorIndexOfUdpFallback)) {_tmpUdpFallback = null;} else {_tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);}_result.a(_tmpUdpFallback);final String _tmpCountryFlag;_tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);_result.a(_tmpCountryFlag);
                  } else {_result = null;}return _result;} finally {_cursor.close();_statement.b();}
    }

    /**
     * Sorted by userOrder ascending. Rows with equal userOrder come in no fixed order. An empty
     * table gives an empty list, never null.
     */
    @Override
    public List<Profile> getAll() {
        final String _sql = "SELECT * FROM `Profile` ORDER BY `userOrder`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 0);
        __db.b();final Cursor _cursor = DBUtil.a(__db, _statement, false);
        try {final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");final int _cursorIndexOfName = CursorUtil.a(_cursor, "name");
            final int _cursorIndexOfHost = CursorUtil.a(_cursor, "host");final int _cursorIndexOfRemotePort = CursorUtil.a(_cursor, "remotePort");final int _cursorIndexOfPassword = CursorUtil.a(_cursor, "password");final int _cursorIndexOfMethod = CursorUtil.a(_cursor, "method");final int _cursorIndexOfRoute = CursorUtil.a(_cursor, "route");final int _cursorIndexOfRemoteDns = CursorUtil.a(_cursor, "remoteDns");
            final int _cursorIndexOfProxyApps = CursorUtil.a(_cursor, "proxyApps");final int _cursorIndexOfBypass = CursorUtil.a(_cursor, "bypass");final int _cursorIndexOfUdpdns = CursorUtil.a(_cursor, "udpdns");final int _cursorIndexOfIpv6 = CursorUtil.a(_cursor, "ipv6");final int _cursorIndexOfMetered = CursorUtil.a(_cursor, "metered");final int _cursorIndexOfIndividual = CursorUtil.a(_cursor, "individual");
            final int _cursorIndexOfTx = CursorUtil.a(_cursor, "tx");final int _cursorIndexOfRx = CursorUtil.a(_cursor, "rx");final int _cursorIndexOfUserOrder = CursorUtil.a(_cursor, "userOrder");final int _cursorIndexOfPlugin = CursorUtil.a(_cursor, "plugin");final int _cursorIndexOfUdpFallback = CursorUtil.a(_cursor, "udpFallback");final int _cursorIndexOfCountryFlag = CursorUtil.a(_cursor, "countryFlag");
            // Sizing the list from the row count avoids regrowing it while rows are added.
            final List<Profile> _result = new ArrayList<Profile>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Profile _item;_item = new Profile();
                final long _tmpId;_tmpId = _cursor.getLong(_cursorIndexOfId);_item.a(_tmpId);
                final String _tmpName;_tmpName = _cursor.getString(_cursorIndexOfName);_item.f(_tmpName);
                final String _tmpHost;_tmpHost = _cursor.getString(_cursorIndexOfHost);_item.c(_tmpHost);
                final int _tmpRemotePort;_tmpRemotePort = _cursor.getInt(_cursorIndexOfRemotePort);_item.a(_tmpRemotePort);
                final String _tmpPassword;_tmpPassword = _cursor.getString(_cursorIndexOfPassword);_item.g(_tmpPassword);
                final String _tmpMethod;_tmpMethod = _cursor.getString(_cursorIndexOfMethod);_item.e(_tmpMethod);
                final String _tmpRoute;_tmpRoute = _cursor.getString(_cursorIndexOfRoute);_item.j(_tmpRoute);
                final String _tmpRemoteDns;_tmpRemoteDns = _cursor.getString(_cursorIndexOfRemoteDns);_item.i(_tmpRemoteDns);
                final boolean _tmpProxyApps;final int _tmp;_tmp = _cursor.getInt(_cursorIndexOfProxyApps);_tmpProxyApps = _tmp != 0;_item.e(_tmpProxyApps);
                final boolean _tmpBypass;final int _tmp_1;_tmp_1 = _cursor.getInt(_cursorIndexOfBypass);_tmpBypass = _tmp_1 != 0;_item.a(_tmpBypass);
                final boolean _tmpUdpdns;final int _tmp_2;_tmp_2 = _cursor.getInt(_cursorIndexOfUdpdns);_tmpUdpdns = _tmp_2 != 0;_item.f(_tmpUdpdns);
                final boolean _tmpIpv6;final int _tmp_3;_tmp_3 = _cursor.getInt(_cursorIndexOfIpv6);_tmpIpv6 = _tmp_3 != 0;_item.c(_tmpIpv6);
                final boolean _tmpMetered;final int _tmp_4;_tmp_4 = _cursor.getInt(_cursorIndexOfMetered);_tmpMetered = _tmp_4 != 0;_item.d(_tmpMetered);
                final String _tmpIndividual;_tmpIndividual = _cursor.getString(_cursorIndexOfIndividual);_item.d(_tmpIndividual);
                final long _tmpTx;_tmpTx = _cursor.getLong(_cursorIndexOfTx);_item.c(_tmpTx);
                final long _tmpRx;_tmpRx = _cursor.getLong(_cursorIndexOfRx);_item.b(_tmpRx);
                final long _tmpUserOrder;_tmpUserOrder = _cursor.getLong(_cursorIndexOfUserOrder);_item.d(_tmpUserOrder);
                final String _tmpPlugin;_tmpPlugin = _cursor.getString(_cursorIndexOfPlugin);_item.h(_tmpPlugin);
                final Long _tmpUdpFallback;
                if (_cursor.isNull(_cursorIndexOfUdpFallback)) {_tmpUdpFallback = null;} else {_tmpUdpFallback = _cursor.getLong(_cursorIndexOfUdpFallback);}_item.a(_tmpUdpFallback);
                final String _tmpCountryFlag;_tmpCountryFlag = _cursor.getString(_cursorIndexOfCountryFlag);_item.a(_tmpCountryFlag);
                _result.add(_item);
            }
            return _result;
        } finally {_cursor.close();_statement.b();}}

    /**
     * True when the table has at least one row. SELECT 1 makes the read value always 1, so the !=
     * 0 test only matters once a row exists.
     */
    @Override
    public boolean hasProfiles() {
        final String _sql = "SELECT 1 FROM `Profile` LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 0);
        __db.b();
        final Cursor _cursor = DBUtil.a(__db, _statement, false);
        try {
            final boolean _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;_tmp = _cursor.getInt(0);_result = _tmp != 0;
            } else {_result = false;}
            return _result;
        } finally {_cursor.close();_statement.b();}
    }

    /**
     * Despite the name, this returns one more than the largest userOrder. With orders 0, 3 and 7
     * it returns 8. On an empty table MAX gives NULL and NULL + 1 stays NULL, so the result is
     * null, and callers must handle that.
     */
    @Override
    public Long getMaxUserOrder() {
        final String _sql = "SELECT MAX(`userOrder`) + 1 FROM `Profile`";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.b(_sql, 0);
        __db.b();
        final Cursor _cursor = DBUtil.a(__db, _statement, false);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final Long _tmp;
                // The aggregate always yields one row, so the NULL case for an empty table is
                // caught here rather than by moveToFirst.
                if (_cursor.isNull(0)) {_tmp = null;} else {_tmp = _cursor.getLong(0);}_result = _tmp;
            } else {
                _result = null;
            }
            return _result;
        } finally {_cursor.close();_statement.b();
        }
    }
}
