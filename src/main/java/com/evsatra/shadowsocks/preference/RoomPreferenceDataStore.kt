/*
 * Maps the typed PreferenceDataStore getters and setters onto KeyValuePair rows found by key, and
 * after each write or delete calls every registered listener with that key.
 */
package com.evsatra.shadowsocks.preference

import androidx.preference.PreferenceDataStore
import com.evsatra.shadowsocks.database.KeyValuePair

/**
 * Settings kept in the KeyValuePair table. Every change is told to the registered listeners.
 * [kvPairDao] gives the table of the running application's database.
 */
class RoomPreferenceDataStore(private val kvPairDao: () -> KeyValuePair.Dao) : PreferenceDataStore() {
    private val listeners = HashSet<OnPreferenceDataStoreChangeListener>()

    override fun getBoolean(key: String, defValue: Boolean) = kvPairDao()[key]?.boolean ?: defValue
    /**
     * Ints are kept as longs and narrowed with toInt, so a stored long beyond Int range wraps.
     */
    override fun getInt(key: String, defValue: Int) = kvPairDao()[key]?.long?.toInt() ?: defValue
    override fun getLong(key: String, defValue: Long) = kvPairDao()[key]?.long ?: defValue
    /**
     * A missing row, or a null value from it, gives defValue.
     */
    override fun getString(key: String, defValue: String?) = kvPairDao()[key]?.string ?: defValue

    override fun putBoolean(key: String, value: Boolean) = put(key, KeyValuePair(key).put(value))
    override fun putInt(key: String, value: Int) = put(key, KeyValuePair(key).put(value.toLong()))
    override fun putLong(key: String, value: Long) = put(key, KeyValuePair(key).put(value))
    override fun putString(key: String, value: String?) =
        if (value == null) remove(key) else put(key, KeyValuePair(key).put(value))

    fun remove(key: String) {
        kvPairDao().delete(key)
        fireChangeListener(key)
    }

    private fun put(key: String, pair: KeyValuePair) {
        kvPairDao().put(pair)
        fireChangeListener(key)
    }

    /**
     * Iterates a copy, so a listener may unregister itself while being notified.
     */
    private fun fireChangeListener(key: String) = listeners.toList().forEach { it.onPreferenceChanged(this, key) }

    fun registerChangeListener(listener: OnPreferenceDataStoreChangeListener) = listeners.add(listener)
    fun unregisterChangeListener(listener: OnPreferenceDataStoreChangeListener) = listeners.remove(listener)
}
