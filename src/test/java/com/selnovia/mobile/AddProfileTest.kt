package com.selnovia.mobile

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.util.Base64
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.utils.readableMessage
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.journeyapps.barcodescanner.BarcodeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class AddProfileTest : AppTest() {
    private fun link(host: String) = "ss://" + Base64.encodeToString("aes-256-gcm:pw".toByteArray(), Base64.NO_WRAP) + "@$host:8388#$host"
    private fun json(vararg hosts: String) = hosts.joinToString(",", "[", "]") {
        """{"server":"$it","server_port":8388,"password":"pw","method":"aes-256-gcm","remarks":"$it"}""" }

    private fun addScreen() = launch().apply { tap(R.id.navigation_add) }

    @Test
    fun clipboardLinksAreStored() {
        val activity = addScreen()
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "no link here"))
        activity.tap(R.id.import_clipboard_card)
        // Text without a link shows no snackbar and stores nothing.
        assertNull(snackbarText(activity))
        // Two links on separate lines become two profiles in clipboard order.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "${link("a.example.org")}\n${link("b.example.org")}"))
        activity.tap(R.id.import_clipboard_card)
        assertEquals(listOf("a.example.org", "b.example.org"), hosts())
        assertEquals(activity.getString(R.string.action_import_msg), snackbarText(activity))
    }

    @Test
    fun emptyClipboardShowsTheImportError() {
        val activity = addScreen()
        app.getSystemService(ClipboardManager::class.java).clearPrimaryClip()
        activity.tap(R.id.import_clipboard_card)
        // An empty clipboard, unlike text without links, shows the import error.
        assertEquals(activity.getString(R.string.action_import_err), snackbarText(activity))
    }

    /** Taps [card] and picks files with [contents] in the document picker. */
    private fun MainActivity.pick(card: Int, vararg contents: String) {
        tap(card)
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // The picker must allow several files, since pick may return more than one.
        assertTrue(request.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false))
        val uris = contents.indices.map { Uri.parse("content://files/$it.json") }
        uris.zip(contents).forEach { (uri, text) -> shadowOf(contentResolver).registerInputStream(uri, text.byteInputStream()) }
        val data = Intent()
        // One file arrives as data and several as clip data, the two shapes that dataUris reads.
        if (uris.size == 1) data.data = uris[0] else {
            data.clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        }
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle()
    }

    @Test
    fun filesImportAndReplace() {
        ProfileManager.createProfile(Profile(host = "old.example.org"))
        val activity = addScreen()
        activity.pick(R.id.import_file_card, json("a.example.org"), json("b.example.org", "c.example.org"))
        // Import appends after existing profiles, keeping file order and array order.
        assertEquals(listOf("old.example.org", "a.example.org", "b.example.org", "c.example.org"), hosts())
        activity.pick(R.id.replace_file_card, json("d.example.org"), json("e.example.org"))
        // Replace drops every earlier profile, including the ones just imported.
        assertEquals(listOf("d.example.org", "e.example.org"), hosts())
    }

    @Test
    fun brokenFileShowsItsMessage() {
        val activity = addScreen()
        val error = try {
            // The expected text comes from ProfileManager itself, so the check does not depend on
            // the parser's wording.
            ProfileManager.importProfiles(sequenceOf("{broken".byteInputStream()))
        } catch (e: Exception) {
            e.readableMessage
        }
        activity.pick(R.id.import_file_card, "{broken")
        assertEquals(error, snackbarText(activity))
        // A failed import stores nothing.
        assertEquals(emptyList<String>(), hosts())
    }

    @Test
    fun scannedCodeWithALinkIsStored() {
        val activity = addScreen()
        activity.tap(R.id.scan_qr_code_card)
        // Builds the scanner from the intent that the scan card started.
        val scanner = Robolectric.buildActivity(ScannerActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        fun scan(text: String) = scanner.barcodeResult(BarcodeResult(Result(text, null, null, BarcodeFormat.QR_CODE), null))
        scan("no profile")
        // A code without a profile keeps the scanner open.
        assertFalse(scanner.isFinishing)
        scan(link("qr.example.org"))
        assertEquals(listOf("qr.example.org"), hosts())
        assertTrue(scanner.isFinishing)
    }
}
