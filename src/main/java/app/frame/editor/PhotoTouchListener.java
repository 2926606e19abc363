/*
 * Lets the user move, scale and rotate a view by touch, writing every change into the view's own
 * translation, pivot, scale and rotation. Each event goes first to a MultiTouchDetector that
 * drives the inner ScaleRotateListener, then to a one-finger drag that shifts the view by the
 * pointer's distance from its recorded start point. The drag is skipped while the detector reports
 * a gesture in progress. A first touch also hides every sticker's controls, and lifting the last
 * finger brings back the image edit header once a photo is loaded, so the activity's static views
 * must exist before any touch.
 */
package app.frame.editor;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import app.frame.tools.MultiTouchDetector;
import app.frame.tools.Vector2D;

import com.valrelin.happynewyearvideomaker.SqaurePhotoFrameActivity;

public class PhotoTouchListener implements View.OnTouchListener {
    public final SqaurePhotoFrameActivity activity;
    /**
     * Id of the pointer that drives the drag; reset to -1 after up or cancel.
     */
    public int activePointerId;
    /**
     * Where the tracked pointer went down, in the view's own coordinates. These are not updated on
     * move: the view shifts under the finger, so x minus startX is only the movement not yet
     * applied.
     */
    public float startX ;
    public float startY;
    public MultiTouchDetector gestureDetector;
    /**
     * Bounds that onScale clamps the view's scale to.
     */
    public float maxScale;
    public float minScale;
    /**
     * Counts down events; nothing here reads it.
     */
    public int touchCount;

