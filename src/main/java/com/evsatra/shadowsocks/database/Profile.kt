/*
 * Profile is the Room entity for a server, plus the parsing of links. parseProfiles and
 * parseSSandVmess find links in free text and decode each into a new Profile that starts from
 * feature's non-server settings. Links that fail to decode are dropped. serialize and deserialize
 * move the editor's fields through DataStore.publicStore under the Key names, so a round trip
 * touches only those fields. Dao holds the table's queries.
 */
package com.evsatra.shadowsocks.database

import android.util.Base64
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.PrimaryKey
import androidx.room.Query
import androidx.room.Update
import com.evsatra.shadowsocks.preference.DataStore
import org.json.JSONObject
import java.net.URLDecoder

/**
 * A server and the settings used to reach it: one row of the Profile table. The properties follow
 * the column order of the CREATE statement in PrivateDatabase_Impl.
 */
@Entity
class Profile(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var name: String? = "",
    var host: String = "",
    var remotePort: Int = 8388,
    var password: String = "",
    var method: String = "aes-256-cfb",
    var route: String = "all",
    var remoteDns: String = "dns.google",
    var proxyApps: Boolean = false,
    var bypass: Boolean = false,
    var udpdns: Boolean = false,
    var ipv6: Boolean = false,
    var metered: Boolean = false,
    var individual: String = "",
    var tx: Long = 0,
    var rx: Long = 0,
    var userOrder: Long = 0,
    var plugin: String? = null,
    var udpFallback: Long? = null,
    /** Country code of the server, as the geo-IP lookup gave it. */
    @ColumnInfo(name = "countryFlag")
    var country: String? = null
) {
    companion object {
        private val ssLink = Regex("""(?<![a-z])ss://[-A-Za-z0-9+/=_.~%!$&'()*:@\[\]?#]+""", RegexOption.IGNORE_CASE)
        private val vmessLink = Regex("""vmess://[-A-Za-z0-9+/=_]+""", RegexOption.IGNORE_CASE)

        /**
         * Maps base64url's '-' and '_' to '+' and '/', so links in either alphabet decode.
         */
        private fun decodeBase64(text: String) =
            String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT))

        /** Splits "host:port" or "[v6 host]:port"; the port must be a valid one. */
        private fun Profile.setAddress(address: String) {
            // lastIndexOf keeps IPv6 colons in the host. For "[::1]:8388", colon is 5, host "::1",
            // port 8388. No colon or a non-numeric port throws, and parse drops the link.
            val colon = address.lastIndexOf(':')
            host = address.substring(0, colon).removePrefix("[").removeSuffix("]")
            remotePort = address.substring(colon + 1).toInt()
            // require throws IllegalArgumentException, which parse catches.
            require(host.isNotEmpty() && remotePort in 1..65535) { "bad address $address" }
        }

        private fun parseSS(link: String, feature: Profile?) = Profile().apply {
            feature?.copySettingsTo(this)
            val body = link.substring(5).substringBefore('#')
            // The name is the URL-decoded fragment. Without '#', name keeps its default "".
            if (link.contains('#')) name = URLDecoder.decode(link.substringAfter('#'), "UTF-8")
            val userInfo: String
            if (body.contains('@')) {
                // SIP002: base64url(method:password)@host:port[/][?plugin=...]
                userInfo = decodeBase64(body.substringBeforeLast('@'))
                val rest = body.substringAfterLast('@')
                setAddress(rest.substringBefore('?').substringBefore('/'))
                // substringAfter('?', "") gives "" when there is no query, so no plugin is set.
                // substring(7) drops "plugin=".
                rest.substringAfter('?', "").split('&').firstOrNull { it.startsWith("plugin=") }
                    ?.let { plugin = URLDecoder.decode(it.substring(7), "UTF-8") }
            } else {
                // legacy: base64(method:password@host:port)
                val decoded = decodeBase64(body.trimEnd('/'))
                // Splitting at the last '@' lets the password contain '@'. For example,
                // "aes-256-gcm:p@ss@host:8388" gives user info "aes-256-gcm:p@ss".
                userInfo = decoded.substringBeforeLast('@')
                setAddress(decoded.substringAfterLast('@'))
            }
            require(userInfo.contains(':')) { "bad user info" }
            method = userInfo.substringBefore(':').lowercase()
            // Splitting at the first ':' lets the password contain ':'.
            password = userInfo.substringAfter(':')
        }

        private fun parseVmess(link: String, feature: Profile?) = Profile().apply {
            feature?.copySettingsTo(this)
            val json = JSONObject(decodeBase64(link.substring(8)))
            // optString gives "" when "ps" is missing.
            name = json.optString("ps")
            host = json.getString("add")
            remotePort = json.getString("port").toInt()
            password = json.getString("id")
        }

        /**
         * The sequence is lazy, so links are decoded only as the caller iterates.
         */
        private fun parse(matches: Sequence<MatchResult>, feature: Profile?) = matches.mapNotNull {
            try {
                if (it.value.startsWith("vmess", true)) parseVmess(it.value, feature) else parseSS(it.value, feature)
            } catch (e: Exception) {
                null    // a broken link is skipped
            }
        }

        /** Every ss:// link in [text] as a new profile that starts from [feature]'s settings. */
        fun parseProfiles(text: CharSequence, feature: Profile? = null) = parse(ssLink.findAll(text), feature)

        /** As [parseProfiles], for ss:// and vmess:// links. */
        fun parseSSandVmess(text: CharSequence, feature: Profile? = null) =
            parse((ssLink.findAll(text) + vmessLink.findAll(text)).sortedBy { it.range.first }, feature)
    }

    @androidx.room.Dao
    interface Dao {
        @Query("SELECT * FROM `Profile` WHERE `id` = :id")
        fun getById(id: Long): Profile?

        @Query("SELECT * FROM `Profile` WHERE `host` = :host")
        fun getByHost(host: String): Profile?

        @Query("SELECT * FROM `Profile` ORDER BY `userOrder`")
        fun getAll(): List<Profile>

        /**
         * On an empty table MAX is NULL, so this returns null and createProfile uses 0.
         */
        @Query("SELECT MAX(`userOrder`) + 1 FROM `Profile`")
        fun getMaxUserOrder(): Long?

        @Insert
        fun insert(profile: Profile): Long

        @Update
        fun update(value: Profile): Int

        @Query("DELETE FROM `Profile` WHERE `id` = :itemId")
        fun deleteById(itemId: Long): Int

        @Query("DELETE FROM `Profile`")
        fun deleteAll(): Int

        /**
         * True when at least one row exists.
         */
        @Query("SELECT 1 FROM `Profile` LIMIT 1")
        fun hasProfiles(): Boolean
    }

    /**
     * IPv6 hosts are not bracketed here.
     */
    val formattedAddress get() = "$host:$remotePort"

    /** Copies the settings that do not name a server. */
    fun copySettingsTo(profile: Profile) {
        // Id, name, host, port, password, method, plugin, fallback and counters stay untouched.
        profile.route = route
        profile.remoteDns = remoteDns
        profile.proxyApps = proxyApps
        profile.bypass = bypass
        profile.udpdns = udpdns
        profile.ipv6 = ipv6
        profile.metered = metered
        profile.individual = individual
    }

    /** Puts the fields the profile editor shows into the store its preferences read. */
    fun serialize() {
        DataStore.publicStore.apply {
            putString(Key.name, name)
            putString(Key.host, host)
            putString(Key.remotePort, remotePort.toString())
            putString(Key.password, password)
            putString(Key.method, method)
            putString(Key.route, route)
            putBoolean(Key.ipv6, ipv6)
            putString(Key.plugin, plugin)
        }
    }

    /** Reads back what [serialize] put into the store, as the profile editor left it. */
    fun deserialize() {
        DataStore.publicStore.apply {
            name = getString(Key.name, null)
            host = getString(Key.host, null) ?: ""
            // An empty or non-numeric entry falls back to 8388, the same as the constructor
            // default.
            remotePort = getString(Key.remotePort, null)?.toIntOrNull() ?: 8388
            password = getString(Key.password, null) ?: ""
            // Missing method or route keep the current values, while missing host and password
            // become "".
            method = getString(Key.method, null) ?: method
            route = getString(Key.route, null) ?: route
            ipv6 = getBoolean(Key.ipv6, false)
            plugin = getString(Key.plugin, null)
        }
    }

    /** Keys of the profile editor's fields in [DataStore.publicStore]. */
    object Key {
        /**
         * These strings are the store keys that the editor's preferences read, so changing one
         * stops them from finding what serialize wrote.
         */
        const val name = "profileName"
        const val host = "proxy"
        const val remotePort = "remotePortNum"
        const val password = "sitekey"
        const val method = "encMethod"
        const val route = "route"
        const val ipv6 = "isIpv6"
        const val plugin = "plugin"
    }
}
