/*
 * An edit-text preference dialog with an extra Browse button that opens the system file picker for
 * any openable file. The picker's result goes to the target fragment under targetRequestCode, not
 * to this dialog. If no picker can be launched, a snackbar appears on the host activity.
 */
package com.selnovia.mobile.utils

import android.content.ActivityNotFoundException
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.preference.EditTextPreferenceDialogFragmentCompat
import com.selnovia.mobile.MainActivity
import com.selnovia.mobile.ProfileConfigActivity
import com.selnovia.mobile.R

class BrowsableEditTextPreferenceDialogFragment : EditTextPreferenceDialogFragmentCompat() {
    var cache: HashMap<*, *>? = null

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        // The host activity must be a ProfileConfigActivity; the cast runs only when the button is
        // pressed.
        builder.setNeutralButton(R.string.browse) { _, _ ->
            val activity = activity as ProfileConfigActivity

            try {
                targetFragment!!.let { target ->
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "*/*"

                    target.startActivityForResult(intent, targetRequestCode)
                }
            } catch (e: ActivityNotFoundException) {
                activity.makeSnackbar(activity.getString(R.string.file_manager_missing)).show()
            } catch (e: SecurityException) {
                activity.makeSnackbar(activity.getString(R.string.file_manager_missing)).show()
            }
        }
    }

    fun setKeyArgument(key: String) {
        // Replaces the whole arguments bundle; the base preference dialog looks up its preference
        // by this "key" entry.
        arguments = bundleOf("key" to key)
    }

    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearCache()
    }
}
