// Stand-in for the support library's android.support.v4.hardware.fingerprint.FingerprintManagerCompat:
// hands on to the platform android.hardware.fingerprint.FingerprintManager (none on a device without
// the service: no hardware, nothing enrolled, no authentication).
package android.support.v4.hardware.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.os.CancellationSignal;

import javax.crypto.Cipher;

public class FingerprintManagerCompat {
    private final FingerprintManager manager;

    private FingerprintManagerCompat(FingerprintManager manager) {
        this.manager = manager;
    }

    public static FingerprintManagerCompat from(Context context) {
        return new FingerprintManagerCompat(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE) : null);
    }

    public boolean isHardwareDetected() {
        return manager != null && manager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /** Listens for a finger until a result, an error or {@code cancel}; callbacks come on {@code handler} (null: main). */
    public void authenticate(final CryptoObject crypto, int flags, CancellationSignal cancel,
                             final AuthenticationCallback callback, Handler handler) {
        if (manager == null) {
            return;
        }
        manager.authenticate(crypto == null ? null : new FingerprintManager.CryptoObject(crypto.getCipher()),
                cancel == null ? null : (android.os.CancellationSignal) cancel.getCancellationSignalObject(),
                flags, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        callback.onAuthenticationError(errMsgId, errString);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        callback.onAuthenticationHelp(helpMsgId, helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        // The library builds this result from the platform result's crypto object.
                        // Here it is the CryptoObject that was passed to authenticate.
                        callback.onAuthenticationSucceeded(new AuthenticationResult(crypto));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                }, handler);
    }

    /**
     * The library's CryptoObject may also wrap a Signature or a Mac, but this one holds only a
     * Cipher.
     */
    public static class CryptoObject {
        private final Cipher cipher;

        public CryptoObject(Cipher cipher) {
            this.cipher = cipher;
        }

        public Cipher getCipher() {
            return cipher;
        }
    }

    public static final class AuthenticationResult {
        private final CryptoObject cryptoObject;

        AuthenticationResult(CryptoObject cryptoObject) {
            this.cryptoObject = cryptoObject;
        }

        public CryptoObject getCryptoObject() {
            return cryptoObject;
        }
    }

    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }
    }
}
