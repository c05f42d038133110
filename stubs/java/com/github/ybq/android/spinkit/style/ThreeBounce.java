// Stand-in for Android-SpinKit's ThreeBounce style (com.github.ybq:Android-SpinKit), which no
// registry that the build uses serves. Three dots that grow and shrink one after another.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class ThreeBounce extends Drawable implements Animatable {
    private static final long CYCLE_MS = 1400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public ThreeBounce() {
        // SpinKit's ThreeBounce is a Sprite whose color comes from setColor; this plain Drawable
        // paints white unless setAlpha or setColorFilter changes it.
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width() / 6f, b.height() / 2f);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // each dot is 160 ms behind the one before it; scale goes 0 -> 1 -> 0 over a cycle
            float phase = ((now + CYCLE_MS - i * 160L) % CYCLE_MS) / (float) CYCLE_MS;
            float scale = phase < 0.5f ? phase * 2 : (1 - phase) * 2;
            canvas.drawCircle(b.left + radius * (2 * i + 1), b.exactCenterY(), radius * scale, paint);
        }
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return 96;
    }

    @Override
    public int getIntrinsicHeight() {
        return 32;
    }

    @Override
    public void start() {
        running = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
