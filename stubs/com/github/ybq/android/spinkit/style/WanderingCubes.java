// Replacement for SpinKit's WanderingCubes: two squares chasing each other around the bounds.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

public class WanderingCubes extends SpinKitDrawable {
    @Override
    protected void draw(Canvas canvas, Rect b, float phase) {
        float side = Math.min(b.width(), b.height()) / 4f;
        for (int i = 0; i < 2; i++) {
            float t = ((phase + i / 2f) % 1f) * 4f;
            int edge = (int) t;
            float f = t - edge, w = b.width() - side, h = b.height() - side;
            float x = edge == 0 ? f * w : edge == 1 ? w : edge == 2 ? (1 - f) * w : 0;
            float y = edge == 0 ? 0 : edge == 1 ? f * h : edge == 2 ? h : (1 - f) * h;
            // The squares stay upright and fixed-size; the library's cubes also turn and shrink.
            canvas.drawRect(b.left + x, b.top + y, b.left + x + side, b.top + y + side, paint);
        }
    }
}
