/*
 * Offers five cards for adding proxy profiles and routes every tap through one onClick that
 * dispatches on the view id. The file-import and file-replace cards both open a document picker
 * through startFileChooser with different request codes. onActivityResult reads the request code
 * back to decide whether to pass the replace flag, then streams each chosen URI into
 * ProfileManager. The clipboard card parses the copied text, and the manual card copies the
 * current profile's settings into a new saved profile. The hosting activity must be MainActivity,
 * which shows the snackbars and opens the config screen.
 */
package com.selnovia.mobile

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.evsatra.shadowsocks.Core
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.utils.dataUris
import com.evsatra.shadowsocks.utils.readableMessage

class AddProfileFragment : Fragment(), View.OnClickListener {
    companion object {
        /**
         * The two request codes send the same picker flow down the import or the replace path once
         * the result comes back.
         */
        private const val IMPORT_FILE_REQUEST_CODE = 1
        private const val REPLACE_FILE_REQUEST_CODE = 2
    }

    /**
     * Lazy so that requireContext runs only on first use, after the fragment is attached; the
     * non-null assertion throws if the service is unavailable.
     */
    private val clipboardLazy: Lazy<ClipboardManager> = lazy {
        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)!!
    }
    private val clipboard get() = clipboardLazy.value

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_add_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<CardView>(R.id.scan_qr_code_card).setOnClickListener(this);
        requireView().findViewById<CardView>(R.id.import_clipboard_card).setOnClickListener(this);
        requireView().findViewById<CardView>(R.id.import_file_card).setOnClickListener(this);
        requireView().findViewById<CardView>(R.id.replace_file_card).setOnClickListener(this);
        requireView().findViewById<CardView>(R.id.manual_settings_card).setOnClickListener(this);
    }

    fun startFileChooser(intent: Intent, requestCode: Int) {
        try {
            // CATEGORY_OPENABLE limits results to URIs that openInputStream can read, which
            // onActivityResult depends on.
            startActivityForResult(intent.addCategory(Intent.CATEGORY_OPENABLE), requestCode)
        } catch (_: ActivityNotFoundException) {
            (activity as MainActivity).makeSnackbar(getString(R.string.file_manager_missing)).show()
        } catch (_: SecurityException) {
            (activity as MainActivity).makeSnackbar(getString(R.string.file_manager_missing)).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick is ignored silently.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            IMPORT_FILE_REQUEST_CODE, REPLACE_FILE_REQUEST_CODE -> {
                val replace = requestCode == REPLACE_FILE_REQUEST_CODE
                val activity = activity as MainActivity
                try {
                    // A missing result intent is thrown so that it is reported through the same
                    // snackbar as any import failure.
                    if (data == null) throw NullPointerException()
                    // mapNotNull drops URIs whose stream opens as null, and the sequence opens
                    // each stream only as importProfiles consumes it.
                    ProfileManager.importProfiles(
                        data.dataUris.asSequence().mapNotNull { activity.contentResolver.openInputStream(it) },
                        replace
                    )
                } catch (e: Exception) {
                    activity.makeSnackbar(e.readableMessage).show()
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.manual_settings_card -> {
                val activity = activity as MainActivity
                val copyProfile = Profile();
                val currentProfile = Core.currentProfile
                // With no current profile, the new profile keeps its defaults; createProfile saves
                // it before config opens on the returned copy.
                currentProfile?.first?.copySettingsTo(copyProfile)
                activity.startConfig(ProfileManager.createProfile(copyProfile))
            }
            R.id.import_file_card -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                // The extra MIME list widens the picker from application files to text files as
                // well.
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/*", "text/*"))
                startFileChooser(intent, IMPORT_FILE_REQUEST_CODE)
            }
            R.id.replace_file_card -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "application/*"
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/*", "text/*"))
                startFileChooser(intent, REPLACE_FILE_REQUEST_CODE)
            }
            R.id.import_clipboard_card -> {
                try {
                    // Only the first clip item is read; an empty clipboard throws here and ends in
                    // the import-error snackbar.
                    val clip = clipboard.primaryClip?.getItemAt(0)!!.text
                    // toList materializes the parsed profiles so that the emptiness check and the
                    // creation loop see the same list.
                    val profiles = Profile.parseProfiles(clip, Core.currentProfile?.first).toList()
                    // If nothing parses, no profile is created and no message is shown.
                    if (profiles.isNotEmpty()) {
                        profiles.forEach { ProfileManager.createProfile(it) }
                        (activity as MainActivity).makeSnackbar().setText(R.string.action_import_msg).show()
                    }
                } catch (exc: Exception) {
                    exc.printStackTrace()
                    (activity as MainActivity).makeSnackbar().setText(R.string.action_import_err).show()
                }
            }
            R.id.scan_qr_code_card -> {
                // Scanning is left entirely to ScannerActivity; no result comes back to this
                // fragment.
                val intent = Intent(context, ScannerActivity::class.java)
                startActivity(intent);
            }
        }
    }
}
