package wrappers;

import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.concurrent.TimeUnit;

/**
 * Rewarded ad events. onEarnRewardCallbackID and onDismissCallbackID are set by
 * RoE_Applovin.show() before each showAd and start at -1.
 */
public class RoE_ApplovinListener implements MaxRewardedAdListener
{
    private int retryAttemptRewardedAd = 0;
    public int onEarnRewardCallbackID = -1;
    public int onDismissCallbackID = -1;
    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        // Reset retry attempt
        retryAttemptRewardedAd = 0;
        RoE_Applovin.sendCallbacks(false);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Rewarded ad failed to load
        // AppLovin recommends that you retry with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttemptRewardedAd++;
        // Same backoff as interstitials: 2, 4, 8, 16, 32, then 64 s for attempt 6 and later. It
        // resets on a successful load.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttemptRewardedAd ) ) );

        new Handler().postDelayed(RoE_Applovin::loadRetry, delayMillis );
        // Queued load callbacks get true while the retry is pending.
        RoE_Applovin.sendCallbacks(true);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error)
    {
        RoE_Crashlytics.log("Applovin onShowFailed: " + ad.getAdUnitId());
        RoE_Applovin.loadRetry();

        // A failed display answers only the dismiss callback, and no reward is given.
        RoE_AndroidUtils.nativeCallbackAd(onDismissCallbackID);
    }

    @Override
    public void onAdDisplayed(MaxAd ad)
    {
        RoE_Applovin.logAdDisplay(ad);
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
        // rewarded ad is hidden. Pre-load the next ad
        RoE_AndroidUtils.nativeCallbackAd(onDismissCallbackID);
        RoE_Applovin.loadRetry();
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // Rewarded ad was displayed and user should receive the reward
        double revenue = ad.getRevenue();
        RoE_Crashlytics.log("Applovin rewarded: " + String.valueOf(revenue));

        RoE_Firebase.logAdRewarded(ad.getNetworkName(), ad.getDspId(), ad.getAdUnitId(), revenue);
        RoE_Applovin.native_logAdRewardMatryshka(ad.getNetworkName(), ad.getNetworkPlacement(), revenue);
        RoE_Adjust.trackAdsRewarded(revenue, ad.getNetworkName(), ad.getAdUnitId(), ad.getPlacement());
        // The reward callback is separate from the dismiss callback, which still fires in
        // onAdHidden.
        RoE_AndroidUtils.nativeCallbackAd(onEarnRewardCallbackID);
    }

    @Override
    public void onRewardedVideoStarted(final MaxAd ad) { }
    @Override
    public void onRewardedVideoCompleted(final MaxAd ad) { }
}
