/*
 * Shared Robolectric helpers for the app tests. launchAll and launch start the app from its
 * launcher intent, and the FragmentActivity extensions find and click views in whichever fragment
 * the nav host shows. Each helper that touches the UI idles the main looper first or afterwards,
 * so posted fragment transactions and navigation have run before the caller reads state. pick
 * pairs a click with a faked picker result.
 */
package com.belnoren.fiftyfiltrtwo

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import app.navigation.findNavController

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts this package's launcher activity as a phone's launcher does, then each activity that it
 * opens in turn, and returns them in that order.
 */
fun launchAll(): List<Activity> {
    val app = RuntimeEnvironment.getApplication()
    // This is null when the package declares no launcher activity, and the loop then returns an
    // empty list.
    var next: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
    val activities = mutableListOf<Activity>()
    while (next != null) {
        // Only explicit intents can be followed, since an intent without a component throws here.
        val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
        // setup() runs create, start, postCreate, resume and visible, so an activity that starts
        // another one during those steps has already done so.
        activities += Robolectric.buildActivity(type, next).setup().get()
        // Takes one intent that this activity started off the shadow's list. It is null when there
        // is none, which ends the chain.
        next = shadowOf(activities.last()).nextStartedActivity
    }
    return activities
}

/** The activity that the app reaches from its launcher intent. */
fun launch(): FragmentActivity = launchAll().last() as FragmentActivity

/** The fragment that the nav host shows now. */
fun FragmentActivity.shownFragment(): Fragment {
    // Idles first so that pending navigation is applied before the nav host is read.
    shadowOf(Looper.getMainLooper()).idle()
    val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container)!!
    // The nav host marks its current destination as the primary navigation fragment. Either !!
    // throws when no nav host or no destination is shown.
    return host.childFragmentManager.primaryNavigationFragment!!
}

/** Runs the main looper, waiting a little between rounds, until done() holds or time is up. */
fun idleUntil(done: () -> Boolean) {
    // Runs at most 100 rounds with 20 ms sleeps, about 2 seconds in all. On timeout it returns
    // silently, so the caller's asserts report the failure.
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
}

/** The view with this id in the shown fragment. */
fun FragmentActivity.view(id: Int): View = shownFragment().requireView().findViewById(id)

/** Clicks the view with this id in the shown fragment. */
fun FragmentActivity.click(id: Int) {
    view(id).performClick()
    // Idles after the click so that any navigation or work the click posted has run.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks a pick button and answers the picker that it opens with this result. */
fun FragmentActivity.pick(button: Int, resultCode: Int, uri: Uri?): Intent {
    click(button)
    // nextStartedActivityForResult is null when the click opened no picker, so this line then
    // throws.
    val pick = shadowOf(this).nextStartedActivityForResult.intent
    // Delivers the result as if the picker had returned it. With a null uri the data intent is
    // empty, as for a cancel.
    shadowOf(this).receiveResult(pick, resultCode, Intent().setData(uri))
    return pick
}

/** Lets the app read the user's images. */
fun grantReadImages() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE)
}

/** The name of the nav graph destination that this fragment is on. */
fun Fragment.destination(): String =
    resources.getResourceEntryName(findNavController().currentDestination!!.id)
