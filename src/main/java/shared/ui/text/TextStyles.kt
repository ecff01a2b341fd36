package shared.ui.text

import android.content.Context
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.selnovia.mobile.R

/** Styles text views with the app's text appearances. */
object TextStyles {
    /** Gives [view] and [other] the app's title appearance. */
    fun applyStyle(view: TextView, other: TextView, context: Context) = apply(R.style.TextAppearance_App_Title, view, other)

    /** Gives [view] and [other] the summary appearance. */
    fun applySummaryStyle(view: TextView, other: TextView, context: Context) = apply(R.style.TextAppearance_App_Summary, view, other)

    private fun apply(style: Int, vararg views: TextView) = views.forEach { TextViewCompat.setTextAppearance(it, style) }
}
