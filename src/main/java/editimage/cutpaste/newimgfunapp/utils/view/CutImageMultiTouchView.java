/*
 * Draws one bitmap around a centre point at a uniform scale and updates both from touches: one
 * finger moves the centre by its motion, and two fingers multiply the scale by the change in their
 * spacing. The first draw that has both a bitmap and a laid-out size fixes the starting fit.
 * setPinchWidget only swaps the bitmap, so every later widget shares that place and scale.
 */
package editimage.cutpaste.newimgfunapp.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws one bitmap, the pinch widget, over the view's own background: at first centred and scaled
 * to fit, then dragged with one finger and scaled with two.
 */
@SuppressLint("ClickableViewAccessibility")
public class CutImageMultiTouchView extends View {
    private Bitmap widget;
    /**
     * Never reset, so the fit in onDraw runs once for the view's life.
     */
    private boolean placed;
    /**
     * centerX and centerY are the view coordinates of the bitmap's middle, and scale multiplies
     * its size.
     */
    private float centerX, centerY, scale = 1;
    /**
     * The previous finger position and finger spacing, kept between events to work out deltas.
     */
    private float lastX, lastY, lastDistance;

    public CutImageMultiTouchView(Context context) {
        super(context);
    }

    /**
     * A later widget, such as the cut-out with an effect, keeps the place and scale of the first.
     */
    public void setPinchWidget(Bitmap bitmap) {
        widget = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is zero, which would fix a zero scale, so placing waits until the
        // view has a size.
        if (widget == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (!placed) {
            // A 320x470 widget in a 640x940 view gives min(2, 2) = 2.
            scale = Math.min(getWidth() / (float) widget.getWidth(), getHeight() / (float) widget.getHeight());
            centerX = getWidth() / 2f;
            centerY = getHeight() / 2f;
            placed = true;
        }
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        // Offsetting by half the bitmap puts its middle on the translated origin, so scaling grows
        // it around the centre.
        canvas.drawBitmap(widget, -widget.getWidth() / 2f, -widget.getHeight() / 2f, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointers 0 and 1 are measured, even when more fingers are down.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float newDistance = distance(event);
                    // A zero spacing, with both fingers on one spot, would divide by zero, so that
                    // move only records the new spacing.
                    if (lastDistance > 0) {
                        // Fingers going from 50 to 100 pixels apart double the scale.
                        scale *= newDistance / lastDistance;
                    }
                    lastDistance = newDistance;
                } else {
                    // One-finger drags use pointer 0's position, shifting the centre by its motion
                    // since the last event.
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would jump by the gap between the two
                // fingers.
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
