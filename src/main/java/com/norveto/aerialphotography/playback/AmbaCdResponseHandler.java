/*
 * Callback for an asynchronous camera command. It ignores the content of the reply and only logs
 * an analytics event when the reply arrives.
 */
package com.norveto.aerialphotography.playback;

import com.norveto.aerialphotography.control.ResultCallback;
import com.norveto.aerialphotography.ui.Analytics;

class AmbaCdResponseHandler implements ResultCallback {
    final PlayBackActivity activity;
    AmbaCdResponseHandler(PlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        Analytics.logEvent("20160122", "20160122-------->AMBA_CD=ok");
    }
}
