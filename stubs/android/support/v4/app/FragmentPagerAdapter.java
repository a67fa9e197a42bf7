// Stand-in for the support library's android.support.v4.app.FragmentPagerAdapter: each page is a
// fragment added into the pager (the container) through a platform FragmentManager; a page leaving the
// kept range is detached and attached again when it comes back.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final android.app.FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;

    public FragmentPagerAdapter(android.app.FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /** The fragment shown as page {@code position}. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem runs on every instantiateItem; the real adapter calls it only when no fragment
        // tagged for that position is found.
        Fragment fragment = getItem(position);
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // A fragment already handed to the manager (added, or detached by destroyItem) is attached;
        // a new one is added with the pager as its container.
        if (fragment.getFragmentManager() != null) {
            transaction.attach(fragment);
        } else {
            transaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    /**
     * Commits the page changes. The commit runs on the next main-loop turn, so a pager may be filled from
     * inside a fragment callback (the fragment manager then finds the pager in the host's view).
     */
    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
