package com.calvemex.smarthome.ui;

import android.support.v4.app.Fragment;

/**
 * Base of the app's list fragments; subclasses need the public no-argument constructor the
 * fragment manager uses to recreate them.
 */
public class BaseFragment extends Fragment {
    /**
     * Keep this constructor public and without arguments; the fragment manager calls it to
     * recreate every subclass.
     */
    public BaseFragment() {
    }
}
