/*
 * Supplies the activity_main layout to BaseActivity through the getLayout override.
 */
package com.belnoren.fiftyfiltrtwo

import lib.platform.core.ui.BaseActivity

class MainActivity : BaseActivity() {

    override fun getLayout(): Int = R.layout.activity_main

}
