/*
 * Splash screen that shows activity_splash and names MainActivity as its destination class for
 * BaseSplashActivity.
 */
package com.belnoren.fiftyfiltrtwo

import lib.platform.core.ui.BaseSplashActivity

class SplashActivity : BaseSplashActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_splash
    }

    override fun getDestClass(): Class<*> {
        return MainActivity::class.java
    }
}
