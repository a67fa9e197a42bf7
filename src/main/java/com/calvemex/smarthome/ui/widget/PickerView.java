package com.calvemex.smarthome.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected one is drawn large in the middle, its neighbours smaller and
 * fainter above and below. The wheel wraps around. Dragging turns it, and on release the item in the
 * middle is chosen; a tap above or below the middle turns it one step. Each choice is reported to
 * the onSelectListener.
 */
public class PickerView extends View {
    /** Neighbours drawn on each side of the selected item. */
    private static final int SIDE_ITEMS = 2;

    private final List<String> data = new ArrayList<>();
    private int selected;
    /** How far the wheel is dragged from the rest position, in pixels (down is positive). */
    private float offset;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener selectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    /** Replaces the items; the middle one is selected. */
    public void setData(List<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // Picks the middle item: 5 items give index 2, 4 give 2, and none gives 0.
        selected = data.size() / 2;
        offset = 0;
        invalidate();
    }

    /** Selects the item with this text; text not in the list leaves the selection as it is. */
    public void setSelected(String text) {
        // Matches with equals, so with duplicates the first one is chosen.
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    private float itemHeight() {
        // The height is split into 2 * SIDE_ITEMS + 1 = 5 equal rows, so a 200 px view has 40 px
        // rows.
        return getHeight() / (2f * SIDE_ITEMS + 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (80 * density), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float item = itemHeight();
        float centerY = getHeight() / 2f;
        int n = data.size();
        // One extra row is drawn on each side (i from -3 to 3), so a row sliding in during a drag
        // is already painted.
        for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
            float y = centerY + i * item + offset;
            // 0 at the middle and 1 at three rows away. With 40 px rows, a row 80 px off gives 80
            // / 120 = 0.67.
            float distance = Math.min(1f, Math.abs(y - centerY) / (item * (SIDE_ITEMS + 1)));
            float scale = 1f - distance;
            // Text is 0.75 of a row high in the middle and shrinks to 0.4 at the edge.
            paint.setTextSize(item * (0.4f + 0.35f * scale));
            boolean middle = Math.abs(y - centerY) < item / 2;
            paint.setColor(middle ? Color.rgb(0xF5, 0x7C, 0x00) : Color.rgb(0x75, 0x75, 0x75));
            // Alpha never drops below 15 %, which is 38 of 255.
            paint.setAlpha((int) (255 * Math.max(0.15f, scale)));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so this shifts the baseline until the glyphs are centred on y.
            float baseline = y - (fm.ascent + fm.descent) / 2;
            // The double modulo keeps the index non-negative. With selected 0, i -2 and n 5, (-2 %
            // 5 + 5) % 5 = 3.
            canvas.drawText(data.get(((selected + i) % n + n) % n), getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, touches are not consumed, and the modulo by data.size() below is never
        // reached.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over vertical drags.
                getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float item = itemHeight();
                // one item dragged past the middle: the neighbour becomes the selected item
                while (item > 0 && offset > item / 2) {
                    selected = (selected - 1 + data.size()) % data.size();
                    offset -= item;
                }
                // The loops handle a fast move over several rows. The item > 0 guard avoids an
                // endless loop before layout, when the height is 0.
                while (item > 0 && offset < -item / 2) {
                    selected = (selected + 1) % data.size();
                    offset += item;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is a release within touch slop of the press point. Above the middle row it
                // selects the previous item, below it the next one, and on it nothing changes.
                if (Math.abs(event.getY() - downY) < touchSlop) {
                    float centerY = getHeight() / 2f;
                    if (event.getY() < centerY - itemHeight() / 2) {
                        selected = (selected - 1 + data.size()) % data.size();
                    } else if (event.getY() > centerY + itemHeight() / 2) {
                        selected = (selected + 1) % data.size();
                    }
                }
                // Snaps back to rest. The drag loops have already moved the selection, so the
                // leftover, at most half a row, is dropped.
                offset = 0;
                invalidate();
                if (selectListener != null) {
                    // Reported on every release, even when the selection did not change.
                    selectListener.onSelect(data.get(selected));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel snaps back without reporting, though any selection changes made during
                // the drag remain.
                offset = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
