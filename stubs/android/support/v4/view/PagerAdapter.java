// Stand-in for the support library's android.support.v4.view.PagerAdapter: supplies the pages of a
// ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Creates page {@code position} in {@code container} and returns the object that stands for it. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page made by instantiateItem. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Called after a round of instantiateItem/destroyItem calls. */
    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
