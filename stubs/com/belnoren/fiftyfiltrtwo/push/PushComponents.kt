// Stand-ins for the push parts that MainApp hands to the maker's platform (not rebuilt): plain
// activities and broadcast receivers, nothing more than their kind.
package com.belnoren.fiftyfiltrtwo.push

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class FinishAppActivity : Activity()

class PushActivity : Activity()

class IntentAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

class PhoneUnlockedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}

class UserPresentBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {}
}
