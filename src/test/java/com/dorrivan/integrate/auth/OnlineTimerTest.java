/*
 * Starts OnlineTimer for two users and cancels each one. The first cancel for u7 reports minute
 * "0", since no time passed between start and cancel. The repeated cancel for u7 adds no report,
 * and neither does cancelling u8 with false, so exactly one report reaches
 * /antiIndulgence/reportOnline.
 */
package com.dorrivan.integrate.auth;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.util.List;
import java.util.Map;

/** OnlineTimer, a play-time timer nothing in the SDK starts yet. */
public class OnlineTimerTest extends SdkTestBase {

    @Test
    public void cancellingReportsTheMinutesSinceTheLastTickOnce() throws Exception {
        Activity game = phone.start(MainActivity.class);
        OnlineTimer.getInstance().start(game, "u7");
        phone.settle();
        OnlineTimer.cancelTimerAndSubmit("u7");
        // Cancelling again after a cancel sends nothing more.
        OnlineTimer.cancelTimerAndSubmit("u7");
        OnlineTimer.getInstance().start(game, "u8");
        phone.settle();
        // The false flag cancels u8's timer without a report.
        OnlineTimer.cancelTimerAndSubmit("u8", false);
        phone.settle();
        List<Map<String, String>> reports = received("/antiIndulgence/reportOnline");
        assertEquals(1, reports.size());
        assertEquals("u7", reports.get(0).get("userId"));
        assertEquals("0", reports.get(0).get("minute"));
    }
}
