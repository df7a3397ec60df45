// Replacement for the ActionSheet library (cn.zjy.actionsheet, not served here): shows the title
// and the list of items in an AlertDialog with a cancel button, and tells the listener the chosen
// index. A DialogFragment, so show() takes the activity's FragmentManager.
package cn.zjy.actionsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class ActionSheet extends DialogFragment {
    private static final String TITLE = "title", TITLE_COLOR = "titleColor", TITLE_SIZE = "titleSize",
            ITEMS = "items", ITEM_COLORS = "itemColors", CANCEL = "cancel", CANCEL_COLOR = "cancelColor",
            CANCEL_OUTSIDE = "cancelOutside";

    /** Not kept across re-creation: a sheet the system rebuilds still shows, but reports nothing. */
    private ActionSheetListener listener;
    private boolean itemChosen;

    public interface ActionSheetListener {
        /** isCancel is true when the sheet went away without an item being chosen. */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onButtonClicked(ActionSheet actionSheet, int index);
    }

    /** Public and empty, as the system needs to re-create a fragment; use the Builder. */
    public ActionSheet() {
    }

    public void show(FragmentManager manager) {
        show(manager, "ActionSheet");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String[] items = args.getStringArray(ITEMS);
        int[] colors = args.getIntArray(ITEM_COLORS);
        CharSequence[] shown = new CharSequence[items == null ? 0 : items.length];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = colors != null && i < colors.length ? colored(items[i], colors[i]) : items[i];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setItems(shown, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        itemChosen = true;
                        if (listener != null) {
                            listener.onButtonClicked(ActionSheet.this, which);
                        }
                    }
                })
                .setNegativeButton(colored(args.getString(CANCEL, "Cancel"), args.getInt(CANCEL_COLOR)), null);
        String title = args.getString(TITLE);
        if (title != null) {
            SpannableString styled = colored(title, args.getInt(TITLE_COLOR));
            int size = args.getInt(TITLE_SIZE);
            if (size > 0) {
                styled.setSpan(new AbsoluteSizeSpan(size, true), 0, styled.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            builder.setTitle(styled);
        }
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(args.getBoolean(CANCEL_OUTSIDE, true));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, !itemChosen);
        }
    }

    private static SpannableString colored(String text, int color) {
        SpannableString styled = new SpannableString(text == null ? "" : text);
        if (color != 0) {
            styled.setSpan(new ForegroundColorSpan(color), 0, styled.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return styled;
    }

    public static class Builder {
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        public Builder setTitle(String title, int color) {
            args.putString(TITLE, title);
            args.putInt(TITLE_COLOR, color);
            return this;
        }

        /** In sp. */
        public Builder setTitleTextSize(int size) {
            args.putInt(TITLE_SIZE, size);
            return this;
        }

        /** The items, in order, each in its colour; the listener gets an item's index. */
        public Builder setOtherBtn(String[] titles, int[] colors) {
            args.putStringArray(ITEMS, titles);
            args.putIntArray(ITEM_COLORS, colors);
            return this;
        }

        public Builder setCancelBtn(String title, int color) {
            args.putString(CANCEL, title);
            args.putInt(CANCEL_COLOR, color);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean(CANCEL_OUTSIDE, cancelable);
            return this;
        }

        public Builder setActionSheetListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet build() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(new Bundle(args));
            sheet.listener = listener;
            return sheet;
        }
    }
}
