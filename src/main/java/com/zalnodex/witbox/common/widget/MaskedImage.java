/*
 * Base for image views clipped to a shape. onDraw paints the drawable into an offscreen layer,
 * then draws the subclass's mask bitmap over it with DST_IN, which keeps drawable pixels only
 * where the mask is opaque. The mask comes from createMask on the first draw and is reused until
 * it is recycled. The mask paint is created once, on first use.
 */
package com.zalnodex.witbox.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 *
 * 实现图形遮罩的ImageView基类
 */
public abstract class MaskedImage extends AppCompatImageView {
	/**
	 * One instance is shared by every masked view.
	 */
	private static PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap maskBitmap;
	private Paint maskPaint;

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 创建一个遮罩Bitmap
	 * @return mask
	 */
	public abstract Bitmap createMask();

	protected Paint getMaskPaint() {
		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setXfermode(xfermode);
		}
		return maskPaint;
	}

	protected Bitmap getMask() {
		// The cached mask is rebuilt only when null or recycled, so it keeps the size it was
		// created with.
		if (maskBitmap == null || maskBitmap.isRecycled()) {
			maskBitmap = createMask();
		}
		return maskBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();

		// Without a drawable, onDraw paints nothing.
		if (drawable == null) {
			return;
		}

		// The layer confines the compositing: DST_IN acts only on the drawable just painted, not
		// on what lies beneath the view, and restore blends the result back.
		canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG |
				Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG	);

		// The drawable is stretched to the full view. super.onDraw is never called, so scaleType
		// and padding have no effect.
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);

		canvas.drawBitmap(getMask(), 0, 0, getMaskPaint());
		canvas.restore();
	}
}
