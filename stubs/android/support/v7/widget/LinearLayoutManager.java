// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: stacks the rows of a
// RecyclerView top to bottom, each as wide as its LayoutParams ask within the list.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }

    @Override
    int measureRows(RecyclerView parent, int width) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int total = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            parent.updateDecorInsets(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            child.measure(ViewGroup.getChildMeasureSpec(widthSpec,
                            lp.leftMargin + lp.rightMargin + insets.left + insets.right, lp.width),
                    ViewGroup.getChildMeasureSpec(heightSpec, 0, lp.height));
            total += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin + insets.top + insets.bottom;
        }
        return total;
    }

    @Override
    void layoutRows(RecyclerView parent, int left, int top) {
        int y = top;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect insets = lp.decorInsets;
            int x = left + lp.leftMargin + insets.left;
            y += lp.topMargin + insets.top;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight() + lp.bottomMargin + insets.bottom;
        }
    }
}
