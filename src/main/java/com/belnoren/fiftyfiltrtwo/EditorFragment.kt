/*
 * Shows a picked image in a photo editor, lets the user apply one of a fixed list of filters, and
 * saves the result as a JPEG in the public Pictures folder. onCreateView reads the image source
 * from the arguments and starts an asynchronous Glide load. When the bitmap arrives, showBitmap
 * builds the PhotoEditor and the horizontal filter list. Taps on a filter come back through
 * applyFilter as positions into the companion filters list. The save button asks photoEditor for
 * the edited bitmap; saveBitmap writes it, requests a media scan, returns to the main screen and
 * shows a toast. photoEditor stays null until the first bitmap is shown, so saving does nothing
 * before then.
 */
package com.belnoren.fiftyfiltrtwo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.navigation.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belnoren.fiftyfiltrtwo.data.MyFilter

import ja.burhanrashid52.photoeditor.OnSaveBitmap
import ja.burhanrashid52.photoeditor.PhotoEditor
import ja.burhanrashid52.photoeditor.PhotoEditorView
import ja.burhanrashid52.photoeditor.PhotoFilter

import lib.editor.core.FilterAdapter

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Calendar

class EditorFragment : Fragment() {

    /**
     * Created in showBitmap with applyFilter as its callback, and null until the first bitmap is
     * shown.
     */
    private var filterAdapter: FilterAdapter? = null
    /**
     * Readable from outside but set only by showBitmap; it is null until the image has loaded, so
     * callers must allow for null.
     */
    var photoEditor: PhotoEditor? = null
        private set

    /**
     * Broadcasts a scan request so the media store picks up the new file.
     */
    private fun scanMediaFile(path: String) {
        val scanFileIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val contentUri = Uri.fromFile(File(path))
        scanFileIntent.data = contentUri
        requireActivity().sendBroadcast(scanFileIntent)
    }

