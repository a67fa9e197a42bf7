// Stand-in for the support library's android.support.v7.app.AppCompatActivity: a FragmentActivity whose
// support action bar is the platform one (Activity.setActionBar).
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends FragmentActivity {

    /** Makes {@code toolbar} this activity's action bar; the theme must have no window action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
