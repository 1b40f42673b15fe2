package com.belnoren.fiftyfiltrtwo

import android.app.Activity
import android.content.Intent
import android.os.Looper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts this package's launcher activity as a phone's launcher does, then each activity that it
 * opens in turn, and returns the last one.
 */
fun launch(): FragmentActivity {
    val app = RuntimeEnvironment.getApplication()
    var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
    var activity: Activity? = null
    while (next != null) {
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        activity = Robolectric.buildActivity(type, next).setup().get()
        next = shadowOf(activity).nextStartedActivity
    }
    return activity as FragmentActivity
}

/** The fragment that the nav host shows now. */
fun FragmentActivity.shownFragment(): Fragment {
    shadowOf(Looper.getMainLooper()).idle()
    val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container)!!
    return host.childFragmentManager.primaryNavigationFragment!!
}
