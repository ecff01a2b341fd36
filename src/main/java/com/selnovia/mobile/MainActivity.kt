/*
 * Hosts the app's bottom-navigation screens and ties them to the background proxy service through
 * a ShadowsocksConnection. Service callbacks for state, traffic and persisted traffic arrive here
 * and are passed on to the static HomeFragment and ProfilesFragment instances and to the optional
 * companion stateListener. The latest state is kept so toggleService can choose between stopping,
 * asking for VPN permission and starting. onCreate sets an initial Idle state before binding, and
 * onDestroy removes the data-store listener and the connection; a serviceMode preference change
 * rebinds the service.
 */
package com.selnovia.mobile

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.get
import androidx.preference.PreferenceDataStore
import com.evsatra.shadowsocks.Core
import com.evsatra.shadowsocks.aidl.IShadowsocksService
import com.evsatra.shadowsocks.aidl.ShadowsocksConnection
import com.evsatra.shadowsocks.aidl.TrafficStats
import com.evsatra.shadowsocks.bg.BaseService
import com.evsatra.shadowsocks.bg.RemoteConfig
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.net.HttpsTest
import com.evsatra.shadowsocks.preference.DataStore
import com.evsatra.shadowsocks.preference.OnPreferenceDataStoreChangeListener
import com.evsatra.shadowsocks.utils.SingleInstanceActivity
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : BaseActivity(), ShadowsocksConnection.Callback, OnPreferenceDataStoreChangeListener {
    companion object {
        /**
         * A single listener slot that each assignment replaces; updateState invokes it last, after
         * the fragments have been updated.
         */
        var stateListener: ((BaseService.State) -> Unit)? = null
    }
    val snackbar: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.main_container)
    }

    /* Service registration */

    private val handler = Handler()
    /**
     * The same handler is given to the connection and used to post the rebind in
     * onPreferenceChanged; onDestroy clears its pending messages.
     */
    private val connection = ShadowsocksConnection(handler, true)

    /**
     * Snackbars anchor on the main container, so they show over whichever fragment is current; the
     * empty default text lets a caller set a string resource afterwards, as onActivityResult does.
     */
    fun makeSnackbar(text: CharSequence = "") = Snackbar.make(snackbar, text, Snackbar.LENGTH_SHORT)


    /* Util functions */

    fun startConfig(profile: Profile) {
        // The profile is serialized before the config screen opens it by id.
        profile.serialize()
        startActivity(Intent(this, ProfileConfigActivity::class.java).putExtra("com.github.shadowsocks.EXTRA_PROFILE_ID", profile.id))
    }

    /* Overrides */

    var state = BaseService.State.Idle
        /**
         * Only updateState writes this, so it mirrors the last service callback or the Idle reset.
         */
        private set
    var summary = ""
    var txTotal = "0 B"
    var rxTotal = "0 B"
    var txRate = "0 B"
    var rxRate = "0 B"
    override fun onStateChanged(state: BaseService.State, profileName: String?, m: String?) = updateState(state, m)
    override fun onTrafficUpdated(profileId: Long, stats: TrafficStats) {
        // Only traffic for profile id 0 reaches the home screen; updates for any other id are
        // ignored here.
        if (profileId == 0L) HomeFragment.instance?.updateTraffic(stats.txRate, stats.txTotal, stats.rxTotal)
    }
    override fun trafficPersisted(profileId: Long) {
        // Lets the profile list redraw the row whose traffic was just saved.
        ProfilesFragment.instance?.refreshId(profileId)
    }

    override fun onPreferenceChanged(store: PreferenceDataStore, key: String) {
        when (key) {
            "serviceMode" -> {
                // The rebind is posted to run later on the handler instead of inside the change
                // callback; disconnect comes first so connect binds afresh under the new mode.
                handler.post {
                    connection.disconnect(this)
                    connection.connect(this, this)
                }
            }
        }
    }

    fun toggleService() {
        // Order matters: a service that can stop is stopped whatever the mode, and only otherwise
        // does serviceMode choose between the VPN and plain start paths.
        when {
            state.canStop -> Core.stopService()
            DataStore.serviceMode == "vpn" -> {
                // prepare returns null when VPN permission is already granted; then
                // onActivityResult is called directly with RESULT_OK, so both paths end in the
                // same start branch.
                val intent = VpnService.prepare(this)
                // request code 1: VPN permission
                if (intent != null) startActivityForResult(intent, 1) else onActivityResult(
                    1, Activity.RESULT_OK, null)
            }
            else -> Core.startService()
        }
    }

    fun updateState(state: BaseService.State, msg: String?) {
        this.state = state
        // The home controls are updated only when the container currently shows a HomeFragment;
        // the snackbar, profile and listener steps below run either way.
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) is HomeFragment) {
            HomeFragment.instance?.updateControls(state, this.state)
            HomeFragment.instance?.updateServiceState(state)
        }
        // A non-null message is error text from the service, shown wrapped in the vpn_error
        // string.
        if (msg != null) makeSnackbar(getString(R.string.vpn_error, msg)).show()
        // Profile rows are rebound so they can reflect the new state.
        ProfilesFragment.instance?.profilesAdapter?.notifyDataSetChanged()
        stateListener?.invoke(state)
    }


    var analytics: com.google.firebase.analytics.FirebaseAnalytics? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        // When register returns null, the early return skips the layout, binding and listener
        // setup below.
        if (SingleInstanceActivity.register(this) == null) return  // single instance procedure initiated
        setContentView(R.layout.activity_main)
        // A recreated activity gets its shown screen back from the saved state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, HomeFragment()).commit()
        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        navigation.setOnNavigationItemSelectedListener(itemSelectedListener)
        val viewModel = ViewModelProviders.of(this).get<HttpsTest>()
        // Gives the UI a defined Idle state until onServiceConnected reports the real one.
        updateState(BaseService.State.Idle, null)
        connection.connect(this, this)

        // Paired with the unregister in onDestroy.
        DataStore.publicStore.registerChangeListener(this)

        analytics = FirebaseAnalytics.getInstance(this)
        // Core receives the same analytics instance this activity logs with.
        Core.setAnalytics(analytics)
        // Runs off the UI thread: the remote "server" value is split on commas, each part is
        // parsed into profiles, and a profile is created only when its host is not already known,
        // so "a,b" fetched on every launch adds each host once.
        GlobalScope.launch{
            RemoteConfig.fetch().let {
                val serverList = it.first.getString("server")?.split(",")
                "Remote config server list : $serverList"


                serverList?.forEach {
                    Profile.parseSSandVmess(it, Core.currentProfile?.first).forEach {
                        if(ProfileManager.findProfile(it.host) == null){
                            ProfileManager.createProfile(it)
                        }
                    }
                }
            }
        }
    }



    override fun onResume() {
        super.onResume()
        val bundle =Bundle()
        bundle.putString("Status","ONRESUME")


        // Logged on every resume as an ACTIVITY event with Status ONRESUME; nothing is logged
        // while analytics is null.
        analytics?.logEvent("ACTIVITY", bundle)
    }
    override fun onServiceConnected(service: IShadowsocksService) = updateState(try {
        // The service reports its state as an ordinal into BaseService.State; if the binder dies
        // during the call, the state falls back to Idle.
        BaseService.State.values()[service.state]
    } catch (e: DeadObjectException) {
        BaseService.State.Idle
    }, null)

    override fun onServiceDisconnected() = updateState(BaseService.State.Idle, null)

    /**
     * Rebinds with the same disconnect-then-connect order used for a serviceMode change.
     */
    override fun onBinderDied() {
        connection.disconnect(this)
        connection.connect(this, this)
    }

    override fun onStart() {
        super.onStart()
        // Traffic polling is set while the activity is started and zeroed again in onStop.
        connection.bandwidthTimeout = 500
    }

    override fun onStop() {
        connection.bandwidthTimeout = 0
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        DataStore.publicStore.unregisterChangeListener(this)
        connection.disconnect(this)
        // Tells the backup service that app data may have changed, so settings edited in this
        // session can be backed up.
        BackupManager(this).dataChanged()
        // Drops any pending posted rebind so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null)
    }
    override fun onBackPressed() {

        val fragment = supportFragmentManager.findFragmentById(R.id.main_container) as Fragment
        when {
            // While a CustomRulesFragment has an action mode open, Back closes that mode instead
            // of leaving the screen.
            fragment is CustomRulesFragment && fragment.mActionMode != null -> {
                fragment.mActionMode?.finish()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request code 1 is the VPN permission result, reached from the system dialog or
            // directly from toggleService.
            1 -> if (resultCode == Activity.RESULT_OK) {
                Core.startService()
            } else {
                makeSnackbar().setText(R.string.vpn_permission_denied).show()
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Each tab builds a new fragment that replaces the container's content; reselecting the
     * current tab or any unknown item returns false, so nothing is rebuilt.
     */
    private val itemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        var fragment: Fragment; when (item.itemId) {
        R.id.navigation_server -> {
            fragment = ProfilesFragment()
            val navigation = findViewById<BottomNavigationView>(R.id.navigation)
            // selectedItemId still holds the previous tab while this listener runs, so equality
            // means the tab was reselected.
            if (navigation.selectedItemId == R.id.navigation_server) return@OnNavigationItemSelectedListener false
        }
        R.id.navigation_home -> {
            fragment = HomeFragment()
            val navigation = findViewById<BottomNavigationView>(R.id.navigation)
            if (navigation.selectedItemId == R.id.navigation_home) return@OnNavigationItemSelectedListener false
        }
        R.id.navigation_me -> {
            fragment = MeFragment()
            val navigation = findViewById<BottomNavigationView>(R.id.navigation)
            if (navigation.selectedItemId == R.id.navigation_me) return@OnNavigationItemSelectedListener false
        }
        R.id.navigation_add -> {
            fragment = AddProfileFragment()
            val navigation = findViewById<BottomNavigationView>(R.id.navigation)
            if (navigation.selectedItemId == R.id.navigation_add) return@OnNavigationItemSelectedListener false
        }
        else -> return@OnNavigationItemSelectedListener false
    }

        val trans = getSupportFragmentManager().beginTransaction()
        // replace removes every fragment in the container, including one MeFragment added on top,
        // not only the last one added.
        trans.replace(R.id.main_container, fragment)
        trans.commit()
        return@OnNavigationItemSelectedListener true
    }

}
