package rating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars: the user taps or drags across them to pick a whole-star rating, which is
 * reported to the listener when the finger lifts.
 */
public class RatingBarBase extends View {

    public interface OnRatingChangeListener {
        void onRatingChanged(RatingBarBase ratingBar, float rating, boolean fromUser);
    }

    private static final int NUM_STARS = 5;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private final float starSize;
    private float rating;
    private OnRatingChangeListener listener;

    public RatingBarBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        starSize = 40 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.rgb(255, 193, 7));
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(starSize / 20);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
        if (listener != null) {
            listener.onRatingChanged(this, this.rating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(
                resolveSize((int) (NUM_STARS * starSize) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) starSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < NUM_STARS; i++) {
            buildStar(getPaddingLeft() + (i + 0.5f) * starSize, getPaddingTop() + starSize / 2);
            if (i < rating) {
                canvas.drawPath(star, fillPaint);
            }
            canvas.drawPath(star, strokePaint);
        }
    }

    private void buildStar(float cx, float cy) {
        star.reset();
        float outer = starSize * 0.45f;
        float inner = outer * 0.4f;
        for (int p = 0; p < 10; p++) {
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float r = p % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    /**
     * The star under the finger and all before it are filled: touching the third star gives 3.
     */
    private float ratingAt(float x) {
        return (float) Math.ceil((x - getPaddingLeft()) / starSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                rating = Math.max(1, Math.min(NUM_STARS, ratingAt(event.getX())));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                setRating(Math.max(1, ratingAt(event.getX())), true);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
