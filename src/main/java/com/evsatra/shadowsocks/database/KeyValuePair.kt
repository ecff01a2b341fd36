/*
 * Stores one setting as a typed byte blob. Each put overload sets valueType and encodes its value.
 * The typed getters decode only when valueType matches, and give null otherwise. Dao reads,
 * replaces and deletes rows by key.
 */
package com.evsatra.shadowsocks.database

import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import java.nio.ByteBuffer

/**
 * One setting: a row of the KeyValuePair table. [value] holds the bytes of a value of [valueType].
 */
@Entity
class KeyValuePair() {
    companion object {
        /**
         * A new row has this type, so every getter returns null until a put.
         */
        const val TYPE_UNINITIALIZED = 0
        const val TYPE_BOOLEAN = 1
        const val TYPE_LONG = 2
        const val TYPE_STRING = 3
    }

    @androidx.room.Dao
    interface Dao {
        @Query("SELECT * FROM `KeyValuePair` WHERE `key` = :key")
        operator fun get(key: String): KeyValuePair?

        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun put(value: KeyValuePair): Long

        @Query("DELETE FROM `KeyValuePair` WHERE `key` = :key")
        fun delete(key: String): Int
    }

    @PrimaryKey
    var key: String = ""
    var valueType: Int = TYPE_UNINITIALIZED
    var value: ByteArray = ByteArray(0)

    constructor(key: String) : this() {
        this.key = key
    }

    /**
     * Any nonzero first byte counts as true.
     */
    val boolean get() = if (valueType == TYPE_BOOLEAN) value[0] != 0.toByte() else null
    /**
     * Eight bytes in ByteBuffer's default big-endian order: 1 is stored as seven zero bytes, then
     * 1.
     */
    val long get() = if (valueType == TYPE_LONG) ByteBuffer.wrap(value).long else null
    /**
     * Decodes with the platform default charset, the same one that toByteArray uses in put.
     */
    val string get() = if (valueType == TYPE_STRING) String(value) else null

    fun put(value: Boolean) = apply {
        valueType = TYPE_BOOLEAN
        this.value = byteArrayOf(if (value) 1 else 0)
    }

    fun put(value: Long) = apply {
        valueType = TYPE_LONG
        this.value = ByteBuffer.allocate(Long.SIZE_BYTES).putLong(value).array()
    }

    fun put(value: String) = apply {
        valueType = TYPE_STRING
        this.value = value.toByteArray()
    }
}
