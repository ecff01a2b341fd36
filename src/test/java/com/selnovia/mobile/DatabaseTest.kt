package com.selnovia.mobile

import android.util.Base64
import androidx.preference.PreferenceDataStore
import androidx.room.Room
import com.evsatra.shadowsocks.database.PrivateDatabase
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.evsatra.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DatabaseTest : AppTest() {
    /**
     * NO_WRAP keeps the output on one line, so it can sit inside a link.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    @Test
    fun profileSurvivesANewDatabaseInstance() {
        val made = ProfileManager.createProfile(Profile(name = "Tokyo", host = "jp.example.org", remotePort = 443,
            password = "pw", udpFallback = 7, country = "jp"))
        // A separate Room instance on profile.db, so the values are read back from the file.
        val db = Room.databaseBuilder(app, PrivateDatabase::class.java, "profile.db").allowMainThreadQueries().build()
        val read = db.profileDao().getById(made.id)!!
        assertEquals(listOf("Tokyo", "jp.example.org", 443, "pw", 7L, "jp"),
            listOf(read.name, read.host, read.remotePort, read.password, read.udpFallback, read.country))
        read.name = "Osaka"
        ProfileManager.updateProfile(read)
        assertEquals("Osaka", ProfileManager.findProfile("jp.example.org")!!.name)
        db.close()
    }

    @Test
    fun createProfileOrdersAfterTheOthersFromZero() {
        // The first profile gets userOrder 0 and each later one the next number, and
        // getAllProfiles lists them in that order.
        assertEquals(0L, ProfileManager.createProfile(Profile(host = "a")).userOrder)
        assertEquals(1L, ProfileManager.createProfile(Profile(host = "b")).userOrder)
        assertEquals(listOf("a", "b"), ProfileManager.getAllProfiles().map { it.host })
    }

    @Test
    fun parsersFindEveryLinkAndSkipBrokenOnes() {
        val feature = Profile(route = "bypass-lan", ipv6 = true)
        // The first link has unpadded base64 userinfo, a URL-encoded plugin and name; the second
        // carries everything, a bracketed IPv6 host included, in base64; the last two lack a colon
        // or a numeric port and must be skipped.
        val text = "new: ss://${b64("aes-256-gcm:secret").replace("=", "")}@1.example.org:8388/?plugin=obfs-local%3Bobfs%3Dhttp#One%20A " +
            "old: ss://${b64("chacha20-ietf:pass@[::1]:443")}#Two, broken: ss://${b64("nocolon@h:1")} ss://${b64("m:p")}@host:notaport"
        val parsed = Profile.parseProfiles(text, feature).toList()
        assertEquals(listOf("One A", "Two"), parsed.map { it.name })
        assertEquals(listOf("1.example.org:8388", "::1:443"), parsed.map { it.formattedAddress })
        assertEquals(listOf("aes-256-gcm" to "secret", "chacha20-ietf" to "pass"), parsed.map { it.method to it.password })
        assertEquals("obfs-local;obfs=http", parsed[0].plugin)
        // Every parsed profile takes route and ipv6 from the feature profile.
        assertTrue(parsed.all { it.route == "bypass-lan" && it.ipv6 })
        assertTrue(Profile.parseProfiles("no link here").toList().isEmpty())

        val vmess = "vmess://" + b64("""{"ps":"V","add":"v.example.org","port":"10086","id":"uuid"}""")
        // Mixed text yields vmess and ss profiles in link order, and the vmess link with empty
        // JSON gives none.
        val both = Profile.parseSSandVmess("$vmess ss://${b64("m:p")}@s.example.org:1 vmess://${b64("{}")}", null).toList()
        // The ss link has no fragment, so its name is empty, hence the leading space.
        assertEquals(listOf("V v.example.org 10086 uuid", " s.example.org 1 p"),
            both.map { "${it.name} ${it.host} ${it.remotePort} ${it.password}" })
    }

    @Test
    fun importReadsJsonAndReplaces() {
        ProfileManager.createProfile(Profile(host = "old"))
        val one = """{"server":"a","server_port":1,"password":"p","method":"m","remarks":"A"}"""
        val two = """[{"server":"b","server_port":2,"password":"p","method":"m","remarks":"B"}]"""
        // A stream may hold a single object or an array; streams are read in order and their
        // profiles appended.
        ProfileManager.importProfiles(sequenceOf(one.byteInputStream(), two.byteInputStream()))
        assertEquals(listOf("old", "a", "b"), ProfileManager.getAllProfiles().map { it.host })
        ProfileManager.importProfiles(sequenceOf(two.byteInputStream()), true)
        assertEquals(listOf("B"), ProfileManager.getAllProfiles().map { it.name })
        // Each bad input, an empty stream too, must throw a JSONException or an
        // IllegalArgumentException.
        for (bad in listOf("not json", """{"server":"c"}""", "")) {
            try {
                ProfileManager.importProfiles(sequenceOf(bad.byteInputStream()), true)
                throw AssertionError(bad)
            } catch (_: JSONException) {
            } catch (_: IllegalArgumentException) {
            }
        }
        // A failed replace leaves the earlier profiles in place.
        assertEquals(listOf("B"), ProfileManager.getAllProfiles().map { it.name })
    }

    @Test
    fun dataStorePersistsAndNotifies() {
        val changed = ArrayList<String>()
        val listener = object : OnPreferenceDataStoreChangeListener {
            override fun onPreferenceChanged(store: PreferenceDataStore, key: String) {
                changed += key
            }
        }
        assertEquals("vpn", DataStore.serviceMode)
        DataStore.publicStore.registerChangeListener(listener)
        DataStore.serviceMode = "proxy"
        DataStore.profileId = 5
        DataStore.publicStore.putString("serviceMode", null)
        DataStore.publicStore.unregisterChangeListener(listener)
        DataStore.profileId = 6
        // Each put fires once, and so does the null putString that removes; changes after
        // unregistering are not reported.
        assertEquals(listOf("serviceMode", "profileId", "serviceMode"), changed)
        // Removing serviceMode brings back the vpn default.
        assertEquals("vpn" to 6L, DataStore.serviceMode to DataStore.profileId)
    }
}
