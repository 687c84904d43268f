/*
 * Supplies the shape for MaskedImage. createMask paints an opaque black oval, rectangle or rounded
 * rectangle over the full view size on a transparent bitmap, and MaskedImage keeps image pixels
 * only inside that shape. The shape comes from drawType, which is OVAL unless setDrawType changes
 * it.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 *
 * 支持自定义形状的ImageView
 */
public class CircleImageView extends MaskedImage {

	public static enum DrawType {
		OVAL(0), RECT(1), ROUNDRECT(2);
		private int value = 0;

		private DrawType(int value) {
			this.value = value;
		}

		/**
		 * Any number outside 0–2 falls back to OVAL, the same default that drawType starts with.
		 */
		public static DrawType valueOf(int value) {
			switch (value) {
			case 0:
				return OVAL;
			case 1:
				return RECT;
			case 2:
				return ROUNDRECT;
			default:
				return OVAL;
			}
		}

		public int value() {
			return this.value;
		}
	}

	private DrawType drawType = DrawType.OVAL;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private DrawType getDrawType() {
		return this.drawType;
	}

	/**
	 * 绘制Mask
	 */
	@Override
	public Bitmap createMask() {
		final int width = getWidth();
		final int height = getHeight();

		// The mask takes the view's current size, so it must be built after layout gives a
		// non-zero width and height. Bitmap.createBitmap rejects zero dimensions.
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// DST_IN uses only the mask's alpha. The opaque black shape marks pixels to keep, and the
		// untouched transparent area marks pixels to drop.
		paint.setColor(Color.BLACK);

		switch (getDrawType()) {
		case OVAL:
			canvas.drawOval(new RectF(0, 0, width, height), paint);
			break;
		case RECT:
			canvas.drawRect(new RectF(0, 0, width, height), paint);
			break;
		case ROUNDRECT:
			RectF roundRect = new RectF(0, 0, width, height);
			// The corner radius is a fixed 20 px on both axes, whatever the view size.
			canvas.drawRoundRect(roundRect, 20, 20, paint);
		}

		return mask;
	}

	public void setDrawType(DrawType drawType) {
		this.drawType = drawType;
		this.requestLayout();
		this.postInvalidate();
	}
}