    /**
     * Both sources go to one Glide bitmap request, and onCreateView only calls this when at least
     * one of them is non-null. The result arrives asynchronously and is handed to showBitmap.
     */
    private fun loadBitmap(imgPath: String?, imgUri: String?) {
        Log.e("!!!", "makeBitmap($imgPath, $imgUri)")

        val bitmapRequest = Glide.with(this).asBitmap()
        imgPath?.let { bitmapRequest.load(imgPath) }
        imgUri?.let { bitmapRequest.load(imgUri) }

        // A CustomTarget receives the decoded bitmap instead of a view, so showBitmap can set up
        // the editor itself. Because showBitmap uses requireView, the fragment's view must still
        // exist when the load finishes.
        bitmapRequest.into(object : CustomTarget<Bitmap>() {

            // Nothing to clear, since no reference to the bitmap is kept here.
            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                showBitmap(resource)
            }
        })
    }

    /**
     * Position indexes the companion filters list, so adapter positions must follow that list's
     * order. For example, 0 is "BC1" with PhotoFilter.NONE. This does nothing until showBitmap has
     * created photoEditor.
     */
    private fun applyFilter(position: Int) {
        // A position outside 0 until filters.size throws from the list lookup.
        photoEditor?.setFilterEffect(filters[position].filter)
    }

    /**
     * The file is named after the current epoch millis, e.g. "<millis>.jpg". Returns null when
     * the folder neither exists nor can be made, or the file cannot be written, and then nothing
     * is scanned, navigated or shown.
     */
    private fun saveBitmap(bitmap: Bitmap): String? {
        val timeMillis: Long = Calendar.getInstance().timeInMillis
        val timeStamp: String = timeMillis.toString()
        val bitmapName: String = timeStamp + ".jpg"

        // The target folder is the public Pictures directory plus a subfolder named by the
        // app_name string, giving for example Pictures/<app_name>/<millis>.jpg.
        val path = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + File.separator + getString(R.string.app_name)
        )

        var absolutePath: String? = null

        // exists() is checked first, so mkdirs() runs only when the folder is missing.
        if (path.exists() || path.mkdirs()) {
            val imageFile = File(path, bitmapName)
            absolutePath = imageFile.absolutePath

            // A write error is printed and returns null before scanning, navigation and the toast.
            try {
                val fOutputStream: OutputStream =
                    FileOutputStream(imageFile)
                // Quality 100 is the top of the 0..100 JPEG range. compress returns false when it
                // could not write, and that case is handled like an exception.
                val written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream)

                // The stream is closed before the written check, so a failed compress does not
                // leave it open.
                fOutputStream.close()
                if (!written) return null
            } catch (e: Exception) {

                e.printStackTrace()
                return null
            }


            // Reached only after a successful write.
            scanMediaFile(absolutePath)
            findNavController().navigate(R.id.action_editorFragment_to_mainFragment)
            Toast.makeText(context, "IMAGE SAVED", Toast.LENGTH_LONG).show()
        }

        return absolutePath
    }

    /**
     * Glide calls this on the main thread each time a bitmap arrives. Each call rebuilds
     * photoEditor and a new FilterAdapter, replacing the previous ones.
     */
    private fun showBitmap(bitmap: Bitmap) {
        requireView().findViewById<RelativeLayout>(R.id.editor_view).isVisible = true

        // The bitmap goes into the PhotoEditorView's source image view, which the PhotoEditor
        // built next then edits.
        Glide.with(this).load(bitmap).into(requireView().findViewById<PhotoEditorView>(R.id.editor_view).source)
        photoEditor = PhotoEditor.Builder(requireContext(), requireView().findViewById<PhotoEditorView>(R.id.editor_view))
            .setPinchTextScalable(true)
            .build()

        filterAdapter = FilterAdapter(::applyFilter)
        requireView().findViewById<RecyclerView>(R.id.recycler_filters).adapter = filterAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_filters).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // The adapter gets the same companion list that applyFilter indexes, which keeps its
        // positions and the filters in step.
        filterAdapter?.setFilters(filters)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_editor, container, false).apply {
            // These keys must match what callers put in the bundle. MainFragment puts imageUri in
            // as a string, and BlankFragment forwards that bundle.
            val sImgPath = arguments?.getString("imagePath")
            val sImgUri = arguments?.getString("imageUri")

            // imageUri wins. The let's result is never null, so the path branch runs only when
            // imageUri is null. If both are null, nothing loads.
            sImgUri?.let {
                loadBitmap(sImgPath, sImgUri)
            } ?: sImgPath?.let {
                loadBitmap(sImgPath, sImgUri)
            }
            val btnSave = findViewById<ImageView>(R.id.imgSave)
            btnSave.setOnClickListener {
                // Does nothing before showBitmap has set photoEditor.
                photoEditor?.saveAsBitmap(object : OnSaveBitmap {
                    override fun onBitmapReady(bitmap: Bitmap) {
                        // The returned path is not used here, because saveBitmap already navigates
                        // and shows the toast on success.
                        saveBitmap(bitmap)
                    }
                })

            }
            // Leaves for the main screen without saving.
            val btnBack = findViewById<TextView>(R.id.back_textView7)
            btnBack.setOnClickListener {
                findNavController().navigate(R.id.action_editorFragment_to_mainFragment)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Shared by every EditorFragment instance. The list order defines the adapter positions, 0 to
     * 12 for these 13 entries.
     */
    companion object {
        val filters: List<MyFilter> = listOf(
            MyFilter(R.drawable.bc_1, PhotoFilter.NONE, "BC1"),
            MyFilter(R.drawable.bc_2, PhotoFilter.TINT, "BC2"),
            MyFilter(R.drawable.bc_3, PhotoFilter.GRAIN, "BC3"),
            MyFilter(R.drawable.bc_4, PhotoFilter.VIGNETTE, "BC4"),
            MyFilter(R.drawable.bc_5, PhotoFilter.AUTO_FIX, "BC5"),
            MyFilter(R.drawable.bc_6, PhotoFilter.BLACK_WHITE, "BC6"),
            MyFilter(R.drawable.bc_7, PhotoFilter.DOCUMENTARY, "BC7"),
            MyFilter(R.drawable.bc_8, PhotoFilter.DUE_TONE, "BC8"),
            MyFilter(R.drawable.bc_9, PhotoFilter.GRAY_SCALE, "BC9"),
            MyFilter(R.drawable.c_1, PhotoFilter.TEMPERATURE, "C1"),
            MyFilter(R.drawable.c_2, PhotoFilter.FILL_LIGHT, "C2"),
            MyFilter(R.drawable.c_3, PhotoFilter.FISH_EYE, "C3"),
            MyFilter(R.drawable.c_4, PhotoFilter.LOMISH, "C4")
        )
    }
}
