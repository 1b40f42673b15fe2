/*
 * Start screen that lets the user pick a gallery image for one of two flows, and also opens the
 * settings screen and the app's store page. Tapping sticker_view checks
 * PickPermissions.checkForSticker and starts a pick with REQUEST_FILTER_IMAGE. Tapping filter_view
 * checks checkForFilter and starts one with REQUEST_PICK_IMAGE. onActivityResult routes by request
 * code: REQUEST_PICK_IMAGE goes straight to EditorFragment, and REQUEST_FILTER_IMAGE goes to
 * BlankFragment. Both routes pass the picked Uri as the "imageUri" string argument. BlankFragment
 * passes those arguments on to the editor, so both paths end in EditorFragment with the same key.
 */
package com.belnoren.fiftyfiltrtwo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import app.navigation.findNavController

import lib.editor.core.PickPermissions

class MainFragment : Fragment() {


    /**
     * Assigned only from a successful pick result and immediately sent on as a string.
     */
    private lateinit var imageUri: Uri

    private fun startFilterPick() {
        Intent(Intent.ACTION_PICK).also {
            it.type = "image/*"
            startActivityForResult(it, REQUEST_FILTER_IMAGE)
        }
    }

    /**
     * The same pick as startFilterPick, told apart only by REQUEST_PICK_IMAGE.
     */
    private fun startEditorPick() {
        Intent(Intent.ACTION_PICK).also {
            it.type = "image/*"
            startActivityForResult(it, REQUEST_PICK_IMAGE)
        }
    }

    /**
     * Cancelled results and other request codes are ignored. An OK result is expected to carry the
     * picked Uri in data, and both !! operators throw if it does not.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            imageUri = data!!.data!!
            Bundle().apply {
                putString("imageUri", imageUri.toString())
                Log.e("send!",imageUri.toString())
            }.also {
                // Sent to EditorFragment, which reads imageUri from its arguments.
                findNavController().navigate(R.id.action_mainFragment_to_editorFragment, it)
            }
        } else if (requestCode == REQUEST_FILTER_IMAGE && resultCode == Activity.RESULT_OK) {
            imageUri = data!!.data!!
            Bundle().apply {
                putString("imageUri", imageUri.toString())
                Log.e("sendFILTER!",imageUri.toString())
            }.also {
                // Sent to BlankFragment, which forwards this same bundle to the editor.
                findNavController().navigate(R.id.action_mainFragment_to_blankFragment, it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main, container, false).apply {
            val btnFilter = findViewById<View>(R.id.filter_view)
            val btnSticker = findViewById<View>(R.id.sticker_view)
            // The pick starts only when checkForSticker returns true; otherwise this click does
            // nothing more here.
            btnSticker.setOnClickListener {
                when {
                    PickPermissions.checkForSticker(
                        this@MainFragment
                    ) -> startFilterPick()
                }
            }

            // The editor-bound pick starts only when checkForFilter returns true.
            btnFilter.setOnClickListener {
                when {
                    PickPermissions.checkForFilter(
                        this@MainFragment
                    ) -> startEditorPick()
                }
            }

            val btnRate = findViewById<ImageView>(R.id.feedbck_imageView6)

            val btnMore = findViewById<ImageView>(R.id.settings_imageView4)
            // Opens the settings screen through the moreFragment action.
            btnMore.setOnClickListener {
                findNavController().navigate(R.id.action_mainFragment_to_moreFragment)
            }

            btnRate.setOnClickListener {
                Uri.parse("market://details?id=" + requireContext().packageName).let {
                    Intent(Intent.ACTION_VIEW, it).also {
                        it.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        )
                        try {
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        "http://play.google.com/store/apps/details?id=" + requireContext().packageName
                                    )
                                )
                            )
                        }
                    }
                }
            }
            // Tries the store app through a market: URI. If no app handles it, the
            // ActivityNotFoundException leads to the store's web page for the same package name.
            btnRate.setOnClickListener {
                Uri.parse("market://details?id=" + requireContext().packageName).let {
                    Intent(Intent.ACTION_VIEW, it).also {
                        // NO_HISTORY keeps the store screen out of the back stack, and
                        // NEW_DOCUMENT with MULTIPLE_TASK opens it as its own task. The web
                        // fallback intent carries none of these flags.
                        it.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        )
                        try {
                            startActivity(it)
                        } catch (e: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW, Uri.parse(
                                        "http://play.google.com/store/apps/details?id=" + requireContext().packageName
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The two request codes must stay distinct, since onActivityResult tells the flows apart
         * only by requestCode.
         */
        private val REQUEST_PICK_IMAGE = 1000
        private const val REQUEST_FILTER_IMAGE = 992
    }
}
