// Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs): a builder over the
// platform's android.app.AlertDialog.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import java.util.Collection;

/**
 * Wraps a platform AlertDialog and passes show, dismiss, cancel and isShowing on to it. This
 * MaterialDialog is therefore not itself a Dialog, unlike the library's MaterialDialog, which
 * extends Dialog and lays out its own title, content, list and buttons.
 */
public class MaterialDialog {

    private final AlertDialog dialog;
    /** Index of the checked list item, -1 when none. */
    private int selectedIndex = -1;

    private MaterialDialog(AlertDialog.Builder builder) {
        dialog = builder.create();
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void cancel() {
        dialog.cancel();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private int positiveColorRes;
        private CharSequence[] items;
        private int selectedIndex = -1;
        private ListCallbackSingleChoice listCallback;
        private boolean canceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener cancelListener;
        private boolean progress;
        private boolean progressIndeterminate;
        private int progressMax;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder positiveText(int textRes) {
            this.positiveText = context.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            this.negativeText = context.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        /** The positive button's text colour, applied when the dialog is shown. */
        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder items(Collection<?> items) {
            this.items = new CharSequence[items.size()];
            int i = 0;
            for (Object item : items) {
                this.items[i++] = item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
            }
            return this;
        }

        /** The list becomes single-choice; the callback runs when the positive button is pressed. */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallback = callback;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /** Shows a progress bar as the dialog's view: a spinner when indeterminate. */
        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.progressIndeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public MaterialDialog build() {
            AlertDialog.Builder b = new AlertDialog.Builder(context);
            b.setTitle(title);
            b.setOnCancelListener(cancelListener);
            // AlertDialog shows either a message or a list, so the list wins when both are set.
            if (content != null && items == null) {
                b.setMessage(content);
            }
            if (progress) {
                ProgressBar bar;
                if (progressIndeterminate) {
                    bar = new ProgressBar(context);
                    bar.setIndeterminate(true);
                } else {
                    bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                    bar.setMax(progressMax);
                }
                b.setView(bar);
            }
            // The dialog object is needed by the listeners, so it is made through this holder.
            final MaterialDialog[] holder = new MaterialDialog[1];
            if (items != null) {
                b.setSingleChoiceItems(items, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        holder[0].selectedIndex = which;
                    }
                });
            }
            if (positiveText != null) {
                b.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        MaterialDialog md = holder[0];
                        if (listCallback != null) {
                            int index = md.selectedIndex;
                            CharSequence text = index >= 0 ? items[index] : null;
                            listCallback.onSelection(md, itemView(md, index), index, text);
                        }
                        if (onPositive != null) {
                            onPositive.onClick(md, DialogAction.POSITIVE);
                        }
                        md.dismiss();
                    }
                });
            }
            if (negativeText != null) {
                b.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onNegative != null) {
                            onNegative.onClick(holder[0], DialogAction.NEGATIVE);
                        }
                        holder[0].dismiss();
                    }
                });
            }
            MaterialDialog md = new MaterialDialog(b);
            holder[0] = md;
            md.selectedIndex = selectedIndex;
            md.dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (positiveColorRes != 0) {
                final AlertDialog alert = md.dialog;
                alert.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onShow(DialogInterface d) {
                        Button button = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                        if (button != null) {
                            button.setTextColor(context.getResources().getColor(positiveColorRes));
                        }
                    }
                });
            }
            return md;
        }

        public MaterialDialog show() {
            MaterialDialog md = build();
            md.show();
            return md;
        }

        /** The list row of the given item if it is on screen, else null. */
        private static View itemView(MaterialDialog md, int index) {
            ListView list = md.dialog.getListView();
            if (list == null || index < 0) {
                return null;
            }
            return list.getChildAt(index - list.getFirstVisiblePosition());
        }
    }
}
