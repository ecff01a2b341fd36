/*
 * Collects removed items under one undo snackbar. Each addRemovedItems call adds to the pending
 * list and replaces the snackbar with one showing the new total. Undo passes a copy of the list to
 * undo; a swipe, timeout or manual dismissal passes it to onDismiss. The list is then cleared.
 */
package com.selnovia.mobile.widget

import com.google.android.material.snackbar.Snackbar
import com.selnovia.mobile.MainActivity
import com.selnovia.mobile.R

class UndoSnackbarManager<T>(
    private val activity: MainActivity,
    private val undo: (removedItem: List<Pair<Int, T>>) -> Unit,
    private val onDismiss: ((removedItems: List<Pair<Int, T>>) -> Unit)?
) {
    private val removedItems = ArrayList<Pair<Int, T>>()
    private var snackbar: Snackbar? = null

    fun addRemovedItems(vararg items: Pair<Int, T>) {
        addRemovedItems(items.toList())
    }

    private val removedCallback = object : Snackbar.Callback() {
        override fun onDismissed(snackbar: Snackbar?, event: Int) {
            when (event) {
                Snackbar.Callback.DISMISS_EVENT_SWIPE, Snackbar.Callback.DISMISS_EVENT_MANUAL, Snackbar.Callback.DISMISS_EVENT_TIMEOUT -> {
                    // onDismiss receives the live list, which is cleared as soon as it returns, so
                    // it must copy anything it keeps. An Undo press reports an action event and
                    // skips this branch.
                    this@UndoSnackbarManager.onDismiss?.invoke(
                            this@UndoSnackbarManager.removedItems
                    )

                    this@UndoSnackbarManager.removedItems.clear()
                }
            }

            this@UndoSnackbarManager.snackbar = null
        }
    }

    fun addRemovedItems(items: Collection<Pair<Int, T>>) {
        removedItems.addAll(items)

        val count = removedItems.size

        // The count both selects the plural form and fills the message, for example 3 when three
        // items are pending.
        val message = activity.resources.getQuantityString(R.plurals.removed, count, count)

        // A replaced snackbar reports its dismissal after the new one is set, and would drop it.
        snackbar?.removeCallback(removedCallback)
        snackbar = activity.makeSnackbar(message).apply {
            addCallback(removedCallback)
            setAction(R.string.undo) {
                this@UndoSnackbarManager.undo(removedItems.toList())

                removedItems.clear()
            }

            show()
        }
    }

    fun dismissSnackbar() {
        // Dismissing reports a manual event, so pending items still reach onDismiss.
        snackbar?.dismiss()
        snackbar = null
    }

}
