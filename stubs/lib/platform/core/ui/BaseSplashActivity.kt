// Stand-in for the maker's platform library (not served): the splash screen base.
package lib.platform.core.ui

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

/**
 * Shows getLayout(), then opens getDestClass() and finishes, so Back does not return here.
 */
abstract class BaseSplashActivity : FragmentActivity() {

    abstract fun getLayout(): Int

    abstract fun getDestClass(): Class<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        startActivity(Intent(this, getDestClass()))
        finish()
    }
}
