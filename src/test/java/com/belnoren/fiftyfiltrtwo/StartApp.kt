/*
 * Prints the activity and fragment class names, then walks the shown fragment's view tree depth
 * first. Each view gets one line with its id entry name, its text or content description, and
 * whether it is shown, indented two more spaces per level.
 */
package com.belnoren.fiftyfiltrtwo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: opens the app from its launcher intent and prints the screen that it
 * reaches.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val activity = launch()
        val fragment = activity.shownFragment()
        println("activity: ${activity.javaClass.name}")
        println("fragment: ${fragment.javaClass.name}")
        printViews(fragment.requireView(), "  ")
    }

    private fun printViews(view: View, indent: String) {
        // View.NO_ID is -1, so views without an id print "-" instead of calling
        // getResourceEntryName.
        val id = if (view.id == View.NO_ID) "-" else view.resources.getResourceEntryName(view.id)
        // TextViews print their text, other views their content description, and the field is
        // empty when both are missing.
        val text = (view as? TextView)?.text ?: view.contentDescription ?: ""
        val shown = if (view.isShown) "visible" else "hidden"
        println("$indent${view.javaClass.simpleName} id=$id text=\"$text\" $shown")
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printViews(view.getChildAt(i), "$indent  ")
        }
    }
}
