// Stand-in for the maker's platform library (not served): the base of the app's screens.
package lib.platform.core.ui

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

/**
 * Shows getLayout(); a FragmentActivity, so the layout can hold the nav host.
 */
abstract class BaseActivity : FragmentActivity() {

    abstract fun getLayout(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
    }
}
