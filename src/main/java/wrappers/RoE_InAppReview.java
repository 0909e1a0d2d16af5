/*
 * Asks the Play review manager for review info, then launches the in-app review flow on the game
 * activity. Every outcome ends in RoE_AndroidUtils.removeBlackout: after the launched flow
 * completes, when the request fails (followed by rateApp as a fallback), or when the listener
 * throws.
 */
package wrappers;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Implementation of the InAppReview (review without going out of the game).
 */
public class RoE_InAppReview {
    /**
     * Load review flow.
     */
    static void load() {
        ReviewManager manager = ReviewManagerFactory.create(AppActivity.getContext());
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            try {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Task<Void> flow = manager.launchReviewFlow(Cocos2dxHelper.getActivity(), reviewInfo);
                    // Clears the blackout only once the flow task completes, whether it succeeded
                    // or failed.
                    flow.addOnCompleteListener(task1 -> RoE_AndroidUtils.removeBlackout());
                } else {
                    RoE_AndroidUtils.removeBlackout();
                    RoE_AndroidUtils.rateApp();
                }
            } catch (Exception e) {
                RoE_AndroidUtils.removeBlackout();
            }
        });
    }
}
