/*
 * Holds a private copy of the items and the selected index. A click builds a new list popup over
 * the current items each time; picking a row updates the text, closes the popup and then calls the
 * listener. onDraw paints a downward triangle into the wide right padding that the constructor
 * reserves.
 */
package com.calvemex.smarthome.ui.widget.nicespinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down chooser shown as a text with an arrow. A click opens the list of items under it; the
 * chosen item becomes the text and is reported to the OnItemSelectedListener with its index in the
 * data source.
 */
public class NiceSpinner extends TextView {
    private final List<String> items = new ArrayList<>();
    /**
     * -1 means nothing is selected: the state after an empty data source.
     */
    private int selectedIndex = -1;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    /**
     * Replaced on every showDropDown; the item click handler dismisses the popup it was created
     * with.
     */
    private PopupWindow popupWindow;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        // Right padding is three times the others, leaving room for the arrow drawn in onDraw.
        setPadding(pad, pad / 2, pad * 3, pad / 2);
        arrowPaint.setColor(Color.GRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /** Replaces the items; the first one (if any) becomes the selection. */
    public void attachDataSource(List<String> dataset) {
        items.clear();
        if (dataset != null) {
            items.addAll(dataset);
        }
        // Clears the old selection first, so an empty or null dataset leaves blank text and index
        // -1.
        selectedIndex = -1;
        setText("");
        if (!items.isEmpty()) {
            setSelectedIndex(0);
        }
    }

    /** Shows the item at this index as the selection, without calling the listener. */
    public void setSelectedIndex(int position) {
        // Out-of-range positions, including -1, are ignored and the current selection stays.
        if (position >= 0 && position < items.size()) {
            selectedIndex = position;
            setText(items.get(position));
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void showDropDown() {
        // With no items no popup opens, so the listener is never called.
        if (items.isEmpty()) {
            return;
        }
        final ListView listView = new ListView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from items, so the row position is also the index into
                // items.
                setSelectedIndex(position);
                popupWindow.dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        // Matches the spinner's width once it has been laid out; before that, getWidth() is 0 and
        // the popup wraps its content. The true flag makes the popup focusable.
        popupWindow = new PopupWindow(listView, getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background drawable, this lets a touch outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // the drop-down arrow at the right end
        float size = getTextSize() / 2;
        float cx = getWidth() - getPaddingRight() / 2f;
        float cy = getHeight() / 2f;
        arrow.reset();
        arrow.moveTo(cx - size / 2, cy - size / 4);
        arrow.lineTo(cx + size / 2, cy - size / 4);
        arrow.lineTo(cx, cy + size / 4);
        arrow.close();
        canvas.drawPath(arrow, arrowPaint);
    }
}
