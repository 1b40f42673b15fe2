/*
 * Both public checks share one private path, so sticker and filter picks depend on the same single
 * permission and send the same request code.
 */
package lib.editor.core

import android.Manifest
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Gates the image picks on the permission to read the user's images. When it is not granted yet,
 * the check asks for it and returns false, so the picker opens only on a later click.
 */
object PickPermissions {

    private const val REQUEST_READ_IMAGES = 1001

    fun checkForSticker(fragment: Fragment): Boolean = checkReadImages(fragment)

    fun checkForFilter(fragment: Fragment): Boolean = checkReadImages(fragment)

    private fun checkReadImages(fragment: Fragment): Boolean {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            return true
        }
        // The user's answer arrives later through the fragment's permission callback, so this call
        // returns false before the user has decided.
        fragment.requestPermissions(arrayOf(permission), REQUEST_READ_IMAGES)
        return false
    }
}
