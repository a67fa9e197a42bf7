/*
 * Draws a one-pixel-or-thicker divider after each visible RecyclerView child and reserves the same
 * space in the layout, so the line never overlaps the next item. The constructor picks the
 * drawable once, and its intrinsic height or width then sets both the drawn thickness and the item
 * offset, keeping the two equal.
 */
package com.calvemex.smarthome.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line between the rows of a RecyclerView: under each row for a vertical list, to the right
 * of each item for a horizontal one. The line is the theme's list divider.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        // Falls back to a light grey line when the theme has no divider or one with no intrinsic
        // size in either direction.
        if (d == null || (d.getIntrinsicHeight() <= 0 && d.getIntrinsicWidth() <= 0)) {
            d = new ColorDrawable(Color.rgb(0xDD, 0xDD, 0xDD)) {
                @Override
                public int getIntrinsicHeight() {
                    // Reporting a 1-pixel intrinsic size gives a plain ColorDrawable a thickness;
                    // without it, the drawable would report no size.
                    return 1;
                }

                @Override
                public int getIntrinsicWidth() {
                    return 1;
                }
            };
        }
        this.divider = d;
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (orientation == VERTICAL_LIST) {
                // Adding the translation makes the line follow a child that is being moved by an
                // item animation.
                int top = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + Math.max(1, divider.getIntrinsicHeight()));
            } else {
                int left = child.getRight() + Math.round(child.getTranslationX());
                divider.setBounds(left, parent.getPaddingTop(),
                        left + Math.max(1, divider.getIntrinsicWidth()), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == VERTICAL_LIST) {
            // Only the bottom (or right) offset is set, so each item, including the last, gets
            // space for exactly one divider after it.
            outRect.set(0, 0, 0, Math.max(1, divider.getIntrinsicHeight()));
        } else {
            outRect.set(0, 0, Math.max(1, divider.getIntrinsicWidth()), 0);
        }
    }
}
