package com.selnovia.mobile

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsatra.shadowsocks.database.Profile
import com.evsatra.shadowsocks.database.ProfileManager
import com.evsatra.shadowsocks.preference.DataStore
import com.evsatra.shadowsocks.bg.BaseService
import com.evsatra.shadowsocks.bg.ProxyService
import com.evsatra.shadowsocks.bg.VpnService
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnovia.mobile.network.ServiceManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.LooperMode

/**
 * Base of the tests: the App that Robolectric creates from the manifest, and the host's part for
 * services (Robolectric binds and starts none itself): both services are created and bound, and
 * started services get their start commands through [runServices].
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as App
    private val services = HashMap<String, BaseService.Interface>()
    private val activities = ArrayList<ActivityController<*>>()

    @Before
    fun hostServices() {
        ServiceManager.baseUrl = "http://127.0.0.1:1/"  // no geo-IP server
        FirebaseRemoteConfig.publish(emptyMap())
        for (cls in listOf(VpnService::class.java, ProxyService::class.java)) {
            val service = Robolectric.buildService(cls).create().get() as BaseService.Interface
            services[cls.name] = service
            val intent = Intent(app, cls).setAction(BaseService.ACTION_SERVICE)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, cls), service.onBind(intent))
        }
    }

    @After
    fun destroyActivities() {
        activities.reversed().forEach { it.pause().stop().destroy() }
        activities.clear()
    }

    fun <T : BaseService.Interface> service(cls: Class<T>) = cls.cast(services[cls.name])!!

    /** Starts MainActivity as the launcher does. */
    fun launch(): MainActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(MainActivity::class.java, intent).also { activities += it }.setup().get().also { idle() }
    }

    /** Runs what the main thread has queued, again while other threads are still posting to it. */
    fun idle(until: () -> Boolean = { true }) {
        val deadline = System.currentTimeMillis() + 10000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        throw AssertionError("timed out")
    }

    /** The text of the snackbar on show, if one is. */
    fun snackbarText(activity: MainActivity) =
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    /** Taps the view [id] of this activity and runs what the tap queued. */
    fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** The hosts of the stored profiles, in their order. */
    fun hosts() = ProfileManager.getAllProfiles().map { it.host }

    /** Stores [profile] and selects it. */
    fun select(profile: Profile) = ProfileManager.createProfile(profile).also { DataStore.profileId = it.id }

    /** Touches the toggle as a finger does: a disabled toggle ignores it, where performClick() would not. */
    fun MainActivity.tapToggle() {
        val toggle = findViewById<ImageView>(R.id.toggle_control)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, toggle.width / 2f, toggle.height / 2f, 0))
        idle()
    }

    /** Answers the system's VPN permission request. */
    fun MainActivity.answerVpnRequest(result: Int) {
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        shadowOf(this).receiveResult(request.intent, result, null)
        idle()
    }

    /** Taps the toggle, grants the VPN permission and runs the service until it is connected. */
    fun connect(activity: MainActivity) {
        activity.tapToggle()
        activity.answerVpnRequest(Activity.RESULT_OK)
        runServices()
        idle { activity.state == BaseService.State.Connected }
    }

    /** The services started (not bound) since the last call. */
    fun startedServices() = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.action != BaseService.ACTION_SERVICE }.toList()

    /** Gives each service started since the last call its start command. */
    fun runServices() {
        for (intent in startedServices()) services[intent.component!!.className]!!.onStartCommand(intent, 0, 1)
        idle()
    }
}
