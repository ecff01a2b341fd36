/*
 * A SwitchPreference whose bind step, after the standard binding, gives the title TextView to m.b
 * and the summary TextView to m.a along with the context; a layout that lacks either view makes
 * the casts throw.
 */
package com.selnovia.mobile.widget

import a.b.a.m
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreference

class CustomSwitchPreference(context: Context, attrs: AttributeSet) : SwitchPreference(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)
        val titleView = holder!!.findViewById(android.R.id.title) as TextView
        val summaryView = holder.findViewById(android.R.id.summary) as TextView

        m.b(titleView, titleView, context)

        m.a(summaryView, summaryView, context)
    }
}
