/*
 * Shows the detail screen for one call-log entry passed in the intent: its avatar, name and call
 * history, plus buttons to call, text, video call, share, add to contacts, and block or unblock
 * the number. onCreate sets up the layout, and shows an interstitial ad only while the session's
 * saved-detail key is empty. It then asks the view model to load the history for the entry's
 * number, fills the views, wires the buttons and observes the history list. Every action reads the
 * number from the lazily unpacked callLogInfo.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.detail

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.provider.ContactsContract
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.blockListManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.SessionManager
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DialerUtils
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.DualSimUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.IntentUtil
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.dialer.TelephonyInfo
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.gone
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.setImageAvatar
import com.teldanix.truecaller.phone.recorder.automaticrecorder.utils.extensions.visible
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base.BaseActivity
import com.teldanix.truecaller.phone.recorder.automaticrecorder.view.recent.CallLogInfo

import kotlinx.android.synthetic.main.activity_recent_detail.*

class RecentDetailActivity : BaseActivity() {
    lateinit var progressDialog: ProgressDialog
    // Created on first use from this activity; initView uses it to choose which call buttons to
    // show, and call() uses it to decide between the SIM-choice dialog and a direct call intent.
    private val telephonyInfo: TelephonyInfo by lazy {
        TelephonyInfo.getInstance(this)
    }
    // Assigned only inside showAds, so it stays uninitialized on launches where the ad is skipped.
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_recent_detail)
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

        // progressDialog must exist before showAds, which calls progressDialog.show(). Touching the
        // lateinit earlier would throw.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Loading...")
        // The key stays empty until an ad loads and onAdLoaded stores "1". So the interstitial is
        // attempted each time this screen opens until one ad has loaded, and skipped for as long
        // as SessionManager keeps that value.
        if (SessionManager.getInstance().dialer_getKeySaveDetail().equals("")) {
            showAds()
        }
        // The first access to callLogInfo unpacks the intent extra here. listener() attaches
        // afterwards. A LiveData observer gets the latest value when it starts, so a list posted
        // before that is still shown.
        viewModel.loadData(callLogInfo.number)
        initView()
        click()
        listener()
    }

    // Shows the progress dialog, then requests one interstitial; the listener shows the ad once it
    // loads and dismisses the dialog when loading fails, the ad opens or closes, or the user
    // leaves the app.
    private fun showAds() {
        progressDialog.show()
        mInterstitialAd = InterstitialAd(this);

        // set the ad unit ID
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        val adRequest = AdRequest.Builder().build()

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (mInterstitialAd.isLoaded) {
                    // The key is written before show(), so once any ad has loaded, later openings
                    // of this screen skip ads even if this one is never seen.
                    SessionManager.getInstance().dialer_setKeySaveDetail("1");
                    mInterstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }
            }

            override fun onAdOpened() {
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }
            }

            override fun onAdClosed() {
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }
            }

            override fun onAdLeftApplication() {
                if (progressDialog != null) {
                    progressDialog.dismiss()
                }

            }
        }
    }

    private fun listener() {
        // Each emitted list builds a new RecentDetailAdapter rather than updating the existing
        // one; the observer is tied to this activity's lifecycle.
        viewModel.listCallLogInfo.observe(this, Observer {
            rvHistory.adapter = RecentDetailAdapter(it)
        })
    }

    // Unpacks the "object" extra on first access; the cast throws if the extra is missing or of
    // another type.
    private val callLogInfo: CallLogInfo by lazy {
        intent.getParcelableExtra<Parcelable>("object") as CallLogInfo
    }

    // ViewModelProvider scoped to this activity returns the same RecentDetailViewModel instance
    // across configuration changes.
    private val viewModel by lazy {
        ViewModelProvider(this).get(RecentDetailViewModel::class.java)
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected()
    }

    private fun initView() {
        imgAvatar.setImageAvatar(callLogInfo.getContactPhoto(this), callLogInfo.random)
        tvName.text = callLogInfo.name
        // The label reflects the block list when the screen is built; block() keeps it in step
        // afterwards.
        btnBlock.text = if (blockListManager.isBlocked(callLogInfo.number)) "Unblock"
        else "Block"
        // Dual-SIM devices get one button per SIM and hide the generic call button; single-SIM
        // devices get only the generic one.
        if (telephonyInfo.isDualSIM()) {
            btnCall1.visible()
            btnCall2.visible()
            btnCall.gone()
        } else {
            btnCall1.gone()
            btnCall2.gone()
            btnCall.visible()
        }
        // The add button is offered only when no contact exists for this number.
        if (callLogInfo.isContactExist()) {
            btnAddToContact.gone()
        } else {
            btnAddToContact.visible()
        }
    }

    private fun click() {
        btnBack.setOnClickListener { onBackPressed() }
        btnCall.setOnClickListener { call() }
        // true selects the first SIM and false the second in call(isSim1).
        btnCall1.setOnClickListener { call(true) }
        btnCall2.setOnClickListener { call(false) }
        btnSms.setOnClickListener { openMessenger() }
        btnVideoCallDuo.setOnClickListener { videoCallWithDuo() }
        btnShare.setOnClickListener { sharePhone() }
        btnAddToContact.setOnClickListener { addToContact() }
        btnBlock.setOnClickListener { block() }


    }

    // Re-reads the block list on each tap instead of trusting the button label, toggles the
    // number's state, then rewrites the label to match the new state.
    private fun block() {
        if (blockListManager.isBlocked(callLogInfo.number)) {
            blockListManager.remove(callLogInfo.number)
            showToast("This number is no longer blocked")
            btnBlock.text = "Block"
        } else {
            blockListManager.blockNumber(callLogInfo.number)
            showToast("This number is blocked")
            btnBlock.text = "Unblock"
        }

    }

    // Wired only to btnCall, which initView shows on single-SIM devices; the dual-SIM branch asks
    // the user to pick a SIM through a dialog.
    private fun call() {
        val number = callLogInfo.number
        if (telephonyInfo.isDualSIM()) {
            DualSimUtil.showDialogChooseSim(this, number)

        } else {
            val intent = IntentUtil.CallIntentBuilder(number).build()

            DialerUtils.startActivityWithErrorToast(this, intent)
        }

    }

    private fun call(isSim1: Boolean) {
        DualSimUtil.chooseSim(callLogInfo.number, isSim1)
    }

    private fun openMessenger() {
        val number = callLogInfo.number
        // ACTION_SENDTO with the sms scheme opens a messaging app with the number as recipient;
        // Uri.fromParts puts the number in the scheme-specific part, giving sms: followed by the
        // number.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", number, null))
        DialerUtils.startActivityWithErrorToast(this, intent)

    }

    private fun videoCallWithDuo() {
        try {
            val number = callLogInfo.number
            // Targets one specific video-calling app by package; if it is not installed,
            // startActivity throws ActivityNotFoundException, which the catch turns into a toast.
            val intent = Intent("com.google.android.apps.tachyon.action.CALL").apply {
                setPackage("com.google.android.apps.tachyon")
                data = Uri.parse("tel:$number")
                // false requests a video call rather than an audio-only one.
                putExtra("com.google.android.apps.tachyon.extra.IS_AUDIO_ONLY", false)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, "This device is not supported !", Toast.LENGTH_LONG).show()
        }
    }

    private fun sharePhone() {
        // The subject and body both carry only the number, so the receiving app gets it whichever
        // field it reads.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, callLogInfo.number)
            putExtra(Intent.EXTRA_TEXT, callLogInfo.number)
        }
        startActivity(shareIntent)
    }

    private fun addToContact() {
        // ACTION_INSERT with the contacts content type opens the system new-contact form with this
        // number prefilled as its phone field.
        val addContactIntent = Intent(Intent.ACTION_INSERT).apply {
            type = ContactsContract.Contacts.CONTENT_TYPE
            putExtra(ContactsContract.Intents.Insert.PHONE, callLogInfo.number)
        }
        startActivity(addContactIntent)
    }
}
