// Replacement for SpinKit's ThreeBounce: three dots in a row swelling one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ThreeBounce extends SpinKitDrawable {
    @Override
    protected void draw(Canvas canvas, Rect b, float phase) {
        float r = Math.min(b.width() / 6f, b.height() / 2f);
        for (int i = 0; i < 3; i++) {
            float s = (float) Math.sin(Math.PI * ((phase + 1f - i / 6f) % 1f));
            canvas.drawCircle(b.left + b.width() * (2 * i + 1) / 6f, b.exactCenterY(), r * s, paint);
        }
    }
}
