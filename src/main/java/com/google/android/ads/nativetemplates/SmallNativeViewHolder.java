/*
 * Fetches a native ad for one list row and shows it in the row's template view. The constructor
 * finds the template once. bind builds an AdLoader for the given ad unit: when an ad arrives, the
 * template gets the default style and the ad, and the ad listener makes the template visible.
 */
package com.google.android.ads.nativetemplates;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class SmallNativeViewHolder extends RecyclerView.ViewHolder {
    private TemplateView template;

    public SmallNativeViewHolder(View itemView) {
        super(itemView);
        // Looked up once here, so every bind call reuses the same template view.
        this.template = itemView.findViewById(R.id.my_template);
    }
    public void bind(String adUnitId){
        AdLoader adLoader = new AdLoader.Builder(itemView.getContext(), adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A builder with no settings, so the template keeps its default look.
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();

                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Visibility only changes on success, so after a failed load the template
                        // keeps the visibility its layout gave it.
                        template.setVisibility(View.VISIBLE);
                    }
                })
                .build();

        // loadAd returns at once, and both callbacks above run later, after bind has returned.
        adLoader.loadAd(getAdRequest());
    }

    public  AdRequest getAdRequest(){
        AdRequest adRequest = new AdRequest.Builder().build();
        return adRequest;
    }
}
