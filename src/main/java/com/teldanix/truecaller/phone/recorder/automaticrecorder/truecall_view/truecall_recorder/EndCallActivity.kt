/*
 * Shows a post-call screen for the number passed in the "phone" extra. It loads that number's call
 * history through RecentDetailViewModel, fills in the avatar, name and button states, and offers
 * calling, texting, video calling, sharing, adding to contacts and blocking. onCreate sets the
 * layout before initView, click and listener touch the synthetic views. The history list is
 * rebuilt whenever listCallLogInfo emits. Most actions hand off to other apps through intents,
 * while block state lives in blockListManager and is read both when the screen is drawn and on
 * each toggle.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.truecall_view.truecall_recorder

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.blockListManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DialerUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DualSimUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.IntentUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.contact.MyContactData
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail.RecentDetailAdapter
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail.RecentDetailViewModel
import kotlinx.android.synthetic.main.endcall_activity.*

class EndCallActivity : BaseActivity() {
    // Lazy, so the instance is fetched only after the activity exists. It is shared by initView
    // and call() to pick between the single-button and two-SIM layouts.
    private val telephonyInfo by lazy {
        TelephonyInfo.getInstance(this)
    }
    // Read once on first use, and null when the launching intent has no "phone" extra.
    private val phoneNumber by lazy {
        intent.getStringExtra("phone")
    }
    // Scoped to this activity through ViewModelProvider, so the same instance is returned across
    // configuration changes.
    private val viewModel by lazy {
        ViewModelProvider(this).get(RecentDetailViewModel::class.java)
    }

    lateinit var mAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.endcall_activity)
        // Loading starts before the observer is attached in listener(). LiveData still delivers
        // the latest value once that observer becomes active, so the result is not lost.
        viewModel.loadData(phoneNumber)

        MobileAds.initialize(this) {}
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        initView()
        click()
        listener()

        // Only failure is handled: the banner is hidden so no blank ad space remains. The other
        // callbacks intentionally do nothing.
        mAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                mAdView.visibility = View.GONE
            }

            override fun onAdOpened() {
            }

            override fun onAdClicked() {
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdClosed() {
            }
        }
    }

    private fun listener() {

        // Each emission replaces the adapter rather than updating it. Observation stops
        // automatically with the activity lifecycle.
        viewModel.listCallLogInfo.observe(this, Observer {
            rvHistory.adapter =
                RecentDetailAdapter(it)
        })
    }

    private fun initView() {

        imgAvatar.setImageAvatar(MyContactData.getPhoto(this, phoneNumber))
        tvName.text =
            MyContactData.getContactNameOrUnknown(
                this,
                phoneNumber
            )
        // The initial label reflects the stored state, and block() flips it after each toggle.
        btnBlock.text = if (blockListManager.isBlocked(phoneNumber)) "Unblock" else "Block"

        // Dual-SIM devices get one button per SIM; others get a single call button.
        if (telephonyInfo.isDualSIM()) {
            btnCall1.visible()
            btnCall2.visible()
            btnCall.gone()
        } else {
            btnCall1.gone()
            btnCall2.gone()
            btnCall.visible()
        }
        // The add button is offered only for numbers not already saved.
        if (MyContactData.contactExists(this, phoneNumber)) {
            btnAddToContact.gone()
        } else {
            btnAddToContact.visible()
        }
    }

    private fun click() {
        btnBack.setOnClickListener {
            onBackPressed()
        }
        // The no-argument call() may ask which SIM to use, while call(true) and call(false) pick
        // SIM 1 or SIM 2 directly.
        btnCall.setOnClickListener { call() }
        btnCall1.setOnClickListener { call(true) }
        btnCall2.setOnClickListener { call(false) }
        btnSms.setOnClickListener {
            openMessenger()
        }
        btnVideoCallDuo.setOnClickListener {
            videoCallWithDuo()
        }
        btnShare.setOnClickListener {
            sharePhone()
        }

        btnAddToContact.setOnClickListener {
            addToContact()
        }
        btnBlock.setOnClickListener { block() }
    }

    // State is re-read on every tap, so repeated taps alternate between blocking and unblocking,
    // with the label and toast kept in step.
    private fun block() {
        if (blockListManager.isBlocked(phoneNumber)) {
            blockListManager.remove(phoneNumber)
            showToast("This number is no longer blocked")
            btnBlock.text = "Block"
        } else {
            blockListManager.blockNumber(phoneNumber)
            showToast("This number is blocked")
            btnBlock.text = "Unblock"
        }
    }

    private fun call() {
        // btnCall is shown only on single-SIM devices, but a dual-SIM device still falls back to
        // the SIM chooser dialog here.
        if (telephonyInfo.isDualSIM()) {
            DualSimUtil.showDialogChooseSim(this, phoneNumber)
        } else {
            val callIntent = IntentUtil.CallIntentBuilder(phoneNumber).build()
            DialerUtils.startActivityWithErrorToast(this, callIntent)
        }
    }

    private fun call(isSim1: Boolean) {
        DualSimUtil.chooseSim(
            phoneNumber,
            isSim1
        )
    }

    private fun openMessenger() {
        // The sms scheme lets any messaging app open a conversation with the number prefilled.
        val message = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", phoneNumber, null))
        DialerUtils.startActivityWithErrorToast(this, message)
    }

    private fun videoCallWithDuo() {
        // Any exception, such as no installed app handling this action, ends in the toast instead
        // of a crash.
        try {
            // The explicit package restricts the intent to that app, and IS_AUDIO_ONLY set to
            // false requests video.
            val intent = Intent("com.google.android.apps.tachyon.action.CALL")
            intent.setPackage("com.google.android.apps.tachyon")
            intent.data = Uri.parse("tel:$phoneNumber")
            intent.putExtra("com.google.android.apps.tachyon.extra.IS_AUDIO_ONLY", false)
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "This device is not supported !", Toast.LENGTH_LONG).show()
        }
    }

    private fun sharePhone() {
        // The number goes in both subject and text so apps that read only one of them still
        // receive it.
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, phoneNumber)
        share.putExtra(Intent.EXTRA_TEXT, phoneNumber)
        startActivity(share)
    }

    private fun addToContact() {
        // Opens the system contact editor with the phone field prefilled; nothing is saved unless
        // the user confirms there.
        val intentContact = Intent(Intent.ACTION_INSERT).apply {
            type = ContactsContract.Contacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber)
        }
        startActivity(intentContact)
    }
}
