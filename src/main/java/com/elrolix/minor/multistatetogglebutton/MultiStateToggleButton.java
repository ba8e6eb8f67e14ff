package com.elrolix.minor.multistatetogglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.elrolix.minor.R;

import java.util.ArrayList;

/**
 * Toggle with one button per text of the "values" array attribute; exactly one is selected at a
 * time. Selecting a button, by a tap or by setValue, reports the new index to the listener.
 */
public class MultiStateToggleButton extends ToggleButton {

    private final ArrayList<Button> buttons = new ArrayList<>();
    private int value = -1;

    public MultiStateToggleButton(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public MultiStateToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // The attribute id is looked up by name: attr ids are given by aapt, not by R.java.
        int valuesAttr = context.getResources().getIdentifier("values", "attr", context.getPackageName());
        if (valuesAttr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{valuesAttr});
            CharSequence[] texts = a.getTextArray(0);
            a.recycle();
            if (texts != null) {
                setElements(texts);
            }
        }
    }

    /**
     * Replaces the buttons with one per text; nothing is selected afterwards.
     */
    public void setElements(CharSequence[] texts) {
        removeAllViews();
        buttons.clear();
        value = -1;
        for (int i = 0; i < texts.length; i++) {
            final int position = i;
            Button button = new Button(getContext());
            button.setText(texts[i]);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setValue(position);
                }
            });
            addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            buttons.add(button);
        }
        refreshStates();
    }

    /**
     * Selects the button at position (deselecting the others), then tells the listener.
     */
    @Override
    public void setValue(int position) {
        value = position;
        refreshStates();
        super.setValue(position);
    }

    @Override
    public int getValue() {
        return value;
    }

    private void refreshStates() {
        for (int i = 0; i < buttons.size(); i++) {
            boolean selected = i == value;
            Button button = buttons.get(i);
            button.setSelected(selected);
            button.setBackgroundColor(ContextCompat.getColor(getContext(), selected ? R.color.colorParent : R.color.mstb_gray));
            button.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.white : R.color.black));
        }
    }
}
