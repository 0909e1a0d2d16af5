package wrappers;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.concurrent.TimeUnit;

/**
 * Interstitial events. A load result answers the queued load callbacks. Closing, or a display
 * failure, answers the stored dismiss ID and then reloads.
 */
public class RoE_ApplovinInterstitialListener implements MaxAdListener
{

    public int onDismissCallbackID = -1;

    private int retryAttempt = 0;
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Interstitial ad is ready for you to show. ad.isReady() returns true
        // Reset retry attempt
        retryAttempt = 0;
        RoE_Applovin.sendInterstitialCallbacks(false);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        RoE_Crashlytics.log("Applovin onAdLoadFailed");
        // Interstitial ad failed to load
        // AppLovin recommends that you retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // The delay is 2^min(6, attempt) seconds. Attempt 1 waits 2 s, attempt 3 waits 8 s, and
        // attempt 6 or later waits 64 s. The count resets to 0 on the next successful load.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // new Handler() binds to the calling thread's Looper, so this callback must arrive on a
        // thread that has one.
        new Handler().postDelayed(RoE_Applovin::loadInterstitialRetry, delayMillis );
        // Queued callbacks are answered with true right away while the retry waits.
        RoE_Applovin.sendInterstitialCallbacks(true);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        RoE_Crashlytics.log("Applovin onShowFailed: " + ad.getAdUnitId());
        RoE_Applovin.native_logAdInterstitialSkipByNetwork();
        // Interstitial ad failed to display. AppLovin recommends that you load the next ad.
        RoE_AndroidUtils.nativeCallbackAdInterstitial(onDismissCallbackID, true);
        RoE_Applovin.loadInterstitialRetry();
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        RoE_Applovin.logAdDisplay(ad);
        double revenue = ad.getRevenue();
        RoE_Applovin.native_logAdInterstitialMatryshka(ad.getNetworkName(), ad.getNetworkPlacement(), revenue);

        // Revenue is reported on display for interstitials. For rewarded ads it is reported only
        // when the reward is granted.
        RoE_Adjust.trackAdsInterstitial(revenue, ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
    }

    @Override
    public void onAdClicked(final MaxAd ad)
    {
        RoE_Crashlytics.log("Applovin onClicked: " + ad.getAdUnitId());
    }

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        RoE_Crashlytics.log("Applovin onClosed: " + ad.getAdUnitId());
        // Interstitial ad is hidden. Pre-load the next ad
        RoE_AndroidUtils.nativeCallbackAdInterstitial(onDismissCallbackID);
        RoE_Applovin.loadInterstitialRetry();
    }
}
