/*
 * Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview, not served by Maven Central):
 * an options picker shown as a plain Dialog at the bottom of the screen, with a title bar
 * (cancel, title, confirm) and up to three NumberPicker columns. Columns are either linked
 * (setPicker: column 2 lists the children of the row chosen in column 1, column 3 those of
 * column 2) or independent (setNPicker). Confirm calls the PickerOptions listener with the three
 * chosen row indexes (0 for a missing column) and closes the dialog; cancel only closes it.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * Builds no views until show() first creates the dialog, unlike the library, which builds its
 * wheels in the constructor. Until then, setPicker, setNPicker and setSelectOptions only store
 * their lists and indexes, and the first show() applies them.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;

    private boolean linked;
    private List<?> items1;
    private List<? extends List<?>> linked2;
    private List<? extends List<? extends List<?>>> linked3;
    private List<?> items2;
    private List<?> items3;
    private final int[] selected = new int[3];

    private Dialog dialog;
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        this.options = options;
    }

    /**
     * Linked columns: options2Items.get(i) belongs to row i of column 1, and so on. (The list
     * types are wildcards so Kotlin ArrayLists of a subtype of T can be passed.)
     */
    public void setPicker(List<? extends T> options1Items,
                          List<? extends List<? extends T>> options2Items,
                          List<? extends List<? extends List<? extends T>>> options3Items) {
        linked = true;
        items1 = options1Items;
        linked2 = options2Items;
        linked3 = options3Items;
        refreshWheels();
    }

    /** Independent columns. */
    public void setNPicker(List<? extends T> options1Items, List<? extends T> options2Items,
                           List<? extends T> options3Items) {
        linked = false;
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        refreshWheels();
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refreshWheels();
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog(options.context);
        }
        refreshWheels();
        dialog.show();
    }

    private Dialog createDialog(Context context) {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(true);
        d.setCanceledOnTouchOutside(options.cancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(options.bgColorTitle);

        Button cancel = new Button(context);
        cancel.setBackgroundColor(0);
        cancel.setText(options.textContentCancel != null ? options.textContentCancel : "Cancel");
        cancel.setTextColor(options.textColorCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(options.textContentTitle != null ? options.textContentTitle : "");
        title.setTextColor(options.textColorTitle);

        Button confirm = new Button(context);
        confirm.setBackgroundColor(0);
        confirm.setText(options.textContentConfirm != null ? options.textContentConfirm : "OK");
        confirm.setTextColor(options.textColorConfirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (options.optionsSelectListener != null) {
                    options.optionsSelectListener.onOptionsSelect(
                            wheelValue(0), wheelValue(1), wheelValue(2), v);
                }
            }
        });

        titleBar.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(confirm, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheelRow.setBackgroundColor(options.bgColorWheel);
        boolean[] cyclic = {options.cyclic1, options.cyclic2, options.cyclic3};
        for (int i = 0; i < 3; i++) {
            final int column = i;
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheel.setTag(cyclic[i]);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    selected[column] = newVal;
                    if (linked && column < 2) {
                        // Children of the new row start at their first entry.
                        for (int c = column + 1; c < 3; c++) {
                            selected[c] = 0;
                        }
                        refreshWheels(column + 1);
                    }
                }
            });
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }

        root.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(wheelRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        d.setContentView(root);

        Window window = d.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(options.bgColorWheel));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return d;
    }

    private int wheelValue(int column) {
        NumberPicker wheel = wheels[column];
        return wheel != null && wheel.getVisibility() == View.VISIBLE ? wheel.getValue() : 0;
    }

    /** The rows of one column for the current selection, or null when the column is unused. */
    private List<?> columnItems(int column) {
        if (column == 0) {
            return items1;
        }
        if (!linked) {
            return column == 1 ? items2 : items3;
        }
        if (column == 1) {
            return pick(linked2, selected[0]);
        }
        List<? extends List<?>> children = pick(linked3, selected[0]);
        return pick(children, selected[1]);
    }

    private static <E> E pick(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private String[] labels() {
        return new String[]{options.label1, options.label2, options.label3};
    }

    private void refreshWheels() {
        refreshWheels(0);
    }

    /** Loads the rows of the columns from firstColumn on into their wheels. */
    private void refreshWheels(int firstColumn) {
        if (dialog == null) {
            return;
        }
        String[] labels = labels();
        for (int column = firstColumn; column < 3; column++) {
            NumberPicker wheel = wheels[column];
            List<?> items = columnItems(column);
            if (items == null || items.isEmpty()) {
                wheel.setVisibility(View.GONE);
                selected[column] = 0;
                continue;
            }
            String label = labels[column] == null ? "" : labels[column];
            String[] shown = new String[items.size()];
            for (int i = 0; i < shown.length; i++) {
                // Each row is String.valueOf(item) plus the column label; the library shows
                // getPickerViewText() for items that implement its picker-data interface, which
                // this stub never checks.
                shown[i] = String.valueOf(items.get(i)) + label;
            }
            int index = Math.max(0, Math.min(selected[column], shown.length - 1));
            selected[column] = index;
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(shown.length - 1);
            wheel.setDisplayedValues(shown);
            wheel.setValue(index);
            wheel.setWrapSelectorWheel(Boolean.TRUE.equals(wheel.getTag()));
            wheel.setVisibility(View.VISIBLE);
        }
    }
}
