package com.solrovia.contrast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A form field: one line of text the user edits, with a hint. android:inputType on the layout's
 * tag reaches the field. With editing off, a click goes to this view's own click handler (a date
 * field opens its picker).
 */
public class EditableText extends LinearLayout {
    EditText edtText;

    public EditableText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.inputType});
        int inputType = a.getInt(0, InputType.TYPE_CLASS_TEXT);
        a.recycle();

        edtText = new EditText(context);
        edtText.setSingleLine(true);
        edtText.setInputType(inputType);
        addView(edtText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHintText(String hint) {
        edtText.setHint(hint);
    }

    public void setText(String text) {
        edtText.setText(text);
    }

    public String getText() {
        return edtText.getText().toString();
    }

    public void setEnableText(boolean enable) {
        edtText.setFocusable(enable);
        edtText.setFocusableInTouchMode(enable);
        edtText.setClickable(enable);
        edtText.setLongClickable(enable);
        edtText.setCursorVisible(enable);
    }
}
