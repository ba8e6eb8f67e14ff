package com.elrolix.minor.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.R;

/**
 * The common screen of the set and confirm pattern activities: a message, the pattern grid, a
 * fingerprint icon and two buttons (layout pl_base_pattern_activity).
 */
public class BasePatternActivity extends AppCompatActivity {

    /** How long a wrong pattern stays on screen before the grid is cleared. */
    protected static final long CLEAR_PATTERN_DELAY_MILLI = 2000;

    protected TextView mMessageText;
    protected PatternView mPatternView;
    protected LinearLayout mButtonContainer;
    protected Button mLeftButton;
    protected Button mRightButton;
    protected ImageView mFingerPrint;

    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            mPatternView.clearPattern();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_base_pattern_activity);
        mMessageText = findViewById(R.id.pl_message_text);
        mPatternView = findViewById(R.id.pl_pattern);
        mButtonContainer = findViewById(R.id.pl_button_container);
        mLeftButton = findViewById(R.id.pl_left_button);
        mRightButton = findViewById(R.id.pl_right_button);
        mFingerPrint = findViewById(R.id.finger_print);
    }

    protected void removeClearPatternRunnable() {
        mPatternView.removeCallbacks(clearPatternRunnable);
    }

    protected void postClearPatternRunnable() {
        removeClearPatternRunnable();
        mPatternView.postDelayed(clearPatternRunnable, CLEAR_PATTERN_DELAY_MILLI);
    }

    /**
     * The user is let in (a confirmed pattern or fingerprint): the caller gets RESULT_OK and opens
     * its main screen.
     */
    public void openMainTab() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
