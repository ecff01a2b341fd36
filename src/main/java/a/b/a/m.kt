package a.b.a

import android.content.Context
import android.widget.TextView
import shared.ui.text.TextStyles

/** The preference widgets' name for [TextStyles]. */
object m {
    /** Title style. */
    @JvmStatic
    fun b(view: TextView, other: TextView, context: Context) = TextStyles.applyStyle(view, other, context)

    /** Summary style. */
    @JvmStatic
    fun a(view: TextView, other: TextView, context: Context) = TextStyles.applySummaryStyle(view, other, context)
}
