package com.solrovia.contrast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width, square by default, so a cell keeps its size while
 * its image loads.
 */
public class AspectImageView extends ImageView {
    /**
     * Height divided by width.
     */
    private static final float ASPECT = 1f;

    public AspectImageView(Context context) {
        super(context);
    }

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * ASPECT + 0.5f));
    }
}
