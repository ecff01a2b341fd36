/*
 * A ListPreference that shows a per-entry icon, and a formatted summary for values that are not in
 * the entry list. A private change listener is installed once in init. A listener set from outside
 * is only stored and is consulted first; the value and icon change only when it accepts. Icon and
 * summary are refreshed when the initial value is restored and whenever summaryFormat is set.
 */
package com.selnovia.mobile.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.preference.ListPreference
import androidx.preference.Preference

class IconListPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ListPreference(context, attrs) {
    var icons: Array<Drawable>? = null
    private var userChangeListener: Preference.OnPreferenceChangeListener? = null
    var summaryFormat: String? = null
        get() = field
        set(value) {
            field = value
            updateSummary()
        }

    init {
        super.setOnPreferenceChangeListener(object : OnPreferenceChangeListener {
            // Every change is accepted when no outside listener is set; newValue must be non-null
            // here.
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                var b = true

                userChangeListener?.let { listener ->
                    b = listener.onPreferenceChange(preference, newValue)
                }

                if (b) {
                    value = newValue!!.toString()

                    if (icons != null) {
                        icon = selectedIcon
                    }
                }

                return b
            }
        })
    }

    private val selectedIcon: Drawable?
        get() {
            var drawable: Drawable? = null

            icons?.let {
                // Example: entryValues [a, b, c] with value b give index 1 and icons[1]. An
                // unknown value gives -1 and no icon, and so does an icons array shorter than the
                // entries.
                val i: Int = getSelectedIndex()

                if (i in 0..it.lastIndex) {
                    drawable = it[i]
                }
            }

            return drawable
        }

    override fun setOnPreferenceChangeListener(listener: OnPreferenceChangeListener?) {
        userChangeListener = listener
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)

        updateSummary()
    }

    private fun getSelectedIndex(): Int {
        return entryValues.indexOf(value)
    }

    private fun updateSummary() {
        // Runs even when icons is null, and then clears any icon.
        icon = selectedIcon
        summaryProvider = fallbackProvider
    }

    // Formats values missing from the entry values with summaryFormat, otherwise shows the selected entry
    class FallbackProvider : SummaryProvider<IconListPreference> {
        override fun provideSummary(preference: IconListPreference?): CharSequence? {
            var ret: CharSequence? = null

            // Example: format "Custom: %s" with a value "x" that is not in the entry values gives
            // "Custom: x"; without a format, such a value gets no summary.
            if (preference != null && preference.getSelectedIndex() < 0) {
                preference.summaryFormat?.let {
                    ret = String.format(preference.summaryFormat!!, preference.value)
                }
            } else {
                ret = preference?.entry
            }

            return ret
        }

    }

    companion object {
        val fallbackProvider = FallbackProvider()
    }
}
