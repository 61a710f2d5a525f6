/*
 * Picasso transformation that paints a coloured bar with centred text across the lower part of a
 * copy of the image. It then clips that copy to a rounded rectangle inset by a border, and the
 * border colour fills the gap. The corner radius is half the source width, so a square source
 * comes out as a circle with a ring. key joins every constructor value, so each styling is cached
 * separately.
 */
package kx.domeafavour.app.ui.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

import timber.log.Timber;

public class FavourPickerTransformation implements Transformation {

    final int bottomBarColor;
    final int bottomBarTextColor;
    final int bottomBarTextSize;
    final String bottomBarText;
    final int borderWidth;
    final int borderColor;

    public FavourPickerTransformation(final int bottomBarColor,
                                      final int bottomBarTextColor,
                                      final int bottomBarTextSize,
                                      final String bottomBarText,
                                      final int borderWidth,
                                      final int borderColor) {
        this.bottomBarColor = bottomBarColor;
        this.bottomBarTextColor = bottomBarTextColor;
        this.bottomBarTextSize = bottomBarTextSize;
        this.bottomBarText = bottomBarText;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Only the width sets the radius, so a non-square source gets corners of half its width.
        final int canvasSize = source.getWidth();
        final int r = canvasSize / 2;
        // A mutable ARGB_8888 copy is needed so a Canvas can draw on it.
        final Bitmap transformedOutput = source.copy(Bitmap.Config.ARGB_8888, true);

        final Canvas canvas = new Canvas(transformedOutput);

        final Paint bottomBarBackgroundPaint = new Paint();
        bottomBarBackgroundPaint.setAntiAlias(true);
        bottomBarBackgroundPaint.setColor(bottomBarColor);

        final Paint outerPaint = new Paint();
        outerPaint.setAntiAlias(true);
        outerPaint.setColor(borderColor);

        final Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(bottomBarTextColor);
        textPaint.setTextSize(bottomBarTextSize);
        Timber.w("text: %d %s", bottomBarTextSize, bottomBarText);

        float xPos = (canvas.getWidth() / 2);
        // The baseline is derived from the height, like the bar. On 200 pixels the text sits at
        // y = 160, inside a bar starting at 132.
        float yPos = canvas.getHeight() * 0.80F;

        // The bar spans the full width from 66 percent of the height down to the bottom edge.
        canvas.drawRect(0, canvas.getHeight() * 0.66F, canvas.getWidth(), canvas.getHeight(), bottomBarBackgroundPaint);
        canvas.drawText(bottomBarText, xPos, yPos, textPaint);

        // draw the output bitmap through a shader into a rounded rect inside the border
        final Paint shaderPaint = new Paint();
        shaderPaint.setAntiAlias(true);
        // The shader maps the decorated copy at its own coordinates, so the inset shape shows the
        // matching part of the image.
        BitmapShader shader = new BitmapShader(transformedOutput, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shaderPaint.setShader(shader);

        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(output);
        // This full-size shape in the border colour stays visible only as a borderWidth-wide ring
        // around the image drawn next.
        c.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), r, r, outerPaint);
        c.drawRoundRect(new RectF(borderWidth, borderWidth, source.getWidth()-borderWidth, source.getHeight()-borderWidth), r, r, shaderPaint);


        // Picasso requires the input to be recycled when a different bitmap is returned, and copy
        // yields a new one.
        if (source != transformedOutput) {
            source.recycle();
        }
        return output;
    }

    @Override public String key() {
        // Any change to colour, text size, text or border gives a different cache key.
        return "favour_picker" + bottomBarColor + "," + bottomBarTextColor + "," + bottomBarTextSize + ","
                + bottomBarText + "," + borderWidth + "," + borderColor;
    }

}
