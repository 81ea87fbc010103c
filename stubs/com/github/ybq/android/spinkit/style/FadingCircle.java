// Replacement for SpinKit's FadingCircle: a ring of twelve dots fading in turn.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class FadingCircle extends SpinKitDrawable {
    @Override
    protected void draw(Canvas canvas, Rect b, float phase) {
        float r = Math.min(b.width(), b.height()) / 2f, dot = r / 6f;
        for (int i = 0; i < 12; i++) {
            double a = 2 * Math.PI * i / 12;
            fade(1f - ((phase * 12 - i + 12) % 12) / 12f);
            canvas.drawCircle(b.exactCenterX() + (float) Math.sin(a) * (r - dot),
                    b.exactCenterY() - (float) Math.cos(a) * (r - dot), dot, paint);
        }
    }
}
