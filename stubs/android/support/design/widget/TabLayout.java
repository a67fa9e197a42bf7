// Stand-in for the design library's android.support.design.widget.TabLayout: a horizontally scrolling
// strip of tabs with an underline under the selected one. setupWithViewPager makes one tab per pager
// page (titled by getPageTitle); a tab click turns the pager, a page change selects the tab.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private final LinearLayout strip;
    private ViewPager viewPager;
    private int mode = MODE_FIXED;
    private int gravity = GRAVITY_FILL;
    private int selected = -1;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // This is empty here, so the underline jumps when a page is selected. The library's
        // underline follows the swipe instead.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Unlike the design library's TabLayout, this constructor reads none of the tab attributes
     * from attrs, such as mode, gravity or indicator colour. The underline always takes the
     * theme's colorAccent and is 2dp tall.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        indicatorPaint.setColor(accent.data);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selected >= 0 && selected < getChildCount()) {
                    View tab = getChildAt(selected);
                    canvas.drawRect(tab.getLeft(), getHeight() - 2 * density, tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** MODE_FIXED shares the width between the tabs; MODE_SCROLLABLE lets each take its own width. */
    public void setTabMode(int mode) {
        this.mode = mode;
        applyTabSizes();
    }

    /** In MODE_FIXED: GRAVITY_FILL stretches the tabs, GRAVITY_CENTER centres them. */
    public void setTabGravity(int gravity) {
        this.gravity = gravity;
        applyTabSizes();
    }

    private void applyTabSizes() {
        boolean fill = mode == MODE_FIXED && gravity == GRAVITY_FILL;
        strip.setGravity(mode == MODE_FIXED && gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(fill
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Replaces the tabs with one per page of {@code pager}'s adapter and follows its page changes. */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i);
            TextView text = new TextView(getContext());
            text.setText(adapter.getPageTitle(i));
            tab.setCustomView(text);
            tabs.add(tab);
            strip.addView(tab.view);
        }
        applyTabSizes();
        if (count > 0) {
            selectTab(pager.getCurrentItem());
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    private void selectTab(int position) {
        selected = position;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).view.setSelected(i == position);
        }
        strip.invalidate();
        if (position >= 0 && position < tabs.size()) {
            View tab = tabs.get(position).view;
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    /**
     * This Tab holds only a custom view and a click handler. The library's text, icon, select and
     * getPosition members are absent.
     */
    public final class Tab {
        private final FrameLayout view;
        private final int position;

        Tab(int position) {
            this.position = position;
            view = new FrameLayout(getContext());
            int padding = (int) (12 * density);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(Tab.this.position);
                    } else {
                        selectTab(Tab.this.position);
                    }
                }
            });
        }

        /** Shows {@code customView} as this tab, centred; it follows the tab's selected state. */
        public Tab setCustomView(View customView) {
            view.removeAllViews();
            view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            customView.setSelected(view.isSelected());
            return this;
        }
    }
}
