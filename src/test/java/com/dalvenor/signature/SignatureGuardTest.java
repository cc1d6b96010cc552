/*
 * Robolectric tests that plant a certificate list in the shadow package manager, run the signature
 * check, and read the paused main looper to see whether a delayed task was queued.
 */
package com.dalvenor.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.pm.Signature;
import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {

    /**
     * Returns the uptime in milliseconds of the next task on the main looper; the second test
     * relies on this being zero when nothing is queued.
     */
    private long verify(Signature[] signs) {
        var context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = signs;
        SignatureGuard.verifySignature(context);
        return shadowMainLooper().getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void foreignCertificateEndsTheApp() {
        // Subtracting the current uptime turns the absolute task time into a delay.
        long delay = verify(new Signature[] {new Signature("0102")}) - SystemClock.uptimeMillis();
        assertTrue(delay >= 2000 && delay <= 6000);
        // Matching next and last times mean no task is queued later than the first.
        assertEquals(shadowMainLooper().getNextScheduledTaskTime(), shadowMainLooper().getLastScheduledTaskTime());
    }

    @Test
    public void unreadableCertificateLetsTheAppRunOn() {
        assertEquals(0, verify(null));
    }
}
