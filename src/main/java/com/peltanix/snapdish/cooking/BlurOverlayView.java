/*
 * Draws the blur region over an image and builds a matching alpha mask. setType picks a horizontal
 * band (BOX), a circle or free-hand strokes (MANUAL). setCircle, setRadius and setCenter place the
 * band or circle; in MANUAL, startPath, setCenter and setPressure grow a list of BlurPath strokes,
 * each with its own paint. onDraw paints the shape in black, turns the rest of the view into the
 * overlay colour and adds a brush cursor. getMask redraws only the shape, rotated, into an ALPHA_8
 * bitmap.
 */
package com.peltanix.snapdish.cooking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.peltanix.snapdish.App;

import java.util.LinkedList;

public class BlurOverlayView extends View {

    public static final String TAG = BlurOverlayView.class.getSimpleName();
    // Blur objects
    private static final int OVERLAY_COLOR = Color.rgb(250, 10, 10);
    private static final int MANUAL_OVERLAY_COLOR = BlurOverlayView.OVERLAY_COLOR;
    private static final int MIN_STROKE_WIDTH = App.dpToPx(20);
    private static final int MAX_STROKE_WIDTH = App.dpToPx(90);
    /**
     * Three quarters of MAX_STROKE_WIDTH, truncated to int; it is used when pressure is exactly 0
     * or 1.
     */
    private static final int DEFAULT_STROKE_WIDTH = (int) ((float) BlurOverlayView.MAX_STROKE_WIDTH * 0.75f);
    private Paint blurPaint;
    private Paint outlinePaint;
    // Colorable region states
    private BlurType type;
    private PointF center;
    /**
     * Template for new strokes. startPath copies it, so a width change affects only strokes
     * started after it.
     */
    private Paint strokePaint;
    private LinkedList<BlurPath> paths;
    private float radius = 0;
    private Paint cursorPaint;
    private float pressure = 1f;

    public BlurOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.type = BlurType.NONE;
        this.center = new PointF();
        this.paths = new LinkedList<>();

        blurPaint = new Paint(0);
        blurPaint.setColor(Color.BLACK);
        // The mask filter softens the shape's edge by 30, so the overlay and the mask fade around
        // the shape instead of cutting off sharply.
        blurPaint.setMaskFilter(new BlurMaskFilter(30, BlurMaskFilter.Blur.NORMAL));

