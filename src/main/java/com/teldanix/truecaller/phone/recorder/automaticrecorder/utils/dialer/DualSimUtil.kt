package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer

import android.annotation.SuppressLint
import android.content.Context
import android.telecom.TelecomManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.MyApplication
import com.teldanix.truecaller.phone.recorder.automaticrecorder.custom.DualSimBottomSheetFragment
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity

object DualSimUtil {

    fun showDialogChooseSim(activity: BaseActivity, number: String) {
        DualSimBottomSheetFragment.newInstance(number)
            .show(activity.supportFragmentManager, DualSimBottomSheetFragment::class.java.simpleName)
    }

    /**
     * Calls through SIM 1's or SIM 2's phone account, the first or second call-capable account.
     * Without that account the call goes out plain and the system picks the SIM.
     */
    @SuppressLint("MissingPermission")
    fun chooseSim(number: String, isSim1: Boolean) {
        val context = MyApplication.instance
        val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        val accounts = telecomManager.callCapablePhoneAccounts
        val index = if (isSim1) 0 else 1
        val intent = IntentUtil.CallIntentBuilder(number).build()
        if (index < accounts.size) {
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts[index])
        }
        // The application context is not an activity, so this adds FLAG_ACTIVITY_NEW_TASK.
        DialerUtils.startActivityWithErrorToast(context, intent)
    }
}
