/*
 * A view that lets the user erase parts of a bitmap by drawing strokes with a finger, and keeps
 * each stroke as a path-and-paint pair so strokes can be undone, redone or reset. Touch events
 * grow the current path. When the finger lifts, the stroke moves into the done list and is
 * replayed onto mBitmap, a mutable copy of the source. onDraw shows that copy, the done strokes
 * and the stroke still being drawn. Undo, redo and reset rebuild the copy from workingBitmap, so
 * workingBitmap must stay unerased.
 */
package editimage.cutpaste.newimgfunapp.utils.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import editimage.cutpaste.newimgfunapp.R;
import editimage.cutpaste.newimgfunapp.utils.Utility;

import java.util.ArrayList;

@SuppressLint("ClickableViewAccessibility")
public class CutImageEraserView extends View {
    /**
     * Once a stroke is finished it keeps its own Paint, so later width changes only affect the
     * stroke in progress and the ones after it.
     */
    private class CropingItem {
        public Paint paint;
        public Path path;

        public CropingItem(Paint paint, Path path, int paintSize) {
            this.paint = paint;
            this.path = path;
            this.paint.setStrokeWidth(paintSize);
        }
    }

    /**
     * Smallest move, in pixels on either axis, that touch_move accepts. Smaller moves are ignored
     * until the distance from the last accepted point adds up past it.
     */
    private static final float TOUCH_TOLERANCE = 5;
    private Canvas mCanvas;
    private CropingItem currentCropItem;
    /**
     * Finished strokes in the order they were drawn. Undo pops from the end, and the list is
     * replayed in order to rebuild the erased image.
     */
    private ArrayList<CropingItem> doneItems;
    /**
     * Stack of undone strokes for redo. It is cleared whenever a new stroke finishes, so redo only
     * works right after undo.
     */
    private ArrayList<CropingItem> undoneItems;
    private float mX, mY;
    private Path mPath;
    private Paint mPaint;
    private Paint mBitmapPaint;
    private Bitmap mBitmap;
    /**
     * Unerased source bitmap. mBitmap is rebuilt from it on undo, redo and reset, while mBitmap
     * holds the current erasures and is what getBitmap returns.
     */
    private Bitmap workingBitmap;
    private AlertDialog seekbarDialog;
    private SeekBar seekLineSize;
    private TextView txtSeek;
    private Context context;
    private Dialog resetDialog;
    private int paintSize;
    /**
     * True after construction, after a reset, or after an undo with nothing left to undo. While
     * true, reset() shows a toast instead of the confirmation dialog.
     */
    private boolean isReset = true;

    public CutImageEraserView(Context context, Bitmap bitmap, int w, int h) {
        super(context);
        doneItems = new ArrayList<CropingItem>();
        undoneItems = new ArrayList<CropingItem>();
        paintSize = 5;
        this.context = context;
        createResetDialog();
        workingBitmap = bitmap;
        // A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap,
        // and the alpha channel keeps the erased pixels transparent.
        mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);

        mPath = new Path();

