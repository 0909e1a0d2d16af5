/*
 * Stand-in for the devtodev SDK (an analytics service, not served here): it keeps what the app
 * hands it, where a test can read it.
 */
package com.devtodev.analytics.external.analytics;

public class DTDStartProgressionEventParameters {
    private Integer difficulty;
    private String source;

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "difficulty=" + difficulty + " source=" + source;
    }
}
