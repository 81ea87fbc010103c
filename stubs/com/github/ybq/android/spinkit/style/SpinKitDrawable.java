// Replacement for the SpinKit library (com.github.ybq.android.spinkit): shared base of the spinner
// drawables; subclasses draw one frame for a phase in [0,1), repeated every PERIOD ms while running.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public abstract class SpinKitDrawable extends Drawable implements Animatable, Runnable {
    private static final long PERIOD = 1200, FRAME = 16;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private boolean running;

    /**
     * The colour is fixed grey with no setColor, which the library's sprites have.
     */
    protected SpinKitDrawable() { paint.setColor(0xFF9E9E9E); }

    protected abstract void draw(Canvas canvas, Rect bounds, float phase);

    /** Sets the paint's alpha to the given fraction of the drawable's alpha. */
    protected void fade(float fraction) { paint.setAlpha((int) (alpha * Math.max(0f, Math.min(1f, fraction)))); }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        if (b.isEmpty()) return;
        fade(1f);
        // The phase follows the uptime clock, so start() does not restart the animation from its
        // first frame as the library's animator does.
        draw(canvas, b, (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD);
    }

    @Override public void setAlpha(int alpha) { this.alpha = alpha; invalidateSelf(); }
    @Override public int getAlpha() { return alpha; }
    @Override public void setColorFilter(ColorFilter filter) { paint.setColorFilter(filter); invalidateSelf(); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }

    @Override
    public void start() {
        if (running) return;
        running = true;
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override public boolean isRunning() { return running; }

    @Override
    public void run() {
        if (!running) return;
        invalidateSelf();
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
    }
}
