/*
 * Gives fragment code a findNavController() extension that delegates to NavHostFragment's lookup
 * for this fragment.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun Fragment.findNavController(): NavController {
    return NavHostFragment.findNavController(this)
}
