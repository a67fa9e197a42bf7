package com.calvemex.smarthome.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

/**
 * Unlocks with a fingerprint. The checks run in this order and the first that fails ends the call:
 * hardware and Android 6.0+, a secure lock screen, at least one enrolled finger. Then
 * onAuthenticationStart is called and the sensor listens until a result, an error or cancel().
 */
public class FingerprintUtil {

    /** Signal of the authentication in progress; cancel() uses it. */
    private static CancellationSignal cancellationSignal;

    /**
     * Exactly one of onSupportFailed, onInsecurity, onEnrollFailed or onAuthenticationStart is
     * called synchronously. Authentication callbacks follow only after onAuthenticationStart.
     */
    public static void callFingerPrint(Context context, final OnCallBackListener listener) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        // The SDK check comes first because fingerprint authentication does not exist below
        // Android 6.0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !manager.isHardwareDetected()) {
            listener.onSupportFailed();
            return;
        }
        // A null KeyguardManager is treated the same as a lock screen that is not secure.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            listener.onInsecurity();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onEnrollFailed();
            return;
        }
        listener.onAuthenticationStart();
        // Each call replaces the stored signal, so cancel() reaches only the most recent
        // authentication.
        cancellationSignal = new CancellationSignal();
        // With a null crypto object, a success only shows that an enrolled finger matched. It
        // carries no key.
        manager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                listener.onAuthenticationError(errMsgId, errString);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                listener.onAuthenticationHelp(helpMsgId, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                listener.onAuthenticationSucceeded(result);
            }
        }, null);
    }

    /** Stops listening for a finger; the listener gets onAuthenticationError for the cancel. */
    public static void cancel() {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            // The field is cleared so that a second cancel() does nothing.
            cancellationSignal = null;
        }
    }

    public interface OnCallBackListener {
        void onSupportFailed();

        void onInsecurity();

        void onEnrollFailed();

        void onAuthenticationStart();

        void onAuthenticationError(int errMsgId, CharSequence errString);

        void onAuthenticationFailed();

        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result);
    }
}
