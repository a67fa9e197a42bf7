// Stand-in for the andbase library's com.andbase.library.view.tabpager.AbTabPagerView: a tab strip over a
// ViewPager whose pages are child fragments of the host fragment. Each tab shows its text over its icon;
// text colour and icon follow the selected tab.
package com.andbase.library.view.tabpager;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andbase.library.app.adapter.AbFragmentPagerAdapter;

import java.util.List;

public class AbTabPagerView extends LinearLayout {
    private final android.app.FragmentManager fragmentManager;
    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private int tabTextSize = 14;
    private int tabBackgroundResource;
    private ColorStateList tabTextColors;

    /** Built inside {@code fragment} (from onCreateView on); its child fragment manager holds the pages. */
    public AbTabPagerView(Fragment fragment) {
        super(fragment.getActivity());
        fragmentManager = fragment.getChildFragmentManager();
        setOrientation(VERTICAL);
        tabLayout = new TabLayout(getContext(), null);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(getContext(), null);
        // The fragment manager finds the pager by id when it adds a page.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** TabLayout.MODE_SCROLLABLE (0) or MODE_FIXED (1). */
    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Text size in sp, for tabs set afterwards. */
    public void setTabTextSize(int sp) {
        tabTextSize = sp;
    }

    /** Background of each tab set afterwards. */
    public void setTabBackgroundResource(int resId) {
        tabBackgroundResource = resId;
    }

    /** Colour resource ids {normal, selected}, for tabs set afterwards. */
    public void setTabTextColors(int[] colorResIds) {
        int normal = getResources().getColor(colorResIds[0]);
        int selected = getResources().getColor(colorResIds[colorResIds.length - 1]);
        tabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selected, normal});
    }

    /** Replaces the tabs and pages: tab i shows texts[i] over icons[i] ({normal, selected}) and opens pages[i]. */
    public void setTabs(String[] texts, List<Drawable[]> icons, List<Fragment> pages) {
        viewPager.setAdapter(new AbFragmentPagerAdapter(fragmentManager, texts, pages));
        tabLayout.setupWithViewPager(viewPager);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < texts.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.setPadding(0, padding, 0, padding);
            if (tabTextColors != null) {
                tab.setTextColor(tabTextColors);
            }
            if (icons != null && i < icons.size()) {
                StateListDrawable icon = new StateListDrawable();
                icon.addState(new int[]{android.R.attr.state_selected}, icons.get(i)[1]);
                icon.addState(new int[]{}, icons.get(i)[0]);
                tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            }
            if (tabBackgroundResource != 0) {
                tab.setBackgroundResource(tabBackgroundResource);
            }
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }
}
