/*
 * Six bordered cells lie over a hidden numeric EditText, and the EditText alone holds the
 * password. Each edit runs afterTextChanged, which redraws all six cells from the current text
 * length and then calls the listener. setPassword and clearPassword go through the same path, so
 * the cells and listener calls match what typing would produce.
 */
package com.calvemex.smarthome.ui.widget.gridPassword;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of six password cells over a hidden numeric EditText. Each typed digit shows as a dot in
 * the next cell; every change is reported with onTextChanged and the sixth digit with
 * onInputFinish.
 */
public class GridPasswordView extends FrameLayout {
    /**
     * Sets the cell count, the input length filter and the length at which onInputFinish fires.
     */
    private static final int LENGTH = 6;

    private final EditText input;
    private final TextView[] cells = new TextView[LENGTH];
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // Number-password input asks for a digit keyboard and keeps the typed digits out of
        // suggestions.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        // Transparent text and background, plus no cursor, keep the real field invisible; only the
        // cells show the input.
        input.setTextColor(Color.TRANSPARENT);
        input.setBackgroundColor(Color.TRANSPARENT);
        // Blocking long-click keeps the select and paste menu from opening on the hidden field.
        input.setLongClickable(false);
        // The field is added first, so the cell row added later is drawn over it.
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int height = dp(48);
        for (int i = 0; i < LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.BLACK);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(Math.max(1, dp(1)), Color.GRAY);
            cell.setBackground(border);
            // Zero width with weight 1 splits the row into six equal cells.
            row.addView(cell, new LinearLayout.LayoutParams(0, height, 1));
            cells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String psw = s.toString();
                // Every cell is rewritten on each change, so deletions clear cells too; for
                // example, a 3-digit text fills cells 0–2 and empties 3–5.
                for (int i = 0; i < LENGTH; i++) {
                    cells[i].setText(i < psw.length() ? "●" : "");
                }
                if (listener != null) {
                    listener.onTextChanged(psw);
                    // Fires whenever a change leaves six digits, including after setPassword with
                    // six or more digits, since the length filter trims the text to six.
                    if (psw.length() == LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
        // a tap anywhere opens the keyboard on the hidden field
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field must have focus before showSoftInput, or the keyboard has no target.
                input.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    /** Types a whole password, as the keyboard would (digits beyond six are dropped). */
    public void setPassword(String password) {
        input.setText(password);
        // Moves the cursor to the end, so further typing appends rather than inserting at the
        // start.
        input.setSelection(input.length());
    }

    public void clearPassword() {
        // Runs the watcher with empty text, which blanks every cell and reports "" to
        // onTextChanged.
        input.setText("");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }
}
