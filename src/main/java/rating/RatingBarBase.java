/*
 * Draws five stars of a fixed 40 dp size side by side and turns touches into a whole-number
 * rating. While the finger is down or moving, only the field is updated and the view redrawn, with
 * no listener call. On lift, setRating clamps the value, redraws and calls the listener with
 * fromUser true. Calls from code notify the listener too, with fromUser false.
 */
package rating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zensarel.fmradiostations.R;

/**
 * A row of five stars: the user taps or drags across them to pick a whole-star rating, which is
 * reported to the listener when the finger lifts.
 */
public class RatingBarBase extends View {

    public interface OnRatingChangeListener {
        void onRatingChanged(RatingBarBase ratingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;

    private final Drawable filledStar;
    private final Drawable emptyStar;
    private final float starSize;
    private float rating;
    private OnRatingChangeListener listener;

    public RatingBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 40 dp in pixels, 120 px at density 3. Measuring, drawing and touch mapping all use this
        // one size.
        starSize = 40 * getResources().getDisplayMetrics().density;
        filledStar = ContextCompat.getDrawable(context, R.drawable.rating_star_filled);
        emptyStar = ContextCompat.getDrawable(context, R.drawable.rating_star_empty);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        // Clamps to 0..5 but keeps fractions. onDraw fills star i when i < rating, so 2.5 fills
        // three stars.
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five stars plus padding; resolveSize lets the parent's measure spec cap or
        // override that size.
        setMeasuredDimension(
                resolveSize((int) (NUM_STARS * starSize) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < NUM_STARS; i++) {
            Drawable star = i < rating ? filledStar : emptyStar;
            int left = getPaddingLeft() + (int) (i * starSize);
            star.setBounds(left, getPaddingTop(), left + (int) starSize, getPaddingTop() + (int) starSize);
            star.draw(canvas);
        }
    }

    /**
     * The star under the finger and all before it are filled: touching the third star gives 3.
     */
    private float ratingAt(float x) {
        // Measures x from the left padding and rounds up. With 120 px stars, x = 250 gives
        // ceil(2.08) = 3, while x exactly 240 gives 2. Touches left of the padding give 0 or less
        // and are clamped by the callers.
        return (float) Math.ceil((x - getPaddingLeft()) / starSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch passes on to the views below it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // During a drag the rating is clamped to 1..5, so dragging never clears the bar to
                // zero.
                rating = Math.max(1, Math.min(NUM_STARS, ratingAt(event.getX())));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only the lower bound of 1 is applied here; a lift past the last star is capped
                // at 5 by setRating's clamp.
                setRating(Math.max(1, ratingAt(event.getX())), true);
                // performClick lets click listeners and accessibility services see the tap as a
                // click.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
