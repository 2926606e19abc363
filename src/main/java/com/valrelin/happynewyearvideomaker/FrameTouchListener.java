/*
 * Turns touches on the framed photo into dragging, pinch scaling and two-finger rotation. onTouch
 * first hands every event to a MultiTouchDetector, whose ScaleRotateListener callbacks change
 * pivot, scale and rotation. onTouch itself drags with one tracked pointer, kept in
 * activePointerId with its down point in downX and downY. Both paths move the view through
 * translateView, which turns a local-space delta into a parent-space translation. A down also
 * hides every sticker's controls, and an up shows the edit header when the activity has a photo;
 * both work through the activity's static views.
 */
package com.valrelin.happynewyearvideomaker;

import android.view.MotionEvent;
import android.view.View;

import app.frame.tools.MultiTouchDetector;
import app.frame.tools.Vector2D;

public class FrameTouchListener implements View.OnTouchListener {
    public final LandscapePhotoFrameActivity activity;
    /**
     * Id of the pointer that drives dragging, or -1 when no gesture is active; a pointer-up of
     * this id hands the role to the remaining finger.
     */
    public int activePointerId;
    public int tapCount;
    public MultiTouchDetector scaleDetector;
    public float maxScale;
    public float minScale;
    /**
     * Down point in the view's own coordinates; moves compare against it rather than the previous
     * move, because the view travels with the finger and the touch keeps the same local position.
     */
    public float downX;
    public float downY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.scaleDetector.onTouchEvent(view, event);
        int action = event.getAction();
        // The codes compared below are the MotionEvent constants: 0 down, 1 up, 2 move, 3 cancel,
        // 6 pointer up.
        int actionCode = action & event.getActionMasked();
        float x;
        float y;
        if (actionCode != 0) {
            int pointerIndex;
            if (actionCode == 1) {
                if (this.activity.hasPhoto) {
                    LandscapePhotoFrameActivity.headerEdit.setVisibility(View.VISIBLE);
                    LandscapePhotoFrameActivity.headerMain.setVisibility(View.INVISIBLE);
                }
                activePointerId = -1;
            } else if (actionCode == 2) {
                pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    x = event.getX(pointerIndex);
                    y = event.getY(pointerIndex);
                    // Dragging pauses while a pinch is in progress, so the two gestures don't both
                    // move the view.
                    if (!this.scaleDetector.inProgress) {
                        // The local delta from the down point is the distance the finger has slid
                        // across the view; translateView turns it into a parent-space shift.
                        translateView(view, x - downX, y - downY);
                    }
                }
            } else if (actionCode == 3) {
                activePointerId = -1;
            } else if (actionCode == 6) {
                // The index of the pointer that went up.
                int actionIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(actionIndex) == activePointerId) {
                    // Another finger takes over: if the tracked finger was at index 0, index 1
                    // becomes active, otherwise index 0. Its position becomes the new down point,
                    // so the view doesn't jump.
                    pointerIndex = actionIndex == 0 ? 1 : 0;
                    downX = event.getX(pointerIndex);
                    downY = event.getY(pointerIndex);
                    activePointerId = event.getPointerId(pointerIndex);
                }
            }
        } else {
            tapCount++;
            // A touch on the photo hides the handles of every sticker; a failure on one sticker is
            // printed and the loop goes on.
            for (int i = 0; i < LandscapePhotoFrameActivity.stickerViews.size(); i++) {
                try {
                    LandscapePhotoFrameActivity.stickerViews.get(i).hideControls();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            x = event.getX();
            y = event.getY();
            activePointerId = event.getPointerId(0);
            downX = x;
            downY = y;
        }
        // Returns true for every event, so later moves and ups keep arriving here.
        return true;
    }

    public FrameTouchListener( final LandscapePhotoFrameActivity activity) {
        activePointerId = -1;
        scaleDetector = new MultiTouchDetector(new ScaleRotateListener());
        // onScale keeps the scale between these two values.
        maxScale = 10.0f;
        minScale = 0.5f;
        tapCount = 0;

        this.activity = activity;
    }

    /**
     * Maps the delta through the view's matrix (scale and rotation) into parent space before
     * adding it to the translation; at scale 2, a 10 px local move gives a 20 px translation.
     */
    public final void translateView(View view, float dx, float dy) {
        float[] dvec = new float[]{dx, dy};
        view.getMatrix().mapVectors(dvec);
        view.setTranslationX(view.getTranslationX() + dvec[0]);
        view.setTranslationY(view.getTranslationY() + dvec[1]);
    }

    public class ScaleRotateListener extends MultiTouchDetector.SimpleListener {
        public Vector2D rotationVector;
        public float focusX;
        public float focusY;

        ScaleRotateListener() {
            rotationVector = new Vector2D();
        }

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            // Focus and span at the start of the pinch become the reference that onScale measures
            // position and angle against.
            focusX = detector.focusX;
            focusY = detector.focusY;
            rotationVector.set(detector.currentSpanVector);
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            float scale = detector.getScaleFactor();
            // Angle from the span vector saved at the start of the pinch to the current one.
            float rotation = Vector2D.getAngle(rotationVector, detector.currentSpanVector);
            float dx = detector.focusX - focusX;
            float dy = detector.focusY - focusY;
            float viewFocusX = focusX;
            float viewFocusY = focusY;
            // Moving the pivot changes where the scaled and rotated view lands. So the mapped
            // position of local point (0, 0) is taken before and after the move, and the
            // difference is subtracted from the translation, which leaves the view still on
            // screen.
            if (view.getPivotX() != viewFocusX || view.getPivotY() != viewFocusY) {
                float[] point = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(point);
                float px = point[0];
                float py = point[1];
                view.setPivotX(viewFocusX);
                view.setPivotY(viewFocusY);
                point = new float[]{0.0f, 0.0f};
                view.getMatrix().mapPoints(point);
                float tx = point[0] - px;
                float ty = point[1] - py;
                view.setTranslationX(view.getTranslationX() - tx);
                view.setTranslationY(view.getTranslationY() - ty);
            }
            translateView(view, dx, dy);
            // Clamped between minScale and maxScale. X and Y get the same value, so the photo keeps
            // its aspect ratio.
            float scaleX = Math.max(minScale, Math.min(maxScale, view.getScaleX() * scale));
            // With scale 9 and a factor of 1.5, the product 13.5 is stored as 10; with 0.6 and a
            // factor of 0.5, the product 0.3 is stored as 0.5.
            view.setScaleX(scaleX);
            view.setScaleY(scaleX);
            // The gesture angle is added to the current rotation and wrapped into -180..180; 170
            // plus 20 gives 190, which is stored as -170.
            rotation += view.getRotation();
            if (rotation > 180.0f) {
                rotation -= 360.0f;
            } else if (rotation < -180.0f) {
                rotation += 360.0f;
            }

            view.setRotation(rotation);
            return false;
        }
    }
}
