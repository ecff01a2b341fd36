/*
 * Implements KeyValuePair.Dao on a RoomDatabase. put goes through an insertion adapter built once.
 * delete goes through a shared prepared statement reused across calls. get acquires a pooled query
 * on each call. Both writes run inside a transaction, and every acquired statement and cursor is
 * released in a finally block.
 */
package com.evsatra.shadowsocks.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Maps KeyValuePair objects to rows of the KeyValuePair table, in the column order of its CREATE
 * statement in PrivateDatabase_Impl.
 */
public final class KeyValuePairDao_PrivateDatabase_Impl implements KeyValuePair.Dao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter __insertionAdapterOfKeyValuePair;
    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public KeyValuePairDao_PrivateDatabase_Impl(RoomDatabase __db) {
        this.__db = __db;
        // key is the primary key, so a put replaces the row already stored under that key.
        this.__insertionAdapterOfKeyValuePair = new EntityInsertionAdapter<KeyValuePair>(__db) {
            @Override
            public String createQuery() {
                // The placeholders are bound 1 to 3 in this column order by bind below.
                return "INSERT OR REPLACE INTO `KeyValuePair`(`key`,`valueType`,`value`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, KeyValuePair value) {
                // A null key or value is bound as SQL NULL.
                if (value.getKey() == null) {stmt.bindNull(1);} else {stmt.bindString(1, value.getKey());}
                stmt.bindLong(2, value.getValueType());
                if (value.getValue() == null) {stmt.bindNull(3);} else {stmt.bindBlob(3, value.getValue());}
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `KeyValuePair` WHERE `key` = ?";
            }
        };
    }

    @Override
    public long put(KeyValuePair value) {
        // Throws if a blocking DAO method is called inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the written row. With REPLACE, the old row under the same key
            // is removed and the new row gets its own rowid.
            final long _result = this.__insertionAdapterOfKeyValuePair.insertAndReturnId(value);
            // An exception skips this line, so endTransaction rolls the write back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int delete(String key) {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared statement, or a new one while it is in use. The finally
        // block releases it.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDelete.acquire();
        if (key == null) {_stmt.bindNull(1);} else {_stmt.bindString(1, key);}
        __db.beginTransaction();
        try {
            // The count of deleted rows is 0 or 1, because key is the primary key.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            this.__preparedStmtOfDelete.release(_stmt);
        }
    }

    /**
     * Returns null when no row has this key.
     */
    @Override
    public KeyValuePair get(String key) {
        final String _sql = "SELECT * FROM `KeyValuePair` WHERE `key` = ?";
        // The query object comes from a pool and goes back through release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (key == null) {_statement.bindNull(1);} else {_statement.bindString(1, key);}
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Throws IllegalArgumentException if the table lacks the column.
            final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
            final int _cursorIndexOfValueType = CursorUtil.getColumnIndexOrThrow(_cursor, "valueType");
            final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
            final KeyValuePair _result;
            // Only the first row is read. Because key is unique, there is at most one.
            if (_cursor.moveToFirst()) {
                _result = new KeyValuePair();
                _result.setKey(_cursor.getString(_cursorIndexOfKey));
                _result.setValueType(_cursor.getInt(_cursorIndexOfValueType));
                _result.setValue(_cursor.getBlob(_cursorIndexOfValue));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
