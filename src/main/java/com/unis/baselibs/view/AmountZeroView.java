package com.unis.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The quantity stepper that starts at and may go down to 0 (AmountZeroView.OnAmountChangeListener
 * is the inherited AmountView.OnAmountChangeListener).
 */
public class AmountZeroView extends AmountView {
    public AmountZeroView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
