/*
 * Builds all its children in code from three framework attributes read once in the constructor.
 * The row itself is the click target. A click sets the box checked, never unchecked, and then
 * calls the listener with isChecked(), which is always false on a row without a box. Unchecking is
 * left to setChecked, which does nothing on such rows.
 */
package library.lsettingview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings list: an optional icon (android:icon), a title (android:text) and, on the
 * right, an arrow or, with android:checkable, a check mark. A click checks a checkable row (rows
 * of one group act as radio buttons through their listener) and reports the row and its state.
 */
public class LSettingItem extends LinearLayout {

    public interface OnLSettingItemClick {
        void onLSettingItemClick(View view, boolean isChecked);
    }

    private CheckBox checkBox;
    private OnLSettingItemClick listener;

    public LSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // The array's order fixes the indexes read below: 0 icon, 1 text, 2 checkable; it is
        // recycled once the three values are copied out.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.icon, android.R.attr.text, android.R.attr.checkable});
        Drawable icon = a.getDrawable(0);
        CharSequence title = a.getText(1);
        boolean checkable = a.getBoolean(2, false);
        a.recycle();

        // 12 dp in pixels for this display, for example 24 at density 2, used only as the gap to
        // the right of the icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            iconView.setPadding(0, 0, padding, 0);
            addView(iconView);
        }
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the title take all the width the icon and the right-hand view
        // leave, which pushes the right-hand view to the edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (checkable) {
            checkBox = new CheckBox(context);
            // Neither clickable nor focusable, so taps reach the row's listener instead of
            // toggling the box directly.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            addView(checkBox);
        } else {
            TextView arrow = new TextView(context);
            arrow.setText("›");
            arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            addView(arrow);
        }
        setOnClickListener(v -> {
            if (checkBox != null) {
                checkBox.setChecked(true);
            }
            if (listener != null) {
                listener.onLSettingItemClick(this, isChecked());
            }
        });
    }

    public void setOnLSettingItemClick(OnLSettingItemClick listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children follow the row, so the icon, title and box all show the same enabled state.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