        strokePaint = new Paint(0);
        strokePaint.setColor(blurPaint.getColor());
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(BlurOverlayView.DEFAULT_STROKE_WIDTH);
        strokePaint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));

        outlinePaint = new Paint(0);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);

        cursorPaint = new Paint(outlinePaint);
        cursorPaint.setColor(Color.rgb(220, 245, 250));
    }

    public BlurOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BlurOverlayView(Context context) {
        this(context, null, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (this.type != BlurType.NONE) {
            drawShape(canvas);

            // XOR clears pixels where the shape is opaque and fills transparent ones with the
            // overlay colour. The overlay therefore covers everything except the region, fading
            // where the shape's alpha fades.
            canvas.drawColor((this.type == BlurType.MANUAL) ? BlurOverlayView.MANUAL_OVERLAY_COLOR : BlurOverlayView.OVERLAY_COLOR, PorterDuff.Mode.XOR);

            // The brush cursor is two rings, a dark one at radius + 1 and a light one just inside.
            // The radius is half the last stroke's width, so the cursor matches the brush.
            if (this.type == BlurType.MANUAL && !paths.isEmpty()) {
                canvas.drawCircle(this.center.x, this.center.y, this.paths.getLast().getPaint().getStrokeWidth() / 2f + 1f, outlinePaint);
                canvas.drawCircle(this.center.x, this.center.y, this.paths.getLast().getPaint().getStrokeWidth() / 2f, this.cursorPaint);
            }
        }
    }

    private void drawShape(Canvas canvas) {
        switch (this.type) {
            case BOX:
                // The band reaches 30 past each side so that the blur fade falls outside the view;
                // its height is twice radius, centred on center.y.
                canvas.drawRect(-30, center.y - radius, getWidth() + 30, center.y + radius, blurPaint);
                break;
            case CIRCLE:
                canvas.drawCircle(center.x, center.y, radius, blurPaint);
                break;
            case MANUAL:
                for(BlurPath p : paths) {
                    canvas.drawPath(p, p.getPaint());
                }
                break;
            default:
                // Do nothing
        }
    }

    /**
     * An ALPHA_8 bitmap keeps only alpha, so the black shape becomes the opaque part of the mask.
     * The overlay and the cursor are not drawn into it.
     */
    public Bitmap getMask(int rotation) {
        Bitmap maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
        return drawRotatedShape(maskBitmap, rotation);
    }

    public Bitmap drawRotatedShape(Bitmap bitmap, int rotation) {
        Canvas canvas = new Canvas(bitmap);

        canvas.save();
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        canvas.drawColor(0);
        drawShape(canvas);
        canvas.restore();

        return bitmap;
    }

    public void setCircle(PointF center, float radius) {
        setRadius(radius);
        setCenter(center);
    }

    public float getRadius() {
        return this.radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public BlurType getType() {
        return this.type;
    }

    /**
     * Any call to setType, even with the current type, drops all manual strokes.
     */
    public void setType(BlurType newType) {
        this.type = newType;
        clearPaths();
    }

    /**
     * Outside MANUAL this only moves the centre. In MANUAL, oldCenter is the same object as
     * center, so oldX and oldY keep the previous point while currX and currY read the new one. A
     * move of 2 or more on either axis adds a quadratic curve with the old point as control and
     * the midpoint as end; for example, (10,10) to (14,10) curves to (12,10). Smaller moves only
     * update the centre.
     */
    public void setCenter(PointF p) {
        PointF oldCenter;
        if (this.type != BlurType.MANUAL) {
            this.center.set(p.x, p.y);
        } else {
            oldCenter = this.center;
            float oldX = oldCenter.x;
            float oldY = oldCenter.y;
            this.center.set(p.x, p.y);
            float currX = oldCenter.x;
            float currY = oldCenter.y;
            float dx = Math.abs(currX - oldX);
            float dy = Math.abs(currY - oldY);
            if (!paths.isEmpty() && (dx >= 2f || dy >= 2f)) {
                paths.getLast().quadTo(oldX, oldY, ((currX + oldX) / 2f), ((currY + oldY) / 2f));
            }
        }
    }

    public PointF getCenter() {
        return this.center;
    }

    public LinkedList<BlurPath> getPaths() {
        return paths;
    }

    public void clearPaths() {
        this.paths.clear();
    }

    /**
     * Works only in MANUAL. It starts a stroke at p with its own copy of strokePaint and moves
     * center there, so the next setCenter curves from this point.
     */
    public void startPath(PointF p) {
        if (this.type == BlurType.MANUAL) {
            this.paths.add(new BlurPath(this, new Paint(strokePaint)));
            this.paths.getLast().moveTo(p.x, p.y);
            this.center.set(p.x, p.y);
        }
    }

    public void extendPath() {
        if (this.type == BlurType.MANUAL && !paths.isEmpty()) {
            this.paths.getLast().lineTo(this.center.x, this.center.y);
        }
    }

    /**
     * Width is MIN + pressure × (MAX − MIN); for example, with MIN 40 and MAX 180, pressure 0.5
     * gives 110. A path has only one paint, so the current stroke is finished at the centre and a
     * new one starts there with the new width.
     */
    private void applyPressure() {
        if (this.type == BlurType.MANUAL) {
            if (pressure == 1f || pressure == 0f) {
                strokePaint.setStrokeWidth(BlurOverlayView.DEFAULT_STROKE_WIDTH);
            } else {
                float width = BlurOverlayView.MIN_STROKE_WIDTH + pressure * (BlurOverlayView.MAX_STROKE_WIDTH - BlurOverlayView.MIN_STROKE_WIDTH);
                strokePaint.setStrokeWidth(width);
            }

            this.extendPath();
            this.startPath(new PointF(center.x, center.y));
        }
    }

    public void setPressure(float pressure) {
        this.pressure = pressure;
        applyPressure();
    }

    public float getPressure() {
        return this.pressure;
    }
}
