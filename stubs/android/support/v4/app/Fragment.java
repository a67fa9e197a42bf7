// Stand-in for the support library's android.support.v4.app.Fragment. The app's fragments run on the
// platform android.app.Fragment, which already gives getContext(), onAttach(Context) and
// getChildFragmentManager() (the platform FragmentManager).
package android.support.v4.app;

/**
 * Unlike in the support library, whose Fragment does not extend android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
