/*
 * Edit text with a clear button in the right compound-drawable slot. The button appears when the
 * text becomes non-empty or the field gains focus with text, and disappears when the text empties
 * or focus leaves. A release inside the button's horizontal band empties the text.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnodex.witbox.common.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // An icon already set as the right drawable in XML is reused as the clear button;
        // otherwise the default selector is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.selector_edit_clear_btn);
        }
        // Bounds are set here because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws each drawable with the bounds it already has.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // default hide the clear button
        setClearIconVisible(false);

        // The view is its own focus listener. A later setOnFocusChangeListener call replaces it,
        // and focus-based hiding stops.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,  int count) {
        setClearIconVisible(s.length() > 0);
        // Every edit puts the caret at the end of the text.
        setSelection(s.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        boolean isVisible = hasFocus && getText().length() > 0;
        setClearIconVisible(isVisible);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the button is shown, so a hidden button never
        // clears the text.
        if (getCompoundDrawables()[2] != null) {
            if (isEnabled()) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Only x is tested, between width − paddingRight − icon width and width −
                    // paddingRight. For example, with width 600, padding 20 and a 48 px icon, a
                    // release at x 532–580 clears the text. The resulting onTextChanged then hides
                    // the button.
                    boolean isInnerWidth = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
                    isInnerWidth = isInnerWidth && event.getX() < (getWidth() - getPaddingRight());

                    if (isInnerWidth) {
                        setText("");
                    }
                }
            }
        }
        // The event still goes to the superclass, so normal focus and caret handling run even
        // after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * set the visibility of clearIcon
     * @param visible
     */
    public void setClearIconVisible(boolean visible) {
        Drawable drawable = visible ? clearIcon : null;
        // The other three slots are read back and passed unchanged, so only the right drawable
        // changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], drawable, getCompoundDrawables()[3]);
    }
}
