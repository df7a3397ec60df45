package com.solrovia.contrast.cropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solrovia.contrast.cropview.callback.CropCallback;
import com.solrovia.contrast.cropview.callback.SaveCallback;

import java.io.OutputStream;

/**
 * Shows a photo under a crop frame of a chosen ratio: the largest frame of that ratio that fits
 * the photo, centred at first, that a drag moves within the photo. Without a ratio the frame is
 * the whole photo. Sizes and positions are in the bitmap's pixels. startCrop cuts the frame out
 * of the bitmap and saves it as a JPEG.
 */
public class CropImageView extends ImageView {
    private Bitmap bitmap;
    private float ratioWidth, ratioHeight;
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * The frame's width to height, such as 20 and 30; it takes effect on the photo shown now and on
     * the next one.
     */
    public void setCustomRatio(float widthRatio, float heightRatio) {
        ratioWidth = widthRatio;
        ratioHeight = heightRatio;
        resetFrame();
    }

    private void resetFrame() {
        if (bitmap == null)
            return;
        float width = bitmap.getWidth(), height = bitmap.getHeight();
        if (ratioWidth > 0 && ratioHeight > 0) {
            if (width * ratioHeight > height * ratioWidth)
                width = height * ratioWidth / ratioHeight;
            else
                height = width * ratioHeight / ratioWidth;
        }
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        frame.set(left, top, left + width, top + height);
        invalidate();
    }

    // Whole pixels, rounded down, so that the frame never reaches past the bitmap.
    public int getOutputImageWidth() {
        return (int) frame.width();
    }

    public int getOutputImageHeight() {
        return (int) frame.height();
    }

    public int getStartCroppingX() {
        return (int) frame.left;
    }

    public int getStartCroppingY() {
        return (int) frame.top;
    }

    /**
     * Cuts the frame out of the bitmap and saves it as a JPEG under saveUri, off the main thread;
     * the callbacks hear the result on the main thread: the bitmap first, then the saved file.
     */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        final int x = getStartCroppingX(), y = getStartCroppingY();
        final int width = getOutputImageWidth(), height = getOutputImageHeight();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    cropped = Bitmap.createBitmap(source, x, y, width, height);
                } catch (Exception e) {
                    main.post(() -> {
                        cropCallback.onError();
                        saveCallback.onError();
                    });
                    return;
                }
                main.post(() -> cropCallback.onSuccess(cropped));
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    main.post(() -> saveCallback.onSuccess(saveUri));
                } catch (Exception e) {
                    main.post(saveCallback::onError);
                }
            }
        }).start();
    }

    /** The bitmap's pixels to this view's, as the image is drawn. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale((float) getDrawable().getIntrinsicWidth() / bitmap.getWidth(),
                (float) getDrawable().getIntrinsicHeight() / bitmap.getHeight());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null)
            return;
        RectF shown = new RectF(frame);
        bitmapToView().mapRect(shown);
        canvas.drawRect(0, 0, getWidth(), shown.top, dimPaint);
        canvas.drawRect(0, shown.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, shown.top, shown.left, shown.bottom, dimPaint);
        canvas.drawRect(shown.right, shown.top, getWidth(), shown.bottom, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    /** A drag moves the frame, which stays within the photo. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float scale = bitmapToView().mapRadius(1);
                float dx = (event.getX() - lastX) / scale, dy = (event.getY() - lastY) / scale;
                dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
                dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
                frame.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
