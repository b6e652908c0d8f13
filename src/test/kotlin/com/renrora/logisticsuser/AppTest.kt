package com.renrora.logisticsuser

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer

/** Runs the app under Robolectric against the backend stand-in, started once and reset before each test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val backendUrl: String by lazy { BackendServer.start().also { System.setProperty("backend.url", it) } }
    }

    @Before
    fun resetBackend() {
        backendUrl
        BackendServer.reset()
    }

    /** Idles the main looper until [done] holds, while the app's network calls run on their own threads. */
    fun waitFor(what: String = "condition", timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClassName("com.renrora.logisticsuser", cls.name)).setup().get()

    /** Starts the activity that [from] asked for, as the system would, and returns it. */
    @Suppress("UNCHECKED_CAST")
    fun next(from: Activity): Activity {
        var intent: Intent? = null
        waitFor("an activity started by ${from.javaClass.simpleName}") {
            intent = shadowOf(from).nextStartedActivity; intent != null
        }
        return start(Class.forName(intent!!.component!!.className) as Class<Activity>, intent!!)
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    /** Clicks the view; activities started earlier and not taken by [next] are dropped first, so [next] sees only this click's. */
    fun click(activity: Activity, id: Int) {
        shadowOf(activity).clearNextStartedActivities()
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
