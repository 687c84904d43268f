/*
 * Password field that hides EditText's own look and draws a row of maxLength cells instead. The
 * constructor reads XML attributes, onSizeChanged turns the size into cell geometry, and onDraw
 * draws the psdType frame, then characters or dots, then a blinking cursor. onTextChanged stores
 * the text, length and cursor position that onDraw reads. It also reports the input state to an
 * optional listener, comparing complete input against an optional expected password.
 */
package com.zalnodex.witbox.common.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.zalnodex.witbox.common.R;

public class PayPasswordEdit extends AppCompatEditText {
    //color
    private int cursorColor;                            //cursor color

    //cursor
    private boolean cursorShown;                        //should show cursor
    /**
     * Index of the cell that gets the cursor line. It is set to the end of the last edit and
     * hidden once it passes the last cell.
     */
    private int cursorPosition = 0;                     //cursor position
    private ValueAnimator cursorAnimator;               //cursor animation

    //password
    private int maxLength = 6;                          //InitValue
    /**
     * 0 draws one outer box with dividers, 1 draws underlines, and 2 draws separate rounded boxes.
     * Any other value draws no frame, only content and cursor.
     */
    private int psdType = 0;                            //password type
    private int borderWidth = 2;                        //InitValue
    private int borderColor = Color.GRAY;               //InitValue
    private int rectCorner = 12;                        //InitValue

    //cycle
    private int circleColor = Color.BLACK;              //InitValue
    private int circleRadius = 10;                      //InitValue

    //text
    private int textLength = 0;                         //password length
    private int textColor = Color.BLACK;                //InitValue
    /**
     * Read as pixels and doubled when the characters are drawn.
     */
    private int textSize = 32;                          //InitValue
    private boolean showText = false;                   //InitValue

    //property
    private int viewWidth;                              //view width
    private int viewHeight;                             //view height
    private int cellWidth;                              //one cell width
    /**
     * Computed with integer division, so cell centers land on whole pixels.
     */
    private float cellHalfWidth;
    private int underlineWidth;
    private String passwordText;                        //TEXT
    private float centerY;                              //center y
    private RectF borderRect = new RectF();

    //monitor
    private PasswordCompareListener compareListener;    //监听比较事件
    /**
     * When null or empty, complete input is reported as finished instead of being compared.
     */
    private String comparePassword = null;              //输入密码和此密码相比较

