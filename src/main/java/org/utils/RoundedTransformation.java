/*
 * A Picasso transformation that redraws a bitmap as a rounded rectangle inset by a margin, leaving
 * the corners transparent. SetImage uses it for its round and curved image styles.
 */
package org.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class RoundedTransformation implements Transformation {
    private final int radius;
    private final int margin;


    /**
     * A requested radius of exactly 100 is stored as 300; any other radius, and the margin, is
     * kept as given.
     */
    public RoundedTransformation(final int radius, final int margin) {
        if(radius == 100)
        {
            this.radius = 300;
            this.margin = margin;
        }
        else
        {
            this.radius = radius;
            this.margin = margin;
        }
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints the source pixels into whatever shape is drawn, so the rounded rect
        // acts as a clip. ARGB_8888 leaves the area outside it transparent.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // The margin insets all four sides. Example: a 200x200 source with margin 10 is drawn into
        // the rect from 10 to 190 on each axis.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

        // Picasso expects a transformation that returns a new bitmap to recycle its input.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    /**
     * Radius and margin are part of the key, so Picasso's cache keeps each shape of an image apart.
     */
    @Override
    public String key() {
        return "rounded(radius=" + radius + ", margin=" + margin + ")";
    }
}
