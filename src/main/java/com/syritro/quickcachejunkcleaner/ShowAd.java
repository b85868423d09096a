/*
 * Shows an interstitial ad behind a blocking progress HUD and then runs a caller-supplied action.
 * showAdsWithLoading creates the HUD, requests the ad and registers a listener. A loaded ad is
 * shown once the HUD is dismissed, and the abstract onAction runs after the ad is closed or when
 * loading fails. Subclasses put the work that follows the ad, such as leaving a screen, in
 * onAction.
 */
package com.syritro.quickcachejunkcleaner;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kaopiz.kprogresshud.KProgressHUD;

public abstract class ShowAd {

    Context con;

    public ShowAd(Context con) {
        this.con = con;
    }

    private InterstitialAd mInterstitialAd;

    /**
     * Shared between showAdsWithLoading and the listener callbacks; each callback dismisses it.
     */
    KProgressHUD kProgressHUD;

    public void showAdsWithLoading() {
        kProgressHUD = KProgressHUD.create(con)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Loading Ads...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        mInterstitialAd = new InterstitialAd(con);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                kProgressHUD.dismiss();
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                kProgressHUD.dismiss();
                onAction();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                kProgressHUD.dismiss();
                onAction();
            }
        });

    }

    /**
     * Runs when the ad flow ends, whether the ad was closed or never loaded; a loaded ad that is
     * never closed leaves it uncalled.
     */
    public abstract void onAction();

}
