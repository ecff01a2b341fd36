/*
 * Asks for the camera permission if it is missing, then starts a one-shot decode. Each result is
 * parsed into profiles; when any are found, all are created and the activity finishes.
 * decodeSingle delivers one result, so an empty parse calls it again to keep scanning, and resume
 * and pause follow the activity's lifecycle.
 */
package com.selnovia.mobile

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.evsatra.shadowsocks.Core
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DecoratedBarcodeView

/**
 * Reads a QR code with the camera and stores the profiles that its text holds, then closes. A code
 * without a profile is passed over and scanning goes on.
 */
class ScannerActivity : AppCompatActivity(), BarcodeCallback {
    private lateinit var barcodeView: DecoratedBarcodeView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanner)
        barcodeView = findViewById(R.id.barcode)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer is not awaited; decodeSingle below runs either way.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        }
        barcodeView.decodeSingle(this)
    }

    override fun barcodeResult(result: BarcodeResult) {
        // A null text parses as an empty string and yields nothing; Core.currentProfile's first,
        // if any, is the profile whose route and ipv6 settings the parsed ones take.
        val profiles = Profile.parseProfiles(result.text ?: "", Core.currentProfile?.first).toList()
        if (profiles.isEmpty()) return barcodeView.decodeSingle(this)
        profiles.forEach { ProfileManager.createProfile(it) }
        finish()
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }
}
