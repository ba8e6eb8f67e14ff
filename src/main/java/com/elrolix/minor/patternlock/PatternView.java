package com.elrolix.minor.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A 3x3 pattern lock grid. The user draws a pattern by dragging over the dots; each dot joins the
 * pattern once. When the finger is lifted the listener receives the pattern as a list of cells.
 * The published pattern view library needs the old support library, so this minimal view stands
 * in the app's own package.
 */
public class PatternView extends View {

    public static final int SIZE = 3;

    /** How the drawn pattern is coloured: while drawing or right, or after a wrong one. */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternDetected(List<Cell> pattern);
    }

    /** One dot of the grid. */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * SIZE + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    private final ArrayList<Cell> mPattern = new ArrayList<>();
    private final boolean[][] mSelected = new boolean[SIZE][SIZE];
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener mListener;
    private DisplayMode mDisplayMode = DisplayMode.Correct;
    private boolean mInStealthMode = false;
    private boolean mInputEnabled = true;
    private float mTouchX = -1, mTouchY = -1;
    private boolean mDrawing = false;

    private final int mRegularColor = Color.GRAY;
    private final int mSuccessColor = Color.rgb(0x15, 0x65, 0xC0);
    private final int mErrorColor = Color.rgb(0xF4, 0x51, 0x1E);

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        mDisplayMode = displayMode;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        mInStealthMode = inStealthMode;
        invalidate();
    }

    public void setInputEnabled(boolean inputEnabled) {
        mInputEnabled = inputEnabled;
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            java.util.Arrays.fill(row, false);
        }
        mDisplayMode = DisplayMode.Correct;
        mDrawing = false;
        invalidate();
    }

    public List<Cell> getPattern() {
        return Collections.unmodifiableList(new ArrayList<>(mPattern));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A square grid as large as the smaller side allows.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) height = width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) width = height;
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * SIZE) / 2f + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * SIZE) / 2f + cellSize() * (row + 0.5f);
    }

    /** The cell whose hit circle holds the point, or null. */
    private Cell cellAt(float x, float y) {
        float radius = cellSize() / 3f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerX(column), dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) return new Cell(row, column);
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (cell == null || mSelected[cell.getRow()][cell.getColumn()]) return;
        // A dot that lies exactly between the last dot and this one joins first, as on a phone lock.
        if (!mPattern.isEmpty()) {
            Cell last = mPattern.get(mPattern.size() - 1);
            int dRow = cell.getRow() - last.getRow(), dColumn = cell.getColumn() - last.getColumn();
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
                Cell middle = new Cell(last.getRow() + dRow / 2, last.getColumn() + dColumn / 2);
                if (!mSelected[middle.getRow()][middle.getColumn()]) {
                    mSelected[middle.getRow()][middle.getColumn()] = true;
                    mPattern.add(middle);
                }
            }
        }
        mSelected[cell.getRow()][cell.getColumn()] = true;
        mPattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mInputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                mDrawing = true;
                if (mListener != null) mListener.onPatternStart();
                addCell(cellAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                addCell(cellAt(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                addCell(cellAt(event.getX(), event.getY()));
                mDrawing = false;
                if (mListener != null && !mPattern.isEmpty()) mListener.onPatternDetected(getPattern());
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int activeColor = mDisplayMode == DisplayMode.Wrong ? mErrorColor : mSuccessColor;
        boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
        if (showPath && !mPattern.isEmpty()) {
            mPathPaint.setColor(activeColor);
            mPathPaint.setStrokeWidth(size / 20f);
            for (int i = 1; i < mPattern.size(); i++) {
                Cell a = mPattern.get(i - 1), b = mPattern.get(i);
                canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), mPathPaint);
            }
            if (mDrawing && mTouchX >= 0) {
                Cell last = mPattern.get(mPattern.size() - 1);
                canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), mTouchX, mTouchY, mPathPaint);
            }
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean active = showPath && mSelected[row][column];
                mDotPaint.setColor(active ? activeColor : mRegularColor);
                canvas.drawCircle(centerX(column), centerY(row), active ? size / 7f : size / 14f, mDotPaint);
            }
        }
    }
}
