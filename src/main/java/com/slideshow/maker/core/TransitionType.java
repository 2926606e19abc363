package com.slideshow.maker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The transition themes of the video maker. Each draws one frame of the step from one photo to
 * the next, at a progress from 0 (the first photo alone) to 1 (the next photo alone).
 */
public enum TransitionType {
    /**
     * Cross-fades through a white flash that is brightest halfway.
     */
    Shine {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            Fade.draw(canvas, from, to, progress);
            Paint flash = new Paint();
            flash.setColor(Color.WHITE);
            flash.setAlpha((int) (200 * Math.sin(Math.PI * progress)));
            canvas.drawPaint(flash);
        }
    },
    /**
     * Cross-fades from one photo to the next.
     */
    Fade {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            Paint paint = new Paint();
            paint.setAlpha(Math.round(255 * progress));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    /**
     * The next photo comes in from the right and pushes the first one out to the left.
     */
    Slide {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            int offset = Math.round(canvas.getWidth() * progress);
            canvas.drawBitmap(from, -offset, 0, null);
            canvas.drawBitmap(to, canvas.getWidth() - offset, 0, null);
        }
    };

    /**
     * Draws the frame at the given progress; both photos have the canvas's size.
     */
    public abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress);

    /**
     * The name that the theme is chosen and sent by ("selected_theme").
     */
    public String getName() {
        return name();
    }
}
