/*
 * Clips drawing to a rounded rectangle the size of the view.
 */
package com.melmevo.baixinshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners.
 */
public class RadiusImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 8 dp to pixels once; at density 2.0 the radius is 16 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw cuts the image itself; the path is rebuilt on each draw, so
        // size changes are followed.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
