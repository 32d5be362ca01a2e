/*
 * An EditText that picks its text size from its measured width. onMeasure records the usable
 * width, and both measuring and every text change ask getVariableTextSize for the largest size
 * that fits. That size is applied through setTextSize, which tells the listener only when the size
 * really changes.
 */
package com.vj.calculator;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The calculator's formula and result field. The text shrinks step by step to fit the width, down
 * to a minimum size; the listener hears of each size change.
 */
public class CalculatorEditText extends EditText {

    public interface OnTextSizeChangeListener {
        void onTextSizeChange(TextView textView, float oldSize);
    }

    private final float maximumTextSize;
    private final float minimumTextSize;
    private final float stepTextSize;
    private final Paint tempPaint = new Paint();
    private OnTextSizeChangeListener onTextSizeChangeListener;
    /**
     * Width inside the padding. It stays -1 until the first measure, and while it is negative the
     * text size is left as it is.
     */
    private int widthConstraint = -1;

    public CalculatorEditText(Context context) {
        this(context, null);
    }

    public CalculatorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CalculatorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maximumTextSize = getTextSize();
        minimumTextSize = maximumTextSize / 2;
        // With a 48 px start size, the minimum is 24 and the step 8, so sizes go 48, 40, 32, 24.
        // If the gap is under 3 px, the step is 1.
        stepTextSize = Math.max(1, (maximumTextSize - minimumTextSize) / 3);
        setCursorVisible(false);
    }

    public void setOnTextSizeChangeListener(OnTextSizeChangeListener listener) {
        onTextSizeChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Recorded first, so the size chosen after measuring fits this pass's width.
        widthConstraint = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(getText().toString()));
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getVariableTextSize(text.toString()));
    }

    @Override
    public void setTextSize(int unit, float size) {
        final float oldTextSize = getTextSize();
        super.setTextSize(unit, size);
        // The listener gets the previous size, and is skipped when the size did not change.
        if (onTextSizeChangeListener != null && getTextSize() != oldTextSize) {
            onTextSizeChangeListener.onTextSizeChange(this, oldTextSize);
        }
    }

    /**
     * The largest size, in steps from the maximum, at which the text fits the measured width.
     */
    public float getVariableTextSize(String text) {
        // If this runs before the constructor body has set the fields (for example from the
        // superclass constructor), both sizes are still 0. The early return then keeps tempPaint,
        // still null at that point, unused.
        if (widthConstraint < 0 || maximumTextSize <= minimumTextSize) {
            return getTextSize();
        }
        tempPaint.set(getPaint());
        float size = maximumTextSize;
        while (size > minimumTextSize) {
            tempPaint.setTextSize(size);
            if (tempPaint.measureText(text) <= widthConstraint) {
                break;
            }
            // Math.max makes the last step land on the minimum. Once there, the loop stops without
            // measuring, so text too wide even at the minimum still gets the minimum.
            size = Math.max(size - stepTextSize, minimumTextSize);
        }
        return size;
    }
}
