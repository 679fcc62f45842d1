package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One dot per page; the current page's dot in another colour.
 */
public final class PageIndicator extends View {
    public int currentIndex = 0;
    public int count = 0;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PageIndicator(Context context) {
        super(context);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 4.0f;
        float left = (getWidth() - count * radius * 3) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentIndex ? 0xFF333333 : 0xFFBBBBBB);
            canvas.drawCircle(left + radius * (3 * i + 1.5f), getHeight() / 2.0f, radius, paint);
        }
    }
}
