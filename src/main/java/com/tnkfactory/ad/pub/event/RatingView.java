/*
 * FrameLayout that draws a star rating as its background. setRating turns the rating into a
 * fraction of maxRating, optionally snapped down to whole steps. It builds a StarRatingShape from
 * that fraction, the star count and the three colours. The setters only store values, which take
 * effect on the next setRating. Non-positive maximum, star count or step values are ignored.
 */
package com.tnkfactory.ad.pub.event;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.widget.FrameLayout;

public final class RatingView extends FrameLayout {
	public int tintColor = 0xFFFFDE00;
	public int grayColor = 0xFFA7A7A7; 
	public int backgroundColor = 0xFFFFFFFF; 
	public int numStars = 5;
	public float stepSize = 0.0f;
	public float maxRating = 5.0f;

	public void setRating(final float rating) {
		float nStarValue = rating / maxRating;
		// snap the ratio down to whole steps
		if (stepSize > 0.0f) {
			float stepRate = stepSize / maxRating;
			// Example: rating 3.7, maxRating 5, stepSize 0.5 gives ratio 0.74 and stepRate 0.1;
			// 0.74 / 0.1 truncates to 7, so the stars show 0.7.
			nStarValue = (int) (nStarValue / stepRate) * stepRate;
		}
		StarRatingShape shape = new StarRatingShape(nStarValue, numStars, tintColor, grayColor, backgroundColor);
		ShapeDrawable sd = new ShapeDrawable(shape);
		setBackground(sd);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Only the stored colour changes, with no call to super, so the drawn background updates
		// on the next setRating.
		backgroundColor = color;
	}

	public void setGrayColor(int grayColor) {
		this.grayColor = grayColor;
	}

	public void setMaxRating(final float max) {
		if (max > 0.0f)
			maxRating = max;
	}

	public void setNumStars(final int num) {
		if (num > 0)
			numStars = num;
	}

	public void setStepSize(final float step) {
		if (step > 0.0f)
			stepSize = step;
	}

	public void setTintColor(int color) {
		tintColor = color;
	}

	public RatingView(Context context) {
		super(context);
	}

}
