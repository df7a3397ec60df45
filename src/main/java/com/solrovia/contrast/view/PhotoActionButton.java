package com.solrovia.contrast.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A product's button on a photo: the product's name, and while the photo is selected for it the
 * number of photos the product holds. Its background shows the selected state.
 */
public class PhotoActionButton extends TextView {
    private String productName = "";
    private int productCount;
    private boolean countVisible;

    public PhotoActionButton(Context context) {
        super(context);
    }

    public PhotoActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProductName(String name) {
        productName = name;
        showText();
    }

    /** The main product's name is in bold. */
    public void setIsMainProduct() {
        setTypeface(getTypeface(), Typeface.BOLD);
    }

    public void setVisibleCount(boolean visible) {
        countVisible = visible;
        showText();
    }

    public void setProductCount(int count) {
        productCount = count;
        showText();
    }

    /** "Album" or, with the count shown, "Album (3)". */
    private void showText() {
        setText(countVisible ? productName + " (" + productCount + ")" : productName);
    }
}
