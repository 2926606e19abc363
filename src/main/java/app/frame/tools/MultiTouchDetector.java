package app.frame.tools;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger scale and rotate detector shared by the editors' photo touch listeners. A gesture
 * begins when a second pointer goes down and ends when a pointer goes up. focusX, focusY and
 * currentSpanVector follow the first two pointers; getScaleFactor is their span against the span
 * that the last onScale returning true (or onScaleBegin) saw.
 */
public class MultiTouchDetector {
    public final SimpleListener listener;
    public boolean inProgress;
    public float focusX;
    public float focusY;
    public final Vector2D currentSpanVector = new Vector2D();
    public float previousSpan;

    public MultiTouchDetector(SimpleListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            readPointers(event);
            previousSpan = currentSpanVector.length();
            inProgress = listener.onScaleBegin(view, this);
        } else if (action == MotionEvent.ACTION_MOVE && inProgress && event.getPointerCount() >= 2) {
            readPointers(event);
            if (listener.onScale(view, this)) {
                previousSpan = currentSpanVector.length();
            }
        } else if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_POINTER_DOWN) {
            inProgress = false;
        }
        return inProgress;
    }

    public float getScaleFactor() {
        return previousSpan > 0 ? currentSpanVector.length() / previousSpan : 1.0f;
    }

    private void readPointers(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        currentSpanVector.set(x1 - x0, y1 - y0);
    }

    /**
     * Callbacks of a gesture; onScaleBegin's result says whether the gesture goes on.
     */
    public static class SimpleListener {
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }
    }
}
