/*
 * Moves, scales and rotates the photo view by touch. Every event first goes to a
 * MultiTouchDetector whose ScaleRotateListener handles two-finger pinch and rotation. onTouch then
 * tracks one active pointer and turns its movement into view translation, but skips that while the
 * detector's inProgress flag is set. A touch-down hides every sticker's controls, and a lift shows
 * the image-edit header when the activity has a photo. It reads static views and the sticker list
 * of PortraitPhotoFrameActivity.
 */
package com.valrelin.happynewyearvideomaker;

import android.view.MotionEvent;
import android.view.View;

import app.frame.tools.MultiTouchDetector;
import app.frame.tools.Vector2D;

public class PhotoTouchListener implements View.OnTouchListener {
    /**
     * -1 means no pointer is tracked; set on down, handed over on pointer-up, cleared on up and
     * cancel.
     */
    public int activePointerId;
    /**
     * onScale clamps the view scale to minScale..maxScale; for example 9 × 1.2 = 10.8 becomes 10.
     */
    public float maxScale;
    public float minScale;
    /**
     * Drag origin in the view's own coordinates. The view moves with the finger, so the pointer's
     * local position returns near this point after each move, and it is not updated on
     * ACTION_MOVE.
     */
    public float startX;
    public float startY;
    public int tapCount;
    public MultiTouchDetector gestureDetector;
    public final PortraitPhotoFrameActivity activity;

    public PhotoTouchListener(PortraitPhotoFrameActivity activity) {
        this.activity = activity;
        this.activePointerId = -1;
        this.gestureDetector = new MultiTouchDetector(new PhotoTouchListener.ScaleRotateListener());
        this.maxScale = 10.0F;
        this.minScale = 0.5F;
        this.tapCount = 0;
    }

    /**
     * Maps the local delta through the view's matrix so it lands in parent space; mapVectors
     * ignores the matrix's translation. At scale 2, dx = 10 adds 20 to translationX.
     */
    public final void translateView(View view, float dx, float dy) {
        float[] value = new float[]{dx, dy};
        view.getMatrix().mapVectors(value);
        view.setTranslationX(view.getTranslationX() + value[0]);
        view.setTranslationY(view.getTranslationY() + value[1]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event before the switch, including ones the switch ignores.
        this.gestureDetector.onTouchEvent(v, event);
        int action = event.getAction();
        // Masking drops the pointer-index bits, so ACTION_POINTER_UP matches whichever finger
        // lifts.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                ++this.tapCount;

                for (int index = 0; index < PortraitPhotoFrameActivity.stickers.size(); ++index) {
                    try {
                        PortraitPhotoFrameActivity.stickers.get(index).hideControls();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                this.startX = event.getX();
                this.startY = event.getY();
                this.activePointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // -1 when the tracked pointer is not in this event, for example after a reset; the
                // move is then ignored.
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                if (pointerIndex != -1) {
                    float currentX = event.getX(pointerIndex);
                    float currentY = event.getY(pointerIndex);
                    // During a pinch, onScale moves the view instead.
                    if (!this.gestureDetector.inProgress) {
                        this.translateView(v, currentX - this.startX, currentY - this.startY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activity.hasPhoto) {
                    PortraitPhotoFrameActivity.imageEditHeader.setVisibility(View.VISIBLE);
                    PortraitPhotoFrameActivity.bottomHeader.setVisibility(View.INVISIBLE);
                }
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                this.activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // if the tracked pointer went up, continue with the other one
                int pointerOneIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerOneIndex) != this.activePointerId) {
                    break;
                }

                // Picks the other of the first two pointers. Taking its position as the new origin
                // keeps the view from jumping.
                int pointerLeftIndex = pointerOneIndex == 0 ? 1 : 0;
                this.startX = event.getX(pointerLeftIndex);
                this.startY = event.getY(pointerLeftIndex);
                this.activePointerId = event.getPointerId(pointerLeftIndex);
                break;
            default:

        }

        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    /**
     * Applies pinch scale, focus movement and rotation to the view, measured against the state
     * saved in onScaleBegin.
     */
    public class ScaleRotateListener extends MultiTouchDetector.SimpleListener {
        /**
         * Span vector at gesture start; the rotation delta is the angle from it to the current
         * span.
         */
        public Vector2D rotationTracker;
        public float focusX;
        public float focusY;

        public ScaleRotateListener() {
            this.rotationTracker = new Vector2D();
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            float factorScale = detector.getScaleFactor();
            // focusX and focusY are set only in onScaleBegin, so the focus delta is measured from
            // the gesture's start.
            float rotationDegreesDelta = Vector2D.getAngle(rotationTracker, detector.currentSpanVector);
            float focusDeltaX = detector.focusX - this.focusX;
            float focusDeltaY = detector.focusY - this.focusY;
            float minScale = PhotoTouchListener.this.minScale;
            float maxScale = PhotoTouchListener.this.maxScale;
            float focusX = this.focusX;
            float focusY = this.focusY;
            // move the pivot to the gesture focus without letting the view jump
            if (view.getPivotX() != focusX || view.getPivotY() != focusY) {
                // The origin is mapped before and after the pivot changes, and the shift is undone
                // through translation. At scale 2, moving the pivot 10 px right shifts the origin
                // 10 px left, so translationX grows by 10.
                float[] fArr = new float[]{0.0F, 0.0F};
                view.getMatrix().mapPoints(fArr);
                view.setPivotX(focusX);
                view.setPivotY(focusY);
                float[] pivotArr = new float[]{0.0F, 0.0F};
                view.getMatrix().mapPoints(pivotArr);
                float pivotDeltaY = pivotArr[1] - fArr[1];
                view.setTranslationX(view.getTranslationX() - (pivotArr[0] - fArr[0]));
                view.setTranslationY(view.getTranslationY() - pivotDeltaY);
            }

            translateView(view, focusDeltaX, focusDeltaY);
            // Only scaleX is read; both axes get the same clamped value.
            float newScale = Math.max(minScale, Math.min(maxScale, view.getScaleX() * factorScale));
            view.setScaleX(newScale);
            view.setScaleY(newScale);

            // Wraps the sum into -180..180; for example 170 + 20 = 190 becomes -170.
            rotationDegreesDelta += view.getRotation();
            if (rotationDegreesDelta > 180.0F) {
                rotationDegreesDelta -= 360.0F;
            } else if (rotationDegreesDelta < -180.0F) {
                rotationDegreesDelta += 360.0F;
            }
            view.setRotation(rotationDegreesDelta);
            return false;
        }

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            this.focusX = detector.focusX;
            this.focusY = detector.focusY;
            this.rotationTracker.set(detector.currentSpanVector);
            return true;
        }
    }
}
