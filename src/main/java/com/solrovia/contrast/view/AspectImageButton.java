package com.solrovia.contrast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton whose height follows its width, square by default, so grid cells line up
 * whatever the image.
 */
public class AspectImageButton extends ImageButton {
    /**
     * Height divided by width.
     */
    private static final float ASPECT = 1f;

    public AspectImageButton(Context context) {
        super(context);
    }

    public AspectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * ASPECT + 0.5f));
    }
}
