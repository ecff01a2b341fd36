package com.selnovia.mobile

import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment

class CustomRulesFragment : Fragment() {
    /** The contextual action mode while one is open; back closes it first. */
    var mActionMode: ActionMode? = null
}
