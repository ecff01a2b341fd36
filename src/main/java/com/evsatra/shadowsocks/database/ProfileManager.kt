package com.evsatra.shadowsocks.database

import com.evsatra.shadowsocks.preference.DataStore
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.io.InputStream

/**
 * Reads and writes the stored profiles.
 */
object ProfileManager {
    /** Stores [profile] after the others (userOrder) and returns it with its new id. */
    fun createProfile(profile: Profile = Profile()): Profile {
        profile.id = 0
        profile.userOrder = PrivateDatabase.profileDao.getMaxUserOrder() ?: 0
        profile.id = PrivateDatabase.profileDao.insert(profile)
        return profile
    }

    fun getProfile(id: Long) = PrivateDatabase.profileDao.getById(id)

    fun getAllProfiles() = PrivateDatabase.profileDao.getAll()

    fun findProfile(host: String) = PrivateDatabase.profileDao.getByHost(host)

    fun updateProfile(profile: Profile) = check(PrivateDatabase.profileDao.update(profile) == 1)

    /** Removes a profile; when it was the selected one, none is selected. */
    fun delProfile(id: Long) {
        check(PrivateDatabase.profileDao.deleteById(id) == 1)
        if (DataStore.profileId == id) DataStore.profileId = 0
    }

    /**
     * Stores the profiles that each stream holds as JSON: one object or an array of objects with
     * server, server_port, password, method and remarks. All streams are read before anything is
     * stored, so a stream that is not such JSON throws and changes nothing. [replace] removes the
     * stored profiles first.
     */
    fun importProfiles(streams: Sequence<InputStream>, replace: Boolean = false) {
        val profiles = streams.flatMap { stream ->
            when (val json = JSONTokener(stream.bufferedReader().use { it.readText() }).nextValue()) {
                is JSONObject -> sequenceOf(json)
                is JSONArray -> (0 until json.length()).asSequence().map { json.getJSONObject(it) }
                else -> throw IllegalArgumentException("Not a profile: $json")
            }
        }.map {
            Profile(host = it.getString("server"), remotePort = it.getInt("server_port"),
                password = it.getString("password"), method = it.getString("method"),
                name = it.optString("remarks"))
        }.toList()
        if (replace) PrivateDatabase.profileDao.deleteAll()
        profiles.forEach { createProfile(it) }
    }
}
