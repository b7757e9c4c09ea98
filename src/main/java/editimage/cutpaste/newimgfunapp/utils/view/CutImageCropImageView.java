/*
 * A touch view that draws the fitted temp image and a red outline the user traces. Each gesture
 * from down to up replaces the static point list, and lifting the finger closes the path and calls
 * the listener. The bitmap is decoded once in the constructor, so temp.jpg must already be written
 * before this view is inflated. Points are raw view coordinates, which match the bitmap's only
 * because it is drawn unscaled at the origin.
 */
package editimage.cutpaste.newimgfunapp.utils.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import editimage.cutpaste.newimgfunapp.utils.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows Utility.mFileTemp at (0,0), scaled to fit the screen as the erase screen loads it, and
 * lets a finger trace a freehand selection over it. The traced points are left in {@link #points},
 * in that bitmap's coordinates.
 */
@SuppressLint("ClickableViewAccessibility")
public class CutImageCropImageView extends View {

    /**
     * Told when a finger lifts and the outline is closed.
     */
    public interface CompleteSelectionListener {
        void onCompleteSelection();
    }

    /**
     * The last traced selection.
     */
    public static List<PointF> points = new ArrayList<>();

    /**
     * Null when temp.jpg cannot be decoded; onDraw then shows only the outline.
     */
    private Bitmap bitmap;
    /**
     * Reset on every ACTION_DOWN, so only the current or last gesture is drawn.
     */
    private final Path path = new Path();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CompleteSelectionListener listener;

    public CutImageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen's full size, not the view's, bounds the fit, so the bitmap can reach past a
        // smaller view.
        bitmap = Utility.setSelectedImage(Utility.mFileTemp.getAbsolutePath(), metrics.widthPixels, metrics.heightPixels);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.RED);
    }

    public void setOnCompleteSelectionListener(CompleteSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction keeps the pointer-index bits, so a second finger's down or up events match no
        // case; moves still match, and only the first finger's coordinates are recorded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new list instead of clear(), so anything still holding the previous list keeps
                // its points.
                points = new ArrayList<>();
                points.add(new PointF(x, y));
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(new PointF(x, y));
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                points.add(new PointF(x, y));
                path.lineTo(x, y);
                // close draws the segment back to the start; points does not repeat the first
                // point.
                path.close();
                if (listener != null) {
                    listener.onCompleteSelection();
                }
                break;
        }
        // Redraws after every event, cancels included, and returning true keeps the rest of the
        // gesture coming to this view.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        canvas.drawPath(path, linePaint);
    }
}
