/*
 * Times one HTTP request to the configured test URL and publishes the outcome as a Status in
 * LiveData. testConnection cancels any earlier test, shows Testing, and waits for the response on
 * a worker thread. The running field names the one connection whose result may still be posted,
 * and every cancel clears it under the same lock. Each Status renders its own text through
 * retrieve.
 */
package com.evsatra.shadowsocks.net

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evsatra.shadowsocks.Core
import com.evsatra.shadowsocks.preference.DataStore
import com.evsatra.shadowsocks.utils.readableMessage
import com.selnovia.mobile.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * The connection test: one request to DataStore.connectionTestURL, timed.
 */
class HttpsTest : ViewModel() {
    sealed class Status {
        protected abstract val status: CharSequence
        /**
         * Passes the status text to setStatus; Error alone also hands its detail to errorCallback.
         */
        open fun retrieve(setStatus: (CharSequence) -> Unit, errorCallback: (Int, String) -> Unit) = setStatus(status)

        object Idle : Status() {
            override val status get() = Core.app.getText(R.string.vpn_connected)
        }

        object Testing : Status() {
            override val status get() = Core.app.getText(R.string.connection_test_testing)
        }

        class Success(private val elapsed: Long) : Status() {
            override val status get() = Core.app.getString(R.string.connection_test_available, elapsed)
        }

        class Error(private val error: String) : Status() {
            override val status get() = Core.app.getText(R.string.connection_test_fail)
            override fun retrieve(setStatus: (CharSequence) -> Unit, errorCallback: (Int, String) -> Unit) {
                super.retrieve(setStatus, errorCallback)
                errorCallback(R.string.connection_test_error, error)
            }
        }
    }

    val status = MutableLiveData<Status>(Status.Idle)
    private var running: HttpURLConnection? = null

    fun testConnection() {
        cancelTest()
        // setValue must run on the main thread, so testConnection, like invalidate, must be called
        // there; the worker uses postValue instead.
        status.value = Status.Testing
        val conn = URL(DataStore.connectionTestURL).openConnection() as HttpURLConnection
        conn.connectTimeout = 10000
        conn.readTimeout = 10000
        conn.useCaches = false
        running = conn
        thread(name = "connection-test") {
            val result = try {
                val start = SystemClock.elapsedRealtime()
                // Reading responseCode sends the request, so the elapsed time covers connecting as
                // well as the response.
                val code = conn.responseCode
                val elapsed = SystemClock.elapsedRealtime() - start
                // Redirects count as success: a 204 or 302 gives Success, while a 404 gives Error
                // naming the code.
                if (code in 200..399) Status.Success(elapsed) else Status.Error(Core.app.getString(R.string.connection_test_error_status_code, code))
            } catch (e: IOException) {
                Status.Error(e.readableMessage)
            } finally {
                conn.disconnect()
            }
            // a test that was invalidated meanwhile reports nothing
            synchronized(this) { if (running === conn) status.postValue(result) }
        }
    }

    /**
     * Shares the lock with the worker's check, so a cancel cannot fall between that check and the
     * post.
     */
    private fun cancelTest() = synchronized(this) {
        running?.disconnect()
        running = null
    }

    fun invalidate() {
        cancelTest()
        status.value = Status.Idle
    }

    override fun onCleared() = cancelTest()
}
