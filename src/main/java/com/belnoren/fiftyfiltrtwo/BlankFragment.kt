/*
 * Shows the fragment_filters layout as a step between the main screen and the editor. Its wired
 * button goes on to EditorFragment and passes this fragment's own arguments along unchanged. That
 * way the imageUri picked on the main screen reaches the editor without this screen reading it.
 */
package com.belnoren.fiftyfiltrtwo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.navigation.findNavController

class BlankFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filters, container, false).apply {
            val btnEditor = findViewById<TextView>(R.id.backSet_textView8)
            // Hands this screen's arguments on, so the editor gets the picked imageUri.
            btnEditor.setOnClickListener { findNavController().navigate(R.id.action_blankFragment_to_editorFragment2, arguments) }

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
