/*
 * Small read-only five-star bar. setProgress takes a star count such as 3.5 and passes it to
 * setRating in steps of 0.1; it overloads the int setProgress rather than replacing it.
 */
package com.jalnorix.boxsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 只读的五星评分
 */
public class MyRatingBar extends RatingBar {

	public MyRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.ratingBarStyleSmall);
		setNumStars(5);
		setStepSize(0.1f);
		setIsIndicator(true);
	}

	/** @param stars 星数，满分5 */
	public void setProgress(float stars) {
		setRating(stars);
	}
}
