/*
 * Drives the home screen: it shows the selected profile's name, address and country flag, reflects
 * the service state on a toggle and a test button, shows traffic figures in ticker views, and
 * loads a banner ad. MainActivity holds the shared state: onStop copies the ticker texts into its
 * fields, statusObserver and updateServiceState copy the status text into its summary, and
 * onViewCreated reads them back so a recreated view shows the last values. updateServiceState,
 * updateControls and updateTraffic take state or counters from outside; the static instance is set
 * in onViewCreated. The HttpsTest status is observed only while the service is Connected, and the
 * observer is removed on pause or on any other state. The flag comes from the profile's stored
 * country, or from a GeoIP lookup whose answer is saved back into the profile.
 */
package com.selnovia.mobile

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.evsatra.shadowsocks.bg.BaseService
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.net.HttpsTest
import com.evsatra.shadowsocks.preference.DataStore
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.selnovia.mobile.network.ServiceManager
import com.robinhood.ticker.TickerUtils
import com.robinhood.ticker.TickerView

import retrofit2.Call
import retrofit2.Response

class HomeFragment : Fragment() {
    companion object {
        /**
         * Holds the last fragment that ran onViewCreated; the code here only assigns it and never
         * resets it.
         */
        @JvmField var instance: HomeFragment? = null
        fun getInstance(): HomeFragment? {
            return instance
        }
    }

    /**
     * Fragment-scoped ViewModel obtained in onViewCreated; it is null before that, and the ?.
     * calls on it then do nothing.
     */
    private var httpsTest: HttpsTest? = null
    /**
     * Profile whose id is in DataStore.profileId, loaded in onViewCreated; it is null when no
     * profile is selected. lookupCountry writes the resolved country into this same object before
     * saving it.
     */
    private var profile: Profile? = null
    lateinit var mAdView: AdView

    /**
     * Each new status is handed to retrieve with two callbacks: the first sets the status text,
     * and the second takes a string resource id plus an argument and shows it in a snackbar. The
     * resulting text is copied into MainActivity.summary so onViewCreated can restore it.
     */
    val statusObserver = Observer<HttpsTest.Status> {
        it.retrieve(findViewById<TextView>(R.id.fragment_home_server_status)!!::setText, { i, s ->
            (activity as MainActivity).makeSnackbar(getString(i, s)).show()
        })
        (activity as MainActivity).summary = findViewById<TextView>(R.id.fragment_home_server_status)!!.text.toString()
    }

