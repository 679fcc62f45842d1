/*
 * Draws a centred row of page dots; setCount redraws, but a change to currentIndex shows only at
 * the next redraw.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One small dot per page, in a row along the pager's bottom edge; the current page's dot in
 * another colour.
 */
public final class PageIndicator extends View {
    public int currentIndex = 0;
    public int count = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float radius;

    public PageIndicator(Context context) {
        super(context);
        // a fixed 3 dp dot; the strip is one dot row high, full width, at the parent's bottom
        this.radius = 3 * context.getResources().getDisplayMetrics().density;
        // E.g. density 2 gives a 6 px radius and a 24 px strip.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, (int) (this.radius * 4));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are spaced three radii apart and centred: width 300, 3 dots and radius 6 give
        // centres at 132, 150 and 168.
        float left = (getWidth() - count * radius * 3) / 2;
        for (int i = 0; i < count; i++) {
            // An index outside 0 to count-1 leaves every dot grey.
            paint.setColor(i == currentIndex ? 0xFF333333 : 0xFFBBBBBB);
            canvas.drawCircle(left + radius * (3 * i + 1.5f), getHeight() / 2.0f, radius, paint);
        }
    }
}
