package com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer

import android.content.Intent
import android.net.Uri

object IntentUtil {

    class CallIntentBuilder(private val number: String) {

        /**
         * fromParts keeps '#' and '*' in the number instead of reading them as URI syntax.
         */
        fun build(): Intent = Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null))
    }
}
