package com.zensarel.fmradiostations.ui.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

import rating.RatingBarBase;

/**
 * The star rating bar of the rating dialog (rating_dialog layout).
 */
public class RotationRatingBar extends RatingBarBase {

    /**
     * Has only the layout constructor; touch and drawing come from RatingBarBase.
     */
    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
