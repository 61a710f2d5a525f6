/*
 * A Picasso transformation that turns a bitmap into a square whose side is the source's longer
 * side. It paints two nested rounded rectangles as the outer and inner borders. It then fills the
 * innermost rounded rectangle with the source, scaled to fit. The fields are fixed at construction
 * and also make up the cache key, so each set of settings is cached separately.
 */
package kx.domeafavour.app.ui.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Draws the image with rounded corners inside an outer and an inner border.
 * The corner radius is given as a percentage of half the bitmap size.
 */
public class UserAvatarTransformation implements Transformation {

  int borderWidth;
  int innerBorderWidth;
  int radius;
  int borderColor;
  int innerBorderColor;

  public UserAvatarTransformation(int borderWidth, int innerBorderWidth, int radius,
      int borderColor, int innerBorderColor) {
    this.borderWidth = borderWidth;
    this.innerBorderWidth = innerBorderWidth;
    this.radius = radius;
    this.borderColor = borderColor;
    this.innerBorderColor = innerBorderColor;
  }

  @Override
  public Bitmap transform(Bitmap source) {
    // The output is a square of the longer side.
    int longerSide = Math.max(source.getWidth(), source.getHeight());
    // For example, radius 50 on a 200-pixel side gives 50 * 200 / 200 = 50 pixels, which is half
    // of the half-side.
    int share = radius * longerSide / 200;
    int finalBitmapSize = longerSide;
    int xOuterBorder = borderWidth;
    int yOuterBorder = borderWidth;
    int xInnerBorder = borderWidth + innerBorderWidth;
    int yInnerBorder = borderWidth + innerBorderWidth;
    // The image fills the square inside both borders, and its shader starts at that square's corner.
    int imageWidth = finalBitmapSize - 2 * xInnerBorder;
    // For example, a 200-pixel side with borders of 4 and 2 gives 188. The two widths together
    // must stay below half the side; otherwise the size is zero or negative and createScaledBitmap
    // throws. A non-square source is stretched, since width and height come out equal.
    int imageHeight = finalBitmapSize - 2 * yInnerBorder;
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    BitmapShader shader = new BitmapShader(Bitmap.createScaledBitmap(source, imageWidth, imageHeight, true),
        Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    Matrix matrix = new Matrix();
    // Without this shift, the shader would start at the canvas origin and the image would be
    // offset from its rounded rectangle.
    matrix.setTranslate(xInnerBorder, yInnerBorder);
    shader.setLocalMatrix(matrix);
    paint.setShader(shader);

    Paint circleBorderPaint = new Paint();
    circleBorderPaint.setAntiAlias(true);
    circleBorderPaint.setColor(borderColor);

    Paint circleInnerBorderPaint = new Paint();
    circleInnerBorderPaint.setAntiAlias(true);
    circleInnerBorderPaint.setColor(innerBorderColor);

    Bitmap output = Bitmap.createBitmap(finalBitmapSize, finalBitmapSize, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(output);
    // Each rectangle is drawn smaller and on top of the one before it, so only a ring of each
    // border colour stays visible; the draw order matters.
    canvas.drawRoundRect(
        new RectF(0, 0, finalBitmapSize, finalBitmapSize),
        share, share, circleBorderPaint);
    canvas.drawRoundRect(
        new RectF(xOuterBorder, yOuterBorder, finalBitmapSize - xOuterBorder, finalBitmapSize - yOuterBorder),
        share, share, circleInnerBorderPaint);
    canvas.drawRoundRect(
        new RectF(xInnerBorder, yInnerBorder, finalBitmapSize - xInnerBorder, finalBitmapSize - yInnerBorder),
        share, share, paint);

    // Picasso expects the source to be recycled when a new bitmap is returned.
    if (source != output) {
      source.recycle();
    }
    return output;
  }

  @Override
  public String key() {
    // Every constructor setting is part of the key, so changing any of them gives a separate cache
    // entry.
    return "user_avatar" +
        borderColor + "," +
        borderWidth + "," +
        innerBorderColor + "," +
        innerBorderWidth + "," +
        radius;
  }
}
