/*
 * Stand-in for the Eltenix SDK (an analytics service, not served here): the A/B test config. Its
 * server is absent here, so it answers with an error unless a test gives it values.
 */
package com.eltenix.analytics.external.abtest;

public interface DTDRemoteConfigListener {
    void onReceived(DTDRemoteConfigReceiveResult result);
    void onPrepareToChange();
    void onChanged(DTDRemoteConfigChangeResult result, Exception error);
}
