/*
 * Loads images into ImageViews through Glide with fixed presets: a center-cropped image cached
 * from source, a GIF that bypasses both caches, and a rounded-corner variant. The single instance
 * holds only the application context, so requests follow the application's lifecycle rather than
 * an activity's. Rounded corners come from RoundCornerTransform, which paints the source through a
 * shader into a pooled bitmap of the same size.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalnodex.witbox.common.R;

public class ImageLoader {

    private static ImageLoader self;
    private Context appContext;

    private ImageLoader(Context context) {
        // The first caller's context decides the stored application context; contexts passed on
        // later calls are ignored.
        this.appContext = context.getApplicationContext();
    }

    public static ImageLoader getInstance(Context context) {
        if (self == null) {
            synchronized (ImageLoader.class) {
                if (self == null) {
                    self = new ImageLoader(context);
                }
            }
        }
        return self;
    }

    private class RoundCornerTransform extends BitmapTransformation {
        /** 圆角半径 */
        private float radius = 0f;

        /**
         * 构造函数
         * @param context 应用上下文
         * @param roundPixel 圆角半径
         */
        public RoundCornerTransform(Context context, int roundPixel) {
            super(context);
            // Converts the radius from dp to pixels with the system display density: 16 at density
            // 3.0 gives 48 px.
            this.radius = Resources.getSystem().getDisplayMetrics().density * roundPixel;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return roundBitmap(pool, toTransform);
        }

        @Override
        public String getId() {
            // The rounded radius is part of the id, so Glide's cache keeps transforms with
            // different radii apart; 48 px gives the class name followed by "48".
            return getClass().getName() + Math.round(radius);
        }

        /**
         * 获取圆角图片
         * @param pool Bitmap 池
         * @param bitmap 原始图片
         * @return 圆角图片
         */
        private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
            if (bitmap == null) {
                return null;
            }

            // Reuses a pooled ARGB_8888 bitmap of the source size when one is available, otherwise
            // allocates one; the output keeps the source size and ignores outWidth and outHeight.
            Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader fills the rounded rectangle with the source pixels, and the areas outside
            // the corners stay transparent in the ARGB_8888 result.
            paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);

            return result;
        }
    }

    public <T> void loadImage(T url, ImageView imageView) {
        // The launcher icon serves as both placeholder and error image.
        loadImageWithPlaceholder(url, imageView, R.drawable.ic_launcher);
    }

    public <T> void loadImageWithPlaceholder(T url, ImageView imageView, int holderResId) {
        Glide.with(appContext)
                .load(url)
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(holderResId)
                .error(holderResId)
                .into(imageView);
    }

    public <T> void loadGif(T url, ImageView imageView) {
        Glide.with(appContext)
                .load(url)
                .asGif()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }

    public <T> void loadRounded(T url, ImageView imageView) {
        Glide.with(appContext)
                .load(url)
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .transform(new RoundCornerTransform(appContext, 16))
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .into(imageView);
    }
}
