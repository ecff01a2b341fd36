/*
 * Shows profiles from ProfileManager in a RecyclerView whose adapter keeps its own mutable copy of
 * the list. Tapping a row stores its id as DataStore.profileId and rebinds every row, so only the
 * selected one is marked. A swipe takes the row out of the copy at once and hands its index and
 * profile to the undo manager; database rows are deleted only in the manager's commit callback,
 * and undo reinserts them. The companion instance points at the fragment whose view is live, so
 * refreshId can be reached from outside.
 */
package com.selnovia.mobile

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.selnovia.mobile.widget.UndoSnackbarManager

/**
 * The Servers tab: the stored profiles in their order. A tap selects one, the edit button opens the
 * profile editor, and a swipe removes one with an undo snackbar.
 */
class ProfilesFragment : Fragment() {
    companion object {
        /**
         * Set in onViewCreated and cleared in onDestroyView only if it still points here, so a
         * newer fragment's reference survives an older one's teardown.
         */
        var instance: ProfilesFragment? = null
    }

    inner class ProfileViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        /**
         * Set by bind before the row is shown, so clicks and swipes can read it.
         */
        lateinit var item: Profile
        private val name = view.findViewById<TextView>(R.id.profile_name)
        private val address = view.findViewById<TextView>(R.id.profile_address)
        private val traffic = view.findViewById<TextView>(R.id.profile_traffic)

        init {
            view.setOnClickListener(this)
            view.findViewById<View>(R.id.profile_edit).setOnClickListener { (activity as MainActivity).startConfig(item) }
        }

        fun bind(item: Profile) {
            this.item = item
            // A null or empty name falls back to the address.
            name.text = item.name?.takeIf { it.isNotEmpty() } ?: item.formattedAddress
            address.text = item.formattedAddress
            traffic.text = getString(R.string.traffic, Formatter.formatFileSize(itemView.context, item.tx),
                Formatter.formatFileSize(itemView.context, item.rx))
            // Selection is recomputed on every bind, which is why onClick refreshes the whole
            // list.
            itemView.isSelected = item.id == DataStore.profileId
        }

        override fun onClick(v: View?) {
            DataStore.profileId = item.id
            profilesAdapter.notifyDataSetChanged()
        }
    }

    inner class ProfilesAdapter : RecyclerView.Adapter<ProfileViewHolder>() {
        /**
         * Read once when the adapter is made; later changes show only through remove, undo and
         * refreshId.
         */
        val profiles = ProfileManager.getAllProfiles().toMutableList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ProfileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_profile, parent, false))

        override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) = holder.bind(profiles[position])
        override fun getItemCount() = profiles.size

        fun remove(pos: Int) {
            profiles.removeAt(pos)
            notifyItemRemoved(pos)
        }

        fun undo(actions: List<Pair<Int, Profile>>) {
            for ((index, item) in actions) {
                profiles.add(index, item)
                notifyItemInserted(index)
            }
        }

        fun refreshId(id: Long) {
            // An id not in this list, or no longer in the database, is ignored.
            val index = profiles.indexOfFirst { it.id == id }
            if (index < 0) return
            profiles[index] = ProfileManager.getProfile(id) ?: return
            notifyItemChanged(index)
        }
    }

    lateinit var profilesAdapter: ProfilesAdapter
    private lateinit var undoManager: UndoSnackbarManager<Profile>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_profiles, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        instance = this
        profilesAdapter = ProfilesAdapter()
        val list = view.findViewById<RecyclerView>(R.id.list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = profilesAdapter
        // Undo puts items back into the adapter only; the commit lambda deletes them from the
        // database by id.
        undoManager = UndoSnackbarManager(activity as MainActivity, profilesAdapter::undo) { removed ->
            removed.forEach { ProfileManager.delProfile(it.second.id) }
        }
        // Drag flags of 0 disable moving; START or END allow a swipe either way.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.START or ItemTouchHelper.END) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                target: RecyclerView.ViewHolder) = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Taken before the row leaves the list, so the recorded index is where undo can
                // put it back.
                val index = viewHolder.adapterPosition
                undoManager.addRemovedItems(index to (viewHolder as ProfileViewHolder).item)
                profilesAdapter.remove(index)
            }
        }).attachToRecyclerView(list)
    }

    fun refreshId(id: Long) = profilesAdapter.refreshId(id)

    override fun onDestroyView() {
        if (instance == this) instance = null
        // Dismisses any undo snackbar still on show before the view goes.
        undoManager.dismissSnackbar()
        super.onDestroyView()
    }
}
