/*
 * Draws a row of stars filled from the left up to a given ratio. Two bars are painted first: the
 * filled part in one color and the rest in another. A single path holding every star is then
 * filled with the star color using inverse winding. This covers everything outside the stars, so
 * each star shows the bar colors beneath it.
 */
package com.tnkfactory.ad.pub.event;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

public final class StarRatingShape extends Shape {
    public final int starCount;
    public final int starColor;
    public final float fillRatio;
    public final Path path = new Path();
    public final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        int starSize;
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        // Each star fits a square whose side is the smaller of its share of the width and the
        // canvas height, centered vertically. Example: a 250x40 canvas with 5 stars gives a share
        // of 50, so the side is 40 and top is 0.
        int size = (int) (canvasWidth / this.starCount);
        if (canvasHeight >= size) {
            starSize = size;
        } else {
            starSize = (int) canvasHeight;
        }
        float bitmapSize = starSize;
        int top = ((int) (canvasHeight - bitmapSize)) / 2;
        int totalWidth = this.starCount * starSize;
        // With those numbers the row is 200 wide, and fillRatio 0.7 paints 0 to 140 in the left
        // color and 140 to 200 in the right; the bars stop 2 px above the square's bottom.
        float filledWidth = totalWidth * this.fillRatio;
        canvas.drawRect(new Rect(0, top, (int) filledWidth, (starSize + top) - 2), this.leftPaint);
        canvas.drawRect(new Rect((int) filledWidth, top, totalWidth, (starSize + top) - 2), this.rightPaint);
        float centerX = bitmapSize / 2.0f;
        float centerY = centerX + top;
        // Outer points reach 49% of the square's side from the center, inner corners sit at 40% of
        // that radius, and vertices step 36 degrees apart starting straight up.
        float radius = (bitmapSize * 0.98f) * 0.5f;
        float starRadius = radius * 0.4f;
        double angle = 6.283185307179586d / 5;
        this.path.reset();
        // Inverse fill paints everything outside the stars, masking the bars into star shapes
        this.path.setFillType(Path.FillType.INVERSE_WINDING);
        for (int i = 0; i < this.starCount; i++) {
            this.path.moveTo((float) ((Math.cos(-1.5707999467849731d) * radius) + centerX), (float) ((Math.sin(-1.5707999467849731d) * radius) + centerY));
            this.path.lineTo((float) ((Math.cos(-1.5707999467849731d + (angle / 2.0d)) * starRadius) + centerX), (float) ((Math.sin(-1.5707999467849731d + (angle / 2.0d)) * starRadius) + centerY));
            for (int j = 1; j < 5; j++) {
                this.path.lineTo((float) ((Math.cos(-1.5707999467849731d + (j * angle)) * radius) + centerX), (float) ((Math.sin(-1.5707999467849731d + (j * angle)) * radius) + centerY));
                this.path.lineTo((float) ((Math.cos((j * angle) + -1.5707999467849731d + (angle / 2.0d)) * starRadius) + centerX), (float) ((Math.sin((j * angle) + -1.5707999467849731d + (angle / 2.0d)) * starRadius) + centerY));
            }
            this.path.close();
            // Moves the next star's center one square to the right.
            centerX += bitmapSize;
        }
        // Recolors the paint that the caller passed in.
        paint.setColor(this.starColor);
        canvas.drawPath(this.path, paint);
    }

    @Override
    public final Shape clone() {
        // Argument order matches the constructor: ratio, count, then the three colors.
        return new StarRatingShape(this.fillRatio, this.starCount, this.leftPaint.getColor(), this.rightPaint.getColor(), this.starColor);
    }

    public StarRatingShape(float fillRatio, int starCount, int leftColor, int rightColor, int starColor) {
        this.fillRatio = fillRatio;
        this.starCount = starCount;
        this.leftPaint.setStyle(Paint.Style.FILL);
        this.leftPaint.setColor(leftColor);
        this.rightPaint.setStyle(Paint.Style.FILL);
        this.rightPaint.setColor(rightColor);
        this.starColor = starColor;
    }
}
