// Stand-in for the maker's ad and push platform (not rebuilt): a plain Application base that takes
// the components MainApp hands over and does nothing with them.
package lib.platform.core.app

import android.app.Application

abstract class BaseApp : Application() {

    abstract fun getFinishActivityClass(): Class<*>

    abstract fun getAlarmReceiverClass(): Class<*>

    abstract fun getUnlockReceiverClass(): Class<*>

    abstract fun getPushActivityClass(): Class<*>

    abstract fun getExtraComponentClass(): Class<*>

    abstract fun getUserPresentReceiverClass(): Class<*>

    abstract fun getNotificationIconResource(): Int

    abstract fun getSplashActivityLayout(): Int
}
