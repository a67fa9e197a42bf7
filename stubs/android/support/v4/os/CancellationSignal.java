// Stand-in for the support library's android.support.v4.os.CancellationSignal: wraps a platform
// android.os.CancellationSignal.
package android.support.v4.os;

public class CancellationSignal {
    private final android.os.CancellationSignal signal = new android.os.CancellationSignal();

    public void cancel() {
        signal.cancel();
    }

    /** The platform signal behind this one. */
    public Object getCancellationSignalObject() {
        return signal;
    }
}
