/*
 * Turns touches on a view into swipe callbacks. onTouch feeds every event to a GestureDetector,
 * and the inner listener classifies each fling by its dominant axis and calls one of the four
 * onSwipe methods. Those methods do nothing unless a subclass overrides them. The tap, double-tap
 * and long-press hooks are private and empty.
 */
package app.main;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeGestureListener implements View.OnTouchListener {
    private GestureDetector gestureDetector;

    public SwipeGestureListener(Context context) {
        this.gestureDetector = new GestureDetector(context, new GestureListener());
    }

    private void onSingleTap() {
    }

    private void onDoubleTapAction() {
    }

    private void onLongPressAction() {
    }

    public void onSwipeDown() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns what the detector reports for this event, which becomes the view's answer on
        // whether the touch was consumed.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private GestureListener() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            SwipeGestureListener.this.onDoubleTapAction();
            return super.onDoubleTap(motionEvent);
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true marks the down event as consumed, so the view keeps receiving the
            // rest of the gesture and onFling can be reached.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // A swipe needs more than 100 in both distance and velocity along its main axis
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
                        if (diffX > 0.0F) {
                            SwipeGestureListener.this.onSwipeRight();
                        } else {
                            SwipeGestureListener.this.onSwipeLeft();
                        }
                    }
                } else if (Math.abs(diffY) > 100.0F && Math.abs(velocityY) > 100.0F) {
                    if (diffY > 0.0F) {
                        SwipeGestureListener.this.onSwipeDown();
                    } else {
                        SwipeGestureListener.this.onSwipeUp();
                    }
                }
            } catch (Exception e) {
                // Any exception from a swipe hook or from reading the events is printed and
                // dropped.
                e.printStackTrace();
            }
            // Reports the fling as not consumed, whether or not a swipe was recognised.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            SwipeGestureListener.this.onLongPressAction();
            super.onLongPress(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            SwipeGestureListener.this.onSingleTap();
            return super.onSingleTapUp(motionEvent);
        }
    }
}
