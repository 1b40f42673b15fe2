/*
 * Checks the launch chain. The launcher intent opens SplashActivity, which is finishing, and then
 * MainActivity, which stays open inside a MainApp and shows MainFragment.
 */
package com.belnoren.fiftyfiltrtwo

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherOpensMainScreenThroughSplash() {
        val activities = launchAll()
        val splash = activities.first()
        val main = activities.last()
        assertTrue(splash is SplashActivity && splash.isFinishing)
        assertTrue(main is MainActivity && !main.isFinishing)
        assertTrue(main.application is MainApp)
        assertTrue((main as MainActivity).shownFragment() is MainFragment)
    }
}
