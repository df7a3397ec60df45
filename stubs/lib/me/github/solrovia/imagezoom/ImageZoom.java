// Replacement for ImageZoom (me.github.solrovia.imagezoom, the maker's, not served here): an
// ImageView that zooms by pinching, from its fitted size up to four times that, via the image matrix.
package me.github.solrovia.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageZoom extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private final ScaleGestureDetector detector;
    private final Matrix matrix = new Matrix();
    /** The scale type in use before zooming; set back once the image is at its fitted size again. */
    private ScaleType unzoomedScaleType;
    private float zoom = 1f;

    /** Used by layout inflation. */
    public ImageZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                if (getDrawable() == null) {
                    return false;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the matrix the current scale type draws with.
                    unzoomedScaleType = getScaleType();
                    matrix.set(getImageMatrix());
                    zoom = 1f;
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(matrix);
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float factor = Math.max(1f / zoom, Math.min(d.getScaleFactor(), MAX_ZOOM / zoom));
                zoom *= factor;
                matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (zoom <= 1.01f && unzoomedScaleType != null) {
                    setScaleType(unzoomedScaleType);
                    unzoomedScaleType = null;
                    zoom = 1f;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
    }
}