    public PhotoTouchListener(SqaurePhotoFrameActivity activity) {
        this.activity = activity;

        this.activePointerId = -1;
        this.gestureDetector = new MultiTouchDetector(new ScaleRotateListener());
        this.maxScale = 10.0f;
        this.minScale = 0.5f;
        this.touchCount = 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // The detector sees the event first, so its inProgress flag already reflects this event
        // when the drag below checks it.
        gestureDetector.onTouchEvent(view, motionEvent);

        int action = motionEvent.getAction();

        // Masking the action with its masked form leaves the masked value, with the pointer index
        // stripped: 0 is down, 1 up, 2 move, 3 cancel and 6 a secondary pointer going up.
        int maskedAction = action & motionEvent.getActionMasked();
        if (maskedAction != 0) {
            int newPointerIndex = 0;
            if (maskedAction != 1) {
                if (maskedAction == 2) {
                    int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);

                    // A move whose tracked pointer is not in this event is ignored.
                    if (findPointerIndex != -1) {
                        float x = motionEvent.getX(findPointerIndex);
                        float y = motionEvent.getY(findPointerIndex);

                        // plain drag only while no scale/rotate gesture is running
                        if (!this.gestureDetector.inProgress) {
                            moveView(view, x - this.startX, y - this.startY);
                        }
                    }
                } else if (maskedAction != 3) {
                    if (maskedAction == 6) {
                        // the active pointer went up: continue with the other one
                        int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
                            // The lifting pointer is replaced by index 1 when it was index 0,
                            // otherwise by index 0. Example: with fingers of ids 0 and 1, if id 0
                            // lifts, index 1 becomes tracked and its position becomes the new
                            // start, so the view does not jump.
                            if (pointerIndex == 0) {
                                newPointerIndex = 1;
                            }
                            this.startX = motionEvent.getX(newPointerIndex);
                            this.startY = motionEvent.getY(newPointerIndex);
                            this.activePointerId = motionEvent.getPointerId(newPointerIndex);
                        }
                    }
                } else {
                    this.activePointerId = -1;
                }
            } else {
                // Up of the last finger swaps the bottom bar for the edit header, but only once a
                // photo has been loaded.
                if (activity.hasImage) {
                    SqaurePhotoFrameActivity.imageEditHeader.setVisibility(View.VISIBLE);
                    SqaurePhotoFrameActivity.bottomHeader.setVisibility(View.INVISIBLE);
                }
                this.activePointerId = -1;
            }
        } else {
            // Down hides every sticker's controls, logging and skipping any sticker that fails,
            // then starts a drag from this pointer.
            this.touchCount++;
            for (int index = 0; index < SqaurePhotoFrameActivity.stickerViews.size(); index++) {
                try{
                    SqaurePhotoFrameActivity.stickerViews.get(index).hideControls();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            this.startX = motionEvent.getX();
            this.startY = motionEvent.getY();
            this.activePointerId = motionEvent.getPointerId(0);
        }
        return true;
    }

    /**
     * mapVectors applies the view's scale and rotation but not its translation, turning a local
     * delta into a parent-space one. Example: at scale 2 with no rotation, a delta of (5, 0) moves
     * the translation by (10, 0).
     */
    public final void moveView(View view, float deltaX, float deltaY) {
        Matrix matrix = view.getMatrix();
        float[] vector = {deltaX, deltaY};
        matrix.mapVectors(vector);
        view.setTranslationX(view.getTranslationX() + vector[0]);
        view.setTranslationY(view.getTranslationY() + vector[1]);
    }

    public class ScaleRotateListener extends MultiTouchDetector.SimpleListener {
        /**
         * Focus recorded in onScaleBegin; it serves as the pivot for the whole gesture and as the
         * origin of the focus drift.
         */
        public float focusX;
        public float focusY;
        /**
         * Span vector recorded in onScaleBegin; onScale measures the current span vector's angle
         * against it.
         */
        public Vector2D lastRotationVector;

        public ScaleRotateListener() {
            this.lastRotationVector = new Vector2D();
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector scaleGestureDetector) {
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float angle = Vector2D.getAngle(this.lastRotationVector, scaleGestureDetector.currentSpanVector);
            float deltaX = scaleGestureDetector.focusX - this.focusX;
            float deltaY = scaleGestureDetector.focusY - this.focusY;
            float pivotX = this.focusX;
            float pivotY = this.focusY;
            float lowerBound = PhotoTouchListener.this.minScale;
            float upperBound = PhotoTouchListener.this.maxScale;
            // move the pivot without letting the view jump on screen
            if (!(view.getPivotX() == pivotX && view.getPivotY() == pivotY)) {
                // Maps the local origin before and after the pivot change and subtracts the
                // difference from the translation. Example: at scale 2, moving pivot X from 0 to
                // 100 shifts the origin by -100, so translation X grows by 100.
                float[] before = {0.0f, 0.0f};
                view.getMatrix().mapPoints(before);
                float beforeY = before[1];
                float beforeX = before[0];
                view.setPivotX(pivotX);
                view.setPivotY(pivotY);
                float[] after = {0.0f, 0.0f};
                view.getMatrix().mapPoints(after);
                view.setTranslationX(view.getTranslationX() - (after[0] - beforeX));
                view.setTranslationY(view.getTranslationY() - (after[1] - beforeY));
            }
            PhotoTouchListener.this.moveView(view, deltaX, deltaY);
            // Clamped to [minScale, maxScale]: scale 9 times factor 1.5 is 13.5, stored as 10. Y
            // takes X's value, so the aspect ratio is kept.
            float scale = Math.max(lowerBound, Math.min(upperBound, view.getScaleX() * scaleFactor));
            view.setScaleX(scale);
            view.setScaleY(scale);
            float rotation = view.getRotation() + angle;
            // Wraps the result into [-180, 180]: 170 + 20 = 190 becomes -170.
            if (rotation > 180.0f) {
                rotation -= 360.0f;
            } else if (rotation < -180.0f) {
                rotation += 360.0f;
            }
            view.setRotation(rotation);
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector scaleGestureDetector) {
            this.focusX = scaleGestureDetector.focusX;
            this.focusY = scaleGestureDetector.focusY;
            this.lastRotationVector.set(scaleGestureDetector.currentSpanVector);
            return true;
        }
    }
}
