/*
 * Checks the main screen's buttons from a fresh launch. The filter and sticker picks open the
 * system picker only once reading images is allowed, and they hand the picked Uri to the next nav
 * destination. Rate opens the store app, or a web page when no store resolves. More opens another
 * destination. Navigation is checked both by fragment class and by destination resource name,
 * because BlankFragment serves several destinations.
 */
package com.belnoren.fiftyfiltrtwo

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Only compared as a string in the fragment arguments; these tests do not need it to resolve
     * to an image.
     */
    private val picked = Uri.parse("content://media/external/images/media/7")

    @Test
    fun filterPickOpensEditorWithPickedUri() {
        grantReadImages()
        val activity = launch()
        val pick = activity.pick(R.id.filter_view, Activity.RESULT_OK, picked)
        assertEquals(Intent.ACTION_PICK, pick.action)
        assertEquals("image/*", pick.type)
        val editor = activity.shownFragment()
        assertTrue(editor is EditorFragment)
        assertEquals("editorFragment", editor.destination())
        // The Uri crosses navigation as its string form under the key imageUri.
        assertEquals(picked.toString(), editor.requireArguments().getString("imageUri"))
    }

    @Test
    fun withoutPermissionButtonsAskForItAndOpenNoPicker() {
        // Each button gets its own fresh launch, so the intents and permission requests of the two
        // passes never mix.
        for (button in listOf(R.id.filter_view, R.id.sticker_view)) {
            val activity = launch()
            activity.click(button)
            // Drains every intent the click started. generateSequence stops at the first null, and
            // an empty sequence also passes, since only the absence of a picker matters.
            val started = generateSequence { shadowOf(activity).nextStartedActivity }
            assertTrue(started.none { it.action == Intent.ACTION_PICK })
            // The request must name exactly the one permission, READ_EXTERNAL_STORAGE.
            val request = shadowOf(activity).lastRequestedPermission
            assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), request.requestedPermissions)
        }
    }

    @Test
    fun cancelledPickStaysOnMain() {
        grantReadImages()
        val activity = launch()
        // A cancelled result with no data must leave the main destination shown.
        activity.pick(R.id.filter_view, Activity.RESULT_CANCELED, null)
        assertEquals("mainFragment", activity.shownFragment().destination())
    }

    @Test
    fun stickerPickOpensBlankThenEditorWithPickedUri() {
        grantReadImages()
        val activity = launch()
        activity.pick(R.id.sticker_view, Activity.RESULT_OK, picked)
        val blank = activity.shownFragment()
        assertTrue(blank is BlankFragment)
        assertEquals("blankFragment", blank.destination())
        assertEquals(picked.toString(), blank.requireArguments().getString("imageUri"))

        // The sticker flow passes through blankFragment first. backSet_textView8 then moves on to
        // editorFragment2, a second editor destination, which still carries the same imageUri.
        activity.click(R.id.backSet_textView8)
        val editor = activity.shownFragment()
        assertEquals("editorFragment2", editor.destination())
        assertEquals(picked.toString(), editor.requireArguments().getString("imageUri"))
    }

    @Test
    fun rateOpensStoreOrElseWebPage() {
        val activity = launch()
        // Activity checking is off at this point, so Robolectric records the market intent even
        // though no store app is installed.
        activity.click(R.id.feedbck_imageView6)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.belnoren.fiftyfiltrtwo", store.dataString)
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        // Masking keeps only these three bits, so the check requires them to be set and ignores
        // any other flags the app adds.
        assertEquals(flags, store.flags and flags)

        val web = "http://play.google.com/store/apps/details?id=com.belnoren.fiftyfiltrtwo"
        val app = RuntimeEnvironment.getApplication()
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves. The market intent then fails, and the app falls back to the web address, which
        // the fake browser resolves.
        shadowOf(app).checkActivities(true)
        val browser = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        }
        shadowOf(app.packageManager)
            .addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser)
        activity.click(R.id.feedbck_imageView6)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun moreOpensMoreFragment() {
        val activity = launch()
        // settings_imageView4 leads to moreFragment, another destination served by BlankFragment.
        activity.click(R.id.settings_imageView4)
        val more = activity.shownFragment()
        assertTrue(more is BlankFragment)
        assertEquals("moreFragment", more.destination())
    }
}