    // Looks up a view in this fragment's layout; null once the view is gone.
    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the observe calls in onViewCreated and updateServiceState. The activity is
        // the lifecycle owner there, so without this removal the observer would stay attached
        // after this fragment pauses.
        httpsTest?.status?.removeObserver(statusObserver)
    }

    /**
     * Saves the four ticker texts into MainActivity, and onViewCreated restores them, so traffic
     * figures survive view recreation. Each lookup is force-unwrapped, so the view must still
     * exist here.
     */
    override fun onStop() {
        super.onStop()
        (activity as MainActivity).txRate = findViewById<TickerView>(R.id.fragment_home_server_current_up)!!.text.toString()
        (activity as MainActivity).rxRate = findViewById<TickerView>(R.id.fragment_home_server_current_down)!!.text.toString()
        (activity as MainActivity).txTotal = findViewById<TickerView>(R.id.fragment_home_server_total_up)!!.text.toString()
        (activity as MainActivity).rxTotal= findViewById<TickerView>(R.id.fragment_home_server_total_down)!!.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set first, so outside callers can reach this fragment once its view exists.
        instance = this
        val selectConnection = findViewById<TickerView>(R.id.fragment_home_server_current_up)!!
        // A ticker animates only between characters in its lists; the number list makes digit
        // changes roll.
        selectConnection.setCharacterLists(TickerUtils.provideNumberList())
        val selectConnection2 = findViewById<TickerView>(R.id.fragment_home_server_current_down)!!
        selectConnection2.setCharacterLists(TickerUtils.provideNumberList())
        val selectConnection3 = findViewById<TickerView>(R.id.fragment_home_server_total_up)!!
        selectConnection3.setCharacterLists(TickerUtils.provideNumberList())
        val selectConnection4 = findViewById<TickerView>(R.id.fragment_home_server_total_down)!!
        selectConnection4.setCharacterLists(TickerUtils.provideNumberList())

        // Both buttons share one listener that dispatches on the view id.
        findViewById<ImageView>(R.id.toggle_control)!!.setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.internet_test)!!.setOnClickListener(clickListener)

        // Restores the values saved by onStop; on first creation these are whatever MainActivity
        // holds at that point.
        findViewById<TickerView>(R.id.fragment_home_server_current_up)?.let { it.text = (activity as MainActivity).txRate }
        findViewById<TickerView>(R.id.fragment_home_server_current_down)?.let { it.text = (activity as MainActivity).rxRate }
        findViewById<TickerView>(R.id.fragment_home_server_total_up)?.let { it.text = (activity as MainActivity).txTotal }
        findViewById<TickerView>(R.id.fragment_home_server_total_down)?.let { it.text = (activity as MainActivity).rxTotal }

        // The banner is in the activity's layout, not the fragment's, so it is looked up through
        // the activity.
        mAdView = (activity as MainActivity).findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        // The banner is made invisible when loading fails and visible once an ad arrives;
        // INVISIBLE still keeps its layout space.
        mAdView.setAdListener(object: AdListener(){
            override fun onAdFailedToLoad(errorCode: Int) {
                mAdView.visibility = View.INVISIBLE
            }

            override fun onAdLoaded() {
                mAdView.visibility = View.VISIBLE
            }
        })
        mAdView.loadAd(adRequest)

        // ViewModelProviders.of(this) scopes HttpsTest to this fragment, so a recreated view of
        // the same fragment gets the same instance and its status.
        httpsTest = ViewModelProviders.of(this).get(HttpsTest::class.java)

        profile = ProfileManager.getProfile(DataStore.profileId)

        // Status is observed only while Connected. Because the activity is the owner, onPause
        // removes the observer explicitly.
        if ((activity as MainActivity).state == BaseService.State.Connected) {
            httpsTest?.status?.observe((activity as MainActivity), statusObserver)
        }

        // With no profile, the placeholder name is shown and the address is hidden.
        if(profile == null){
            findViewById<TextView>(R.id.fragment_home_server_name)!!.text = getString(R.string.profile_empty)
            findViewById<TextView>(R.id.fragment_home_server_address)!!.visibility = View.INVISIBLE
        }else{
            findViewById<TextView>(R.id.fragment_home_server_name)!!.text = profile?.name
            findViewById<TextView>(R.id.fragment_home_server_address)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.fragment_home_server_address)!!.text = profile?.formattedAddress
        }

        // The checked state selects the toggle and test icon drawables, and the test button is
        // enabled only while Connected. Any other state, such as Connecting or Stopping, leaves
        // the icons as laid out.
        when ((activity as MainActivity).state) {
            BaseService.State.Connected -> {
                findViewById<ImageView>(R.id.toggle_control)!!.setImageState(intArrayOf(android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)!!.setImageState(intArrayOf(android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)!!.isEnabled = true
            }
            BaseService.State.Stopped -> {
                findViewById<ImageView>(R.id.toggle_control)!!.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)!!.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)!!.isEnabled = false
            }
            BaseService.State.Idle -> {
                findViewById<ImageView>(R.id.toggle_control)!!.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)!!.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)!!.isEnabled = false
            }
            else -> {}
        }
        // Restores the last status text unless it is null or empty, in which case the layout's
        // default stays.
        if((activity as MainActivity).summary!= null && (activity as MainActivity).summary!!.isNotEmpty()) {
            findViewById<TextView>(R.id.fragment_home_server_status)!!.text = (activity as MainActivity).summary
        }

        // A stored country code avoids a network lookup; a null or empty one triggers
        // lookupCountry, which stores its answer.
        if (profile != null) {
            if(profile?.country != null && profile?.country!!.isNotEmpty()) {
                updateFlagImage()
            }else{
                lookupCountry()
            }
        }
    }

    /**
     * Does nothing while the fragment is detached. Connected starts observing status. Any other
     * state zeroes the tickers, stops observing, calls invalidate unless the state is Idle, then
     * writes a state text and mirrors it into summary.
     */
    fun updateServiceState(state: BaseService.State) {
        activity?.let {
            if (state == BaseService.State.Connected) {
                httpsTest?.status?.observe((activity as MainActivity), statusObserver)
            } else {
                updateTraffic(0, 0, 0)
                httpsTest?.status?.removeObserver(statusObserver)
                if (state != BaseService.State.Idle) {
                    httpsTest?.invalidate()
                }
                // Connecting and Stopping have their own texts; every other non-Connected state,
                // such as Stopped or Idle, shows not_connected.
                findViewById<TextView>(R.id.fragment_home_server_status)!!.setText(when (state) {
                    BaseService.State.Connecting -> R.string.connecting
                    BaseService.State.Stopping -> R.string.stopping
                    else -> R.string.not_connected
                })
                (activity as MainActivity).summary = findViewById<TextView>(R.id.fragment_home_server_status)!!.text.toString()
            }
        }
    }

    /**
     * Uses the same icon mapping as onViewCreated, but through ?., so each step does nothing once
     * the view is gone.
     */
    fun updateControls(state: BaseService.State, previousState: BaseService.State) {
        when (state) {
            BaseService.State.Connected -> {
                findViewById<ImageView>(R.id.toggle_control)?.setImageState(intArrayOf(android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)?.setImageState(intArrayOf(android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)?.isEnabled = true
            }
            BaseService.State.Stopped -> {
                findViewById<ImageView>(R.id.toggle_control)?.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)?.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)?.isEnabled = false
            }
            BaseService.State.Idle -> {
                findViewById<ImageView>(R.id.toggle_control)?.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)?.setImageState(intArrayOf(-android.R.attr.state_checked), true)
                findViewById<ImageView>(R.id.internet_test)?.isEnabled = false
            }
            else -> {}
        }
        // The toggle is clickable when the state reports canStop or is Stopped. For example, a
        // state whose canStop is false, other than Stopped, disables it.
        findViewById<ImageView>(R.id.toggle_control)?.isEnabled = state.canStop || state == BaseService.State.Stopped
    }

    /**
     * On API 23 and later, the result is true only if the active network has a Wi-Fi or cellular
     * transport, so other transports such as Ethernet count as unavailable. A missing active
     * network or missing capabilities returns false. Older versions use NetworkInfo.isConnected
     * instead.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val nw = connectivityManager.activeNetwork ?: return false
            val actNw = connectivityManager.getNetworkCapabilities(nw) ?: return false
            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                else -> false
            }
        } else {
            return connectivityManager.activeNetworkInfo?.isConnected ?: false
        }
    }

    fun lookupCountry () {
        val geoIpService = ServiceManager.getGeoIpService()

        geoIpService.getGeoIp(if(profile?.formattedAddress==null || profile?.formattedAddress!!.isEmpty()){""}else{profile?.formattedAddress!!.substring(0, profile?.formattedAddress!!.indexOf(":"))}).enqueue(object: retrofit2.Callback<String>{
            override fun onFailure(call: Call<String>, t: Throwable) {}
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A null body turns into the text "null" here, which matches no code and so falls
                // through to the default flag.
                val result = response.body().toString()
                val geoIpMessage = "Your geoIp is {$result}"
                // Posts to the UI thread; if the fragment is detached, activity is null and the
                // block never runs.
                activity?.runOnUiThread(Runnable {
                    // The activity is checked off the UI thread: the view may be gone by now.
                    if (view == null) return@Runnable
                    // Codes are compared in lowercase, so "SG" and "sg" both pick the Singapore
                    // flag and store "sg". An unknown code shows the default flag and stores an
                    // empty country, so the next onViewCreated looks it up again.
                    if (result.lowercase() == "sg"){
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.singapore)
                        profile?.country = "sg"
                    }
                    else if (result.lowercase() == "ca"){
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.canada)
                        profile?.country = "ca"
                    }
                    else if (result.lowercase() == "cn") {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.china)
                        profile?.country = "cn"
                    }
                    else if (result.lowercase() == "hk") {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.hongkong)
                        profile?.country = "hk"
                    }
                    else if (result.lowercase() == "jp") {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.japan)
                        profile?.country = "jp"
                    }
                    else if (result.lowercase() == "kr") {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.southkorea)
                        profile?.country = "kr"
                    }
                    else if (result.lowercase() == "us") {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.unitedstates)
                        profile?.country = "us"
                    }
                    else if (result.lowercase() == "tw") {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.taiwan)
                        profile?.country = "tw"
                    }
                    else {
                        findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.defaultflag)
                        profile?.country = ""
                    }
                    // Persists the country so later views take the updateFlagImage path instead of
                    // another lookup.
                    ProfileManager.updateProfile(profile!!)
                })
            }
        })
    }

    /**
     * Runs the HttpsTest connection test, or does nothing if the ViewModel is not created yet.
     * Results reach the screen through statusObserver while it is registered.
     */
    fun testInternet() = httpsTest?.testConnection()

    /**
     * Shows the flag for the stored country, replacing the image only when the current drawable's
     * constant state differs from the target's. A null or unlisted country maps to the default
     * flag.
     */
    fun updateFlagImage() {
        activity?.runOnUiThread(Runnable {
            when (profile?.country?.lowercase()){
                "sg" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.singapore).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.singapore)}
                "ca" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.canada).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.canada)}
                "cn" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.china).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.china)}
                "hk" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.hongkong).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.hongkong)}
                "jp" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.japan).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.japan)}
                "kr" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.southkorea).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.southkorea)}
                "tw" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.taiwan).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.taiwan)}
                "us" -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.unitedstates).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.unitedstates)}
                else -> if (findViewById<ImageView>(R.id.fragment_home_server_image)!!.drawable.constantState != resources.getDrawable(R.drawable.defaultflag).constantState) { findViewById<ImageView>(R.id.fragment_home_server_image)!!.setImageResource(R.drawable.defaultflag)}
            }
        })
    }

    /**
     * Formats byte counts with formatFileSize for the current locale; for example, 1536 reads as
     * about "1.5 kB". Ticker lookups use ?., so missing views are skipped.
     */
    fun updateTraffic(rate: Long, txTotal: Long, rxTotal: Long) {
        findViewById<TickerView>(R.id.fragment_home_server_current_up)?.let { it.text = android.text.format.Formatter.formatFileSize(activity!!, rate) }
        findViewById<TickerView>(R.id.fragment_home_server_current_down)?.let { it.text = android.text.format.Formatter.formatFileSize(activity!!, rate) }
        findViewById<TickerView>(R.id.fragment_home_server_total_up)?.let { it.text = android.text.format.Formatter.formatFileSize(activity!!, txTotal) }
        findViewById<TickerView>(R.id.fragment_home_server_total_down)?.let { it.text = android.text.format.Formatter.formatFileSize(activity!!, rxTotal) }
    }

    /**
     * Created when the fragment is constructed, so it exists before onViewCreated attaches it.
     * From Stopped or Idle, the service is toggled only when isNetworkAvailable reports a network;
     * otherwise a no_internet snackbar appears. In any other state, toggleService runs without
     * that check, e.g. to stop a Connected service.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.toggle_control -> {
                when((activity as MainActivity).state) {
                    BaseService.State.Stopped -> {
                        if (isNetworkAvailable()) {
                            (activity as MainActivity).toggleService()
                        }else{
                            (activity as MainActivity).makeSnackbar(getString(R.string.no_internet)).show()
                        }
                    }
                    BaseService.State.Idle -> {
                        if (isNetworkAvailable()) {
                            (activity as MainActivity).toggleService()
                        }else{
                            (activity as MainActivity).makeSnackbar(getString(R.string.no_internet)).show()
                        }
                    }
                    else -> {
                        (activity as MainActivity).toggleService()
                    }
                }
            }
            // The test button is enabled only while Connected, and testInternet does nothing until
            // the ViewModel exists.
            R.id.internet_test -> {testInternet()}
            else -> {}
        }
    }
}
