/*
 * A PreferenceCategory that, after the standard binding, passes its title TextView and the context
 * to m.b each time it is bound; the layout must provide android.R.id.title as a TextView.
 */
package com.selnovia.mobile.widget

import a.b.a.m
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder

class CustomPreferenceCategory(context: Context, attrs: AttributeSet) : PreferenceCategory(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)

        val titleView = holder!!.findViewById(android.R.id.title) as TextView

        m.b(titleView, titleView, context)
    }

}
