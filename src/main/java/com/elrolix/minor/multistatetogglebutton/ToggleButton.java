package com.elrolix.minor.multistatetogglebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A horizontal row of buttons holding one selected value. Subclasses build the buttons and call
 * setValue; every value change is reported to the listener.
 */
public class ToggleButton extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChanged(int value);
    }

    private OnValueChangedListener listener;

    public ToggleButton(Context context) {
        super(context);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Called by setValue after the selection has changed, whether the user or the code set it.
     */
    public void setValue(int value) {
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    public int getValue() {
        return -1;
    }
}
