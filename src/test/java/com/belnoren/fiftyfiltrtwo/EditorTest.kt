/*
 * Drives the photo editor screen under Robolectric. Each test reaches the editor from the launcher
 * intent through the main screen's filter or sticker pick, using the Launcher helpers. The tests
 * then check the filter rows, filter selection, saving and Back. A save is judged by its effects:
 * a toast, a JPEG in the app's pictures folder, a media-scan broadcast and the fragment shown
 * afterwards. The two failing-save tests check that none of these effects happen.
 */
package com.belnoren.fiftyfiltrtwo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.Environment
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter

import lib.editor.core.FilterAdapter

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    /** The app's folder inside the pictures folder. */
    private val folder
        get() = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            RuntimeEnvironment.getApplication().getString(R.string.app_name)
        )

    /** Picks a small PNG through the filter button and waits until the editor shows it. */
    private fun openEditorWithPhoto(): FragmentActivity {
        // The photo is written to the cache dir and passed as a file Uri, so the pick returns a
        // real decodable image instead of a content Uri that nothing serves.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "photo.png")
        photo.outputStream().use {
            // This is an 8x8 opaque red bitmap. PNG is lossless, so the quality argument 100 is
            // ignored.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // The permission is granted before launch, because without it the filter button only
        // requests the permission and opens no picker.
        grantReadImages()
        val activity = launch()
        activity.pick(R.id.filter_view, Activity.RESULT_OK, Uri.fromFile(photo))
        // The photo may appear only after later looper rounds, so this polls until the editor's
        // source image has a drawable.
        idleUntil { (activity.view(R.id.editor_view) as PhotoEditorView).source.drawable != null }
        return activity
    }

    @Test
    fun pickedPhotoShowsWithFilterRows() {
        val activity = openEditorWithPhoto()
        assertEquals(View.VISIBLE, activity.view(R.id.editor_view).visibility)
        val recycler = activity.view(R.id.recycler_filters) as RecyclerView
        val adapter = recycler.adapter as FilterAdapter
        // Binds each position into a fresh holder instead of reading the RecyclerView's children,
        // so rows that would be off screen are counted too.
        val names = (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(recycler, 0).also { adapter.bindViewHolder(it, position) }
                .name.text.toString()
        }
        // Expects 13 rows in this order: BC1 to BC9, then C1 to C4.
        val expected = (1..9).map { "BC$it" } + (1..4).map { "C$it" }
        assertEquals(expected, names)
    }

    @Test
    fun tappingRowSetsItsFilter() {
        val activity = openEditorWithPhoto()
        val recycler = activity.view(R.id.recycler_filters) as RecyclerView
        // Position 2 is the third row (BC3), whose filter should be GRAIN. The holder must already
        // be laid out, or the !! throws.
        recycler.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val editorView = activity.view(R.id.editor_view) as ViewGroup
        val filterView = (0 until editorView.childCount).map { editorView.getChildAt(it) }
            .first { it is GLSurfaceView }
        // The current effect is read from the GL surface child of PhotoEditorView through
        // reflection on its private field.
        val effect = filterView.javaClass.getDeclaredField("mCurrentEffect")
            .apply { isAccessible = true }
        assertEquals(PhotoFilter.GRAIN, effect.get(filterView))
    }

    @Test
    fun saveWritesJpegScansItAndReturnsToMain() {
        val activity = openEditorWithPhoto()
        val app = RuntimeEnvironment.getApplication()
        activity.click(R.id.imgSave)
        // The save completes across later looper rounds, so the test polls until a toast appears.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        assertEquals("IMAGE SAVED", ShadowToast.getTextOfLatestToast())
        // single() also asserts that exactly one file was written to the folder.
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.matches(Regex("\\d+\\.jpg")))
        // JPEG data starts with FF D8 FF. Masking with 0xff turns the signed bytes into 0..255
        // before the comparison.
        val head = saved.readBytes().take(3).map { it.toInt() and 0xff }
        assertEquals(listOf(0xff, 0xd8, 0xff), head)
        // single() fails unless exactly one media-scan broadcast was sent.
        val scan = shadowOf(app).broadcastIntents.single {
            it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
        }
        assertEquals(Uri.fromFile(saved), scan.data)
        assertTrue(activity.shownFragment() is MainFragment)
    }

    @Test
    fun saveThatCannotWriteReportsNothingAndStays() {
        val activity = openEditorWithPhoto()
        // Creates the pictures folder, then puts a plain file at the app folder's path, so
        // creating that folder or writing into it fails.
        folder.parentFile!!.mkdirs()
        folder.writeText("a file where the folder should be")
        activity.click(R.id.imgSave)
        // done never holds, so this runs all 100 rounds, about 2 seconds of sleeps. That gives a
        // failing save time to show a toast or broadcast before the asserts run.
        idleUntil { false }
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.isEmpty())
        assertTrue(activity.shownFragment() is EditorFragment)
    }

    @Test
    fun backReturnsToMain() {
        val activity = openEditorWithPhoto()
        activity.click(R.id.back_textView7)
        assertTrue(activity.shownFragment() is MainFragment)
    }

    @Test
    fun saveBeforePhotoLoadsDoesNothing() {
        grantReadImages()
        val activity = launch()
        // The sticker pick returns a Uri that nothing serves, so the editor reached next has no
        // photo loaded.
        activity.pick(R.id.sticker_view, Activity.RESULT_OK, Uri.parse("content://none/1"))
        // On the blank screen, backSet_textView8 leads on to the editor.
        activity.click(R.id.backSet_textView8)
        activity.click(R.id.imgSave)
        assertTrue(activity.shownFragment() is EditorFragment)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.isEmpty())
    }
}
