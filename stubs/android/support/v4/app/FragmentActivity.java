// Stand-in for the support library's android.support.v4.app.FragmentActivity: a platform Activity whose
// fragments live in the platform FragmentManager, reached through getSupportFragmentManager().
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            // The real support manager is separate from getFragmentManager(); this one holds the
            // same fragments.
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
