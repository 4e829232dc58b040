/*
 * Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview, not served by Maven Central):
 * the settings an OptionsPickerView is built from. Only the fields this project sets are here.
 * The stand-in picker uses the context, listener, labels, cyclic flags, texts, text and title
 * colours, backgrounds and cancelable; decorView, textSizeContent, textColorOut, textColorCenter,
 * dividerColor, isDialog, isCenterLabel and itemsVisibleCount are kept but do not change how it
 * looks.
 */
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class PickerOptions {

    public static final int TYPE_PICKER_OPTIONS = 1;

    public OnOptionsSelectListener optionsSelectListener;

    public String label1, label2, label3;
    public boolean cyclic1 = false;
    public boolean cyclic2 = false;
    public boolean cyclic3 = false;

    public ViewGroup decorView;
    public Context context;

    public String textContentConfirm;
    public String textContentCancel;
    public String textContentTitle;

    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;

    public int bgColorWheel = 0xFFFFFFFF;
    public int bgColorTitle = 0xFFF5F5F5;

    public int textSizeContent = 18;
    public int textColorOut = 0xFFA8A8A8;
    public int textColorCenter = 0xFF2A2A2A;
    public int dividerColor = 0xFFD5D5D5;

    public boolean isDialog;
    public boolean cancelable = true;
    public boolean isCenterLabel = false;
    public int itemsVisibleCount = 9;
    /** Whether the second and third columns follow the first; kept, the stand-in does not link them. */
    public boolean linkage = true;
    /** Width of the divider lines; kept but does not change how it looks. */
    public int dividerWidth;

    /** buildType is TYPE_PICKER_OPTIONS; the stand-in has no time picker. */
    public PickerOptions(int buildType) {
    }
}