    public PayPasswordEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);

        // readAttributes must run first, so the length filter and the cursor animation use the XML
        // values.
        initAtrribute();
    }

    private void initAtrribute() {
        if (cursorShown) {
            startCursorAnimation();

        }
        setBackgroundColor(Color.TRANSPARENT);
        setCursorVisible(false);
        // setFilters replaces every existing input filter, so this LengthFilter is the only length
        // limit on input.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    private Paint createPaint(int strokeWidth, Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
        paint.setColor(color);
        paint.setAntiAlias(true);
        return paint;
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PayPasswordEdit);    //get the attributes
        maxLength = ta.getInt(R.styleable.PayPasswordEdit_maxCount, maxLength);
        psdType = ta.getInt(R.styleable.PayPasswordEdit_psdType, psdType);

        //cursor
        cursorShown = ta.getBoolean(R.styleable.PayPasswordEdit_cursorShown, cursorShown);

        //cycle
        circleColor = ta.getColor(R.styleable.PayPasswordEdit_circleColor, circleColor);
        circleRadius = ta.getDimensionPixelOffset(R.styleable.PayPasswordEdit_radius, circleRadius);


        //rect
        rectCorner = ta.getDimensionPixelOffset(R.styleable.PayPasswordEdit_rectAngle, rectCorner);
        borderColor = ta.getColor(R.styleable.PayPasswordEdit_borderColor, borderColor);

        //text
        textColor = ta.getColor(R.styleable.PayPasswordEdit_pTextColor, textColor);
        textSize = ta.getDimensionPixelOffset(R.styleable.PayPasswordEdit_pTextSize, textSize);
        showText = ta.getBoolean(R.styleable.PayPasswordEdit_showText, showText);

        ta.recycle();
    }

    /**
     * start the cursor blink animation
     */
    private void startCursorAnimation() {

        // ArgbEvaluator blends from 0, fully transparent, to opaque black. It plays 800 ms each
        // way and repeats forever, and each frame stores the color and redraws. Without this
        // animation cursorColor stays 0, so the cursor line is drawn invisibly.
        cursorAnimator = ValueAnimator.ofInt(0, Color.BLACK);
        cursorAnimator.setDuration(800);
        cursorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        cursorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        cursorAnimator.setEvaluator(new ArgbEvaluator());
        cursorAnimator.addUpdateListener(animation -> {
            cursorColor = (int) animation.getAnimatedValue();
            invalidate();
        });
        cursorAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the blink after onDetachedFromWindow cancelled it, for example when the view is
        // re-attached.
        if (cursorAnimator != null && !cursorAnimator.isStarted()) {
            cursorAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The blinking stops with the view, so it no longer holds the view and its screen.
        if (cursorAnimator != null) {
            cursorAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is drawn first, then the content, then the cursor, so later parts paint over
        // earlier ones.
        switch (psdType) {
            case 0:         //box
                drawBoxes(canvas);
                break;

            case 1:         //line
                drawUnderlines(canvas);
                break;

            case 2:         //one by one box
                drawRoundRectBoxes(canvas);
                break;
        }
        if (showText) {
            drawPasswordText(canvas);
        } else {
            drawCircles(canvas);
        }
        drawCursor(canvas, cursorPosition);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // A collapsed caret is pushed to the end, so input can only be added or removed at the
        // end. Non-empty ranges are left alone.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Example: w 600 with maxLength 6 gives cellWidth 100 and cellHalfWidth 50, so cell
        // centers fall at 50, 150, …, 550. maxLength must be at least 1 because it divides here.
        cellWidth = w / maxLength;
        cellHalfWidth = w / maxLength / 2;
        centerY = h / 2;
        // For the same 600 px width, each underline is 600 / 8 = 75 px, leaving gaps between
        // cells.
        underlineWidth = w / (maxLength + 2);
        // The 1 px inset keeps the outer stroke from being clipped at the view edges.
        borderRect.set(1, 1, viewWidth - 1, viewHeight - 1);
    }

    /**
     * draw letter erea
     *
     * @param canvas
     */
    private void drawBoxes(Canvas canvas) {
        canvas.drawRoundRect(borderRect, rectCorner, rectCorner, createPaint(borderWidth, Style.STROKE, borderColor));
        // Only maxLength − 1 dividers are drawn, because the outer box already forms the first and
        // last edges.
        for (int i = 1; i < maxLength; i++) {
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, viewHeight, createPaint(borderWidth, Style.FILL, borderColor));
        }
    }

    /**
     * 绘制下划线
     *
     * @param canvas
     */
    private void drawUnderlines(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            // startX is the cell center. Integer halving of 75 gives 37, so the first line runs
            // from 13 to 87.
            float startX = cellHalfWidth + i * 2 * cellHalfWidth;
            canvas.drawLine(startX - underlineWidth / 2, viewHeight - 2, startX + underlineWidth / 2, viewHeight - 2, createPaint(borderWidth, Style.FILL, borderColor));
        }
    }

    /**
     * 绘制矩形框
     *
     * @param canvas
     */
    private void drawRoundRectBoxes(Canvas canvas) {
        for (int i = 0; i < maxLength; i++) {
            RectF radiusRectF = new RectF();
            // Each box is inset 5 px from its cell's sides and 2 px from top and bottom, which
            // leaves visible gaps between neighbors.
            radiusRectF.set(i * cellWidth + 5, 2, (i + 1) * cellWidth - 5, viewHeight - 2);
            canvas.drawRoundRect(radiusRectF, rectCorner, rectCorner, createPaint(borderWidth, Style.STROKE, borderColor));
        }
    }

    /**
     * 给定位置绘制光标
     *
     * @param canvas
     * @param position
     */
    private void drawCursor(Canvas canvas, int position) {
        // With every cell filled, the position is maxLength or more and no cursor is drawn.
        if (position > maxLength - 1) {
            return;
        }
        float position_X = cellHalfWidth + position * 2 * cellHalfWidth;
        // The cursor line is inset a fixed 25 px from top and bottom, whatever the view height.
        int topY = 25;
        int bottomY = viewHeight - 25;
        canvas.drawLine(position_X, topY, position_X, bottomY, createPaint(borderWidth, Style.FILL, cursorColor));
    }

    /**
     * 绘制密码实心圆
     *
     * @param canvas
     */
    private void drawCircles(Canvas canvas) {
        // One filled dot per entered character, at the center of each filled cell.
        for (int i = 0; i < textLength; i++) {
            float position_X = cellHalfWidth + i * 2 * cellHalfWidth;
            float position_Y = centerY;
            canvas.drawCircle(position_X, position_Y, circleRadius, createPaint(5, Style.FILL, circleColor));
        }
    }

    /**
     * 绘制密码文本
     *
     * @param canvas
     */
    private void drawPasswordText(Canvas canvas) {
        Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passwordPaint.setColor(textColor);
        passwordPaint.setTextSize(textSize * 2);

        for (int i = 0; i < textLength; i++) {
            float position_X = cellHalfWidth + i * 2 * cellHalfWidth;
            char ch = passwordText.charAt(i);
            float position_XChar = position_X - passwordPaint.measureText(String.valueOf(ch)) / 2;
            Paint.FontMetrics fontMetrics = passwordPaint.getFontMetrics();
            // Placing the baseline half of (ascent − descent) below centerY centers the glyph
            // vertically. Subtracting half the measured width centers it horizontally.
            float position_YChar = centerY + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
            canvas.drawText(String.valueOf(ch), position_XChar, position_YChar, passwordPaint);
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        passwordText = text.toString();
        // After typing the third character, start 2 and lengthAfter 1 give position 3, so the
        // cursor sits at x 350 in the 600 px example.
        cursorPosition = start + lengthAfter;
        textLength = passwordText.length();

        if (compareListener != null) {
            // Full length with no expected password gives finished, an equal trimmed string gives
            // matched, and anything else gives mismatch. Shorter input always gives incomplete.
            if (textLength == maxLength) {
                if (TextUtils.isEmpty(comparePassword)) {
                    //输入的长度为maxLength
                    compareListener.onPasswordFinished(getPasswordString());
                } else if (TextUtils.equals(comparePassword, getPasswordString())) {
                    //输入的密码和设置的密码相符
                    compareListener.onPasswordMatched(getPasswordString());
                } else {
                    //输入的密码和设置的密码不符
                    compareListener.onPasswordMismatch(comparePassword, getPasswordString());
                }
            } else {
                //输入的长度小于maxLength
                compareListener.onPasswordIncomplete(getPasswordString());
            }
        }

        invalidate();
    }

    /**
     * 密码比较监听
     */
    public interface PasswordCompareListener {
        /**
         * 输入密码和设置密码比较结果：相符
         *
         * @param inputPassword 输入的密码
         */
        void onPasswordMatched(String inputPassword);

        /**
         * 输入密码和设置密码比较结果：不相符
         *
         * @param comparePassword 设置的密码
         * @param inputPassword   输入的密码
         */
        void onPasswordMismatch(String comparePassword, String inputPassword);

        /**
         * 输入密码长度达到设置长度，但无设置密码进行比较，也就是只是完成了输入操作
         *
         * @param inputPassword 输入的密码
         */
        void onPasswordFinished(String inputPassword);

        /**
         * 输入密码长度小于设置的密码长度
         *
         * @param inputPassword 输入的密码
         */
        void onPasswordIncomplete(String inputPassword);
    }

    /**
     * 设置监听事件
     *
     * @param compareListener
     */
    public void setComparePassword(PasswordCompareListener compareListener) {
        // This overload stores the listener that onTextChanged notifies.
        this.compareListener = compareListener;
    }

    /**
     * 设置监听事件
     *
     * @param passwordStr 和输入比较的密码
     */
    public void setComparePassword(String passwordStr) {
        // This overload stores the expected password. Null or empty turns comparison off.
        this.comparePassword = passwordStr;
    }

    /**
     * 获取输入的内容
     *
     * @return
     */
    public String getPasswordString() {
        // Null or empty text returns an empty string. Otherwise the text is returned with
        // surrounding whitespace trimmed, which is what the listener receives.
        if (TextUtils.isEmpty(getText())) {
            return "";
        } else {
            return getText().toString().trim();
        }
    }

}
