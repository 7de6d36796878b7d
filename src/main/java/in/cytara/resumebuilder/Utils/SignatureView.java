/*
 * Lets the user draw a signature with a finger. Touches build a smoothed Path, and on lift the
 * path is stamped onto an offscreen bitmap sized in onSizeChanged. onDraw shows a white
 * background, the committed strokes and the stroke in progress. The last touch point is split
 * between AppConstants.lastX and lastY. getBitmap renders the parent view into a new bitmap and
 * getBytes encodes it as PNG.
 */
package in.cytara.resumebuilder.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class SignatureView extends View {

    /**
     * Moves shorter than 4 px on both axes are ignored, which keeps jitter from adding tiny curve
     * segments.
     */
    private float touchTolerance = 4.0f;
    private float strokeWidth = 4.0f;
    private float lastY;

    private Paint strokePaint;
    private Paint bitmapPaint;
    private Path path;

    private Bitmap signatureBitmap;
    private Canvas signatureCanvas;

    public SignatureView(Context context, AttributeSet attributes) {
        super(context, attributes);

        this.path = new Path();
        this.bitmapPaint = new Paint(Paint.DITHER_FLAG);
        this.strokePaint = new Paint();

        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // A zero height falls back to the parent's height; a new blank bitmap is made on every
        // size change, so earlier strokes are dropped.
        if (height <= 0) {
            height = ((View) getParent()).getHeight();
        }
        this.signatureBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.signatureCanvas = new Canvas(signatureBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(signatureBitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the following move and up events coming to this
        // view.
        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touchEnd();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    public void clear() {
        this.signatureCanvas.drawColor(Color.WHITE);
        invalidate();
    }

    private void touchStart(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        AppConstants.lastX = x;
        this.lastY = y;
    }

    private void touchMove(float x, float y) {
        float dX = Math.abs(x - AppConstants.lastX);
        float dY = Math.abs(y - this.lastY);
        if (dX >= touchTolerance || dY >= touchTolerance) {
            // The previous point is the control point and the midpoint is the end, e.g. moving
            // from (10,10) to (12,15) gives a dY of 5, so a curve is added ending at (11,12.5).
            path.quadTo(AppConstants.lastX, this.lastY, (x + AppConstants.lastX) / 2, (y + this.lastY) / 2);
            AppConstants.lastX = x;
            this.lastY = y;
        }
    }

    private void touchEnd() {
        // A tap with no qualifying move leaves only a moveTo, which Path counts as empty, so a
        // single dot is drawn instead.
        if (!path.isEmpty()) {
            path.lineTo(AppConstants.lastX, lastY);
            signatureCanvas.drawPath(path, strokePaint);
        } else {
            signatureCanvas.drawPoint(AppConstants.lastX, lastY, strokePaint);
        }
        // Clearing the path stops onDraw from drawing the committed stroke a second time over the
        // bitmap.
        path.reset();
    }

    public Bitmap getBitmap(){
        // Captures the parent, not this view, so the result has the parent's size and includes its
        // other children.
        final View view = (View)getParent();
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(returnedBitmap);
        final int left  = view.getLeft();
        final int top   = view.getTop();
        final int right = view.getRight();
        final int bottom= view.getBottom();
        view.layout(left, top, right, bottom);
        view.draw(canvas);
        return returnedBitmap;
    }

    public byte[] getBytes(){
        Bitmap bitmap = getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
