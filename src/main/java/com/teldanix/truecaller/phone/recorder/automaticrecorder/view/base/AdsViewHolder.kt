/*
 * Loads a native ad whenever bind is called and shows it in the row's template view. bind builds
 * an AdLoader with the ad unit id read from string resources. When an ad arrives, it is given a
 * default template style and handed to the template. Load failures do nothing, so the template
 * keeps whatever it showed before.
 */
package com.teldanix.truecaller.phone.recorder.automaticrecorder.view.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.teldanix.truecaller.phone.recorder.automaticrecorder.R

class AdsViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {

    private var template: TemplateView = itemView.findViewById(R.id.my_template)

    fun bind() {
        // A new loader and request are built on every bind, so a recycled row fetches a fresh ad
        // each time it is bound.
        val adLoader = AdLoader.Builder(v.context, v.context.resources.getString(R.string.admob_native))
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(ads: UnifiedNativeAd) {
                    val styles =
                        NativeTemplateStyle.Builder().build()
                    template.setStyles(styles)
                    template.setNativeAd(ads)
                }
            })
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        adLoader.loadAd(getAdRequest())
    }

    private fun getAdRequest(): AdRequest {
        return AdRequest.Builder().build()
    }
}
