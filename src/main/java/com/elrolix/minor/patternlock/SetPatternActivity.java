package com.elrolix.minor.patternlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import com.elrolix.minor.R;

/**
 * Sets a new unlock pattern in two draws: the pattern is drawn (at least MIN_PATTERN_SIZE dots)
 * and Continue pressed, then drawn again and Confirm pressed. Only then is it stored and RESULT_OK
 * returned; Cancel returns RESULT_CANCELED.
 */
public class SetPatternActivity extends BasePatternActivity implements PatternView.OnPatternListener {

    /** The first draw, kept until the second one is compared with it; null before it. */
    private List<PatternView.Cell> mFirstPattern = null;
    /** False while the first draw is taken, true once Continue has been pressed. */
    private boolean mConfirming = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.set_pattern_title);
        mPatternView.setOnPatternListener(this);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mConfirming && mFirstPattern != null) {
                    // Redraw the first pattern.
                    mFirstPattern = null;
                    showDrawStage();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mConfirming) {
                    mConfirming = true;
                    mPatternView.clearPattern();
                    mMessageText.setText(R.string.pl_confirm_pattern);
                    mLeftButton.setText(R.string.pl_cancel);
                    mRightButton.setText(R.string.pl_confirm);
                    mRightButton.setEnabled(false);
                } else {
                    PatternLockUtils.setPattern(mFirstPattern, SetPatternActivity.this);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        showDrawStage();
    }

    private void showDrawStage() {
        mConfirming = false;
        mPatternView.clearPattern();
        mMessageText.setText(R.string.pl_draw_pattern);
        mLeftButton.setText(R.string.pl_cancel);
        mRightButton.setText(R.string.pl_continue);
        mRightButton.setEnabled(false);
    }

    @Override
    public void onPatternStart() {
        removeClearPatternRunnable();
        mPatternView.setDisplayMode(PatternView.DisplayMode.Correct);
        mMessageText.setText(R.string.pl_recording_pattern);
        mRightButton.setEnabled(false);
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        if (!mConfirming) {
            if (pattern.size() < PatternLockUtils.MIN_PATTERN_SIZE) {
                mMessageText.setText(getString(R.string.pl_pattern_too_short, PatternLockUtils.MIN_PATTERN_SIZE));
                mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                return;
            }
            mFirstPattern = new ArrayList<>(pattern);
            mMessageText.setText(R.string.pl_pattern_recorded);
            mLeftButton.setText(R.string.pl_redraw);
            mRightButton.setEnabled(true);
        } else if (pattern.equals(mFirstPattern)) {
            mMessageText.setText(R.string.pl_pattern_confirmed);
            mRightButton.setEnabled(true);
        } else {
            mMessageText.setText(R.string.pl_wrong_pattern);
            mPatternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            postClearPatternRunnable();
        }
    }
}
