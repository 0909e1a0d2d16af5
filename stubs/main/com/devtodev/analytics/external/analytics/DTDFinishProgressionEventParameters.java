/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.devtodev.analytics.external.analytics;

import java.util.Map;

public class DTDFinishProgressionEventParameters {
    private Map<String, Long> earned;
    private Map<String, Long> spent;
    private Boolean successfulCompletion;
    private Integer duration;

    public void setEarned(Map<String, Long> earned) {
        this.earned = earned;
    }

    public void setSpent(Map<String, Long> spent) {
        this.spent = spent;
    }

    public void setSuccessfulCompletion(boolean successfulCompletion) {
        this.successfulCompletion = successfulCompletion;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "earned=" + earned + " spent=" + spent + " success=" + successfulCompletion + " duration=" + duration;
    }
}
