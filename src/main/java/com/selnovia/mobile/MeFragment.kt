/*
 * Shows the "me" screen, with a settings card and a share card, and styles its three text labels
 * once the view exists. Settings adds SettingsFragment over the current content of the activity's
 * main container, with a back-stack entry; share hands a plain-text message to the system share
 * chooser.
 */
package com.selnovia.mobile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import shared.ui.text.TextStyles

class MeFragment : androidx.fragment.app.Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Each label is passed as both arguments, with the activity as context; activity!!
        // requires the fragment to be attached.
        TextStyles.applyStyle(view.findViewById<TextView>(R.id.settings),view.findViewById<TextView>(R.id.settings),activity!!)
        TextStyles.applyStyle(view.findViewById<TextView>(R.id.me_fragment_title),view.findViewById<TextView>(R.id.me_fragment_title),activity!!)
        TextStyles.applyStyle(view.findViewById<TextView>(R.id.share),view.findViewById<TextView>(R.id.share),activity!!)


        view.findViewById<CardView>(R.id.settings_card).setOnClickListener(this)
        view.findViewById<CardView>(R.id.share_card).setOnClickListener(this)
    }

    /**
     * One handler serves both cards by switching on the view id; any other id does nothing.
     */
    override fun onClick(view: View?) {

        when(view?.id){

            R.id.settings_card -> {
              val trans = fragmentManager!!.beginTransaction()
                var new = SettingsFragment()
                // add keeps this screen underneath, and the back-stack entry lets Back pop
                // SettingsFragment off again.
                trans.addToBackStack("SettingsFragment")
                trans.add(R.id.main_container, new)
                trans.commit()
            }
            R.id.share_card -> {
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message))
                    type = "text/plain"
                }

                // A null title leaves the chooser with the system's default heading.
                val shareIntent = Intent.createChooser(sendIntent, null)
                startActivity(shareIntent)
            }
        }

    }
}
