/*
 * Application class that tells BaseApp which activity, receiver and component classes to use, plus
 * a notification icon and a splash layout. Every override returns a fixed class or resource id.
 * When and how each one is used is left to BaseApp.
 */
package com.belnoren.fiftyfiltrtwo

import com.belnoren.fiftyfiltrtwo.push.FinishAppActivity
import com.belnoren.fiftyfiltrtwo.push.IntentAlarmReceiver
import com.belnoren.fiftyfiltrtwo.push.PhoneUnlockedReceiver
import com.belnoren.fiftyfiltrtwo.push.PushActivity
import com.belnoren.fiftyfiltrtwo.push.UserPresentBroadcastReceiver

import lib.editor.core.extra.ExtraComponent
import lib.platform.core.app.BaseApp

class MainApp: BaseApp() {
    override fun getFinishActivityClass(): Class<*> {
        return FinishAppActivity::class.java
    }

    override fun getAlarmReceiverClass(): Class<*> {
        return IntentAlarmReceiver::class.java
    }

    override fun getUnlockReceiverClass(): Class<*> {
        return PhoneUnlockedReceiver::class.java
    }

    override fun getPushActivityClass(): Class<*> {
        return PushActivity::class.java
    }

    override fun getExtraComponentClass(): Class<*> {
        return ExtraComponent::class.java
    }

    override fun getUserPresentReceiverClass(): Class<*> {
        return UserPresentBroadcastReceiver::class.java
    }

    override fun getNotificationIconResource(): Int {
        return R.drawable.ic_notification
    }

    /**
     * This is a different layout from the activity_splash one that SplashActivity returns from
     * getLayout.
     */
    override fun getSplashActivityLayout(): Int {
        return R.layout.activity_loading
    }
}
