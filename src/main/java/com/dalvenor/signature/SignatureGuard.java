/*
 * Checks the app's own signing certificate at runtime and, on a mismatch, schedules the process to
 * exit on the main thread after a random delay.
 */
package com.dalvenor.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class SignatureGuard {

    // Exits the app after a random 2-6 second delay if the signing certificate's hash does not match.
    public static void verifySignature(Context context) {

        Signature[] signs = null;
        // Any lookup failure leaves signs null, so the check is skipped and the app keeps running.
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo ps = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            signs = ps.signatures;
        } catch (Exception e) {
            // ignore
        }

        // Only the first certificate in the array is compared.
        if (signs != null && signs[0] != null) {
            String actualHash = signs[0].toCharsString();
            // The certificate's hex string is reduced with String.hashCode and compared to the
            // stored constant parsed as an int.
            if (actualHash != null && actualHash.hashCode() != Integer.valueOf(signatureHash).intValue()) {
                Handler h = new Handler(Looper.getMainLooper());

                // For example, nextInt returning 3 gives time 5 and a 5000 ms delay.
                final int time = new Random().nextInt(5) + 2;
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, time * 1000);

            }
        }
    }

    /**
     * Parsed by Integer.valueOf on each mismatch check, so it must stay a valid int string or
     * NumberFormatException is thrown.
     */
    private static final String signatureHash = "386333006";

}