        mPaint = getErasingPaint(mBitmap);
        currentCropItem = new CropingItem(mPaint, mPath, paintSize);

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mBitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        mBitmapPaint.setColor(Color.BLUE);
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Smooths the stroke by using the last point as the control point and the midpoint as the end.
     * Example: from (0,0) a touch at (10,4) passes the tolerance, curves to (5,2) and stores
     * (10,4). A touch at (2,3) is dropped and leaves the last point unchanged.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        System.gc();
        // Extends the path from the last midpoint to the last accepted point so the stroke reaches
        // where the finger was.
        mPath.lineTo(mX, mY);
        undoneItems.clear();
        doneItems.add(currentCropItem);
        isReset = false;
        // Replaying strokes already on mBitmap does no harm, because CLEAR sets the same pixels to
        // transparent again.
        drawBitmapForSave();
        // A new paint and path are needed because the stored item still refers to the old ones.
        // Reusing them would change or reset a stroke already in history.
        mPaint = getErasingPaint(mBitmap);
        mPath = new Path();
        currentCropItem = new CropingItem(mPaint, mPath, paintSize);
    }

    /**
     * Makes a fresh Canvas because undo, redo and reset replace mBitmap, which would leave any
     * older canvas pointing at a discarded bitmap.
     */
    public void drawBitmapForSave() {
        mCanvas = new Canvas(mBitmap);
        for (CropingItem item : doneItems) {
            mCanvas.drawPath(item.path, item.paint);
        }
    }

    public void reset() {
        if (resetDialog != null && !isReset) {
            resetDialog.show();
        } else {
            toastMessage("Image Alrready reset!!!!");
        }
    }

    /**
     * Moves the newest stroke to the redo stack, then rebuilds the image from a fresh copy of the
     * source with the remaining strokes, since erased pixels can't be restored in place.
     */
    public void onClickUndo() {
        System.gc();
        if (doneItems.size() > 0) {
            mBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
            undoneItems.add(doneItems.remove(doneItems.size() - 1));
            drawBitmapForSave();
            invalidate();
        } else {
            isReset = true;
            toastMessage("No undo move available");
        }
    }

    /**
     * Mirror of undo: brings back the most recently undone stroke and rebuilds the image from the
     * source with all done strokes.
     */
    public void onClickRedo() {
        System.gc();
        if (undoneItems.size() > 0) {
            mBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
            doneItems.add(undoneItems.remove(undoneItems.size() - 1));
            isReset = false;
            drawBitmapForSave();
            invalidate();
        } else {
            toastMessage("No Redo move available");
        }
    }

    private void toastMessage(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void displaySeekbarDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.seekbar_dailog, null);
        seekbarDialog =
                new AlertDialog.Builder(context)
                        .setView(layout)
                        .create();
        seekbarDialog.setCanceledOnTouchOutside(true);
        TextView txtHeader=(TextView)layout.findViewById(R.id.txtDialogHeader);
        txtHeader.setText(context.getString(R.string.eraser_thickness));
        layout.findViewById(R.id.imgOk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekbarDialog.dismiss();
            }
        });
        seekbarDialog.show();

        seekLineSize = (SeekBar) layout.findViewById(R.id.seek_lineSize);
        txtSeek = (TextView) layout.findViewById(R.id.txt_Seek);

        // Progress runs from 0 to 40 and starts at the current width. Example: the default 5 shows
        // 13% (12.5 rounded), and 40 shows 100%.
        seekLineSize.setMax(40);
        seekLineSize.setProgress(paintSize);
        String sizePercentage = Integer.toString(convertIntToPercentage(seekLineSize.getProgress()));
        txtSeek.setText(sizePercentage + "%");

        seekLineSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
                txtSeek.setText(Integer.toString(convertIntToPercentage(progress)) + "%");
                paintSize = seekBar.getProgress();
                // Changes the width of the in-progress paint right away. Finished strokes keep the
                // width they had.
                mPaint.setStrokeWidth(paintSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) { }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) { }
        });
    }

    /**
     * Scales progress by 2.5 and rounds. Example: 5 × 10 / 4 = 12.5, which Math.round turns into
     * 13.
     */
    private int convertIntToPercentage(int progress) {
        return Math.round(10 * progress / 4f);
    }

    /**
     * Returns true for every event so that the view keeps receiving the move and up events after a
     * down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
        }
        return true;
    }

    /**
     * CLEAR mode makes every pixel the stroke covers transparent, whatever the color is. Round
     * joins and caps keep curves and stroke ends without gaps.
     */
    private Paint getErasingPaint(Bitmap src) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(paintSize);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setAntiAlias(true);
        paint.clearShadowLayer();

        // The shader is attached only when a source bitmap is passed in.
        if (src != null) {
            BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        }
        return paint;
    }

    /**
     * Only changes the base used by later undo, redo and reset. mBitmap stays as it is until one
     * of those runs.
     */
    public void setWorkingBitmap(Bitmap bitmap) {
        workingBitmap = bitmap;
        invalidate();
    }

    private void createResetDialog() {
        resetDialog = new Dialog(context, R.style.dialog);
        resetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        resetDialog.setContentView(R.layout.delete_custom_dialog_icon);

        TextView fileSize = (TextView) resetDialog.findViewById(R.id.tv_file_size);
        TextView fileName = (TextView) resetDialog.findViewById(R.id.tv_file_name);
        TextView title = (TextView) resetDialog.findViewById(R.id.tv_title);
        title.setText(context.getString(R.string.app_name));

        Utility.setHeaderFont(context, title);
        Utility.setFont(context, fileSize);
        Utility.setFont(context, fileName);
        fileName.setText(context.getString(R.string.reset_image));
        fileSize.setText("");
        Button btnCancel = (Button) resetDialog.findViewById(R.id.btnCancel);
        resetDialog.findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the unerased image, clears both histories and puts the width back to 5
                // before starting a fresh stroke, so the view returns to its state at
                // construction.
                mBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                mCanvas = new Canvas(mBitmap);
                doneItems.clear();
                undoneItems.clear();
                paintSize = 5;
                mPath = new Path();
                mPaint = getErasingPaint(mBitmap);
                currentCropItem = new CropingItem(mPaint, mPath, paintSize);
                invalidate();
                System.gc();
                toastMessage("Image Reset.");
                resetDialog.dismiss();
                isReset = true;
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDialog.dismiss();
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Holds the erasures of finished strokes only. A stroke still being drawn is not in this
     * bitmap until the finger lifts.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setEraserSize(int size) {
        paintSize = size;
        mPaint.setStrokeWidth(size);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, 0, 0, null);
        for (CropingItem item : doneItems) {
            canvas.drawPath(item.path, item.paint);
        }
        // The stroke in progress is drawn only here, on screen, until touch_up writes it into
        // mBitmap.
        canvas.drawPath(mPath, mPaint);
    }
}
