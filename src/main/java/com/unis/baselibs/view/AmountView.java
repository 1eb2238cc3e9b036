/*
 * Builds the stepper in code as three TextViews in a row, in the order minus, amount, plus. A
 * click computes the next amount, drops it if it leaves the range from min to the storage limit,
 * and otherwise shows it and tells the listener. setAmount shows any value without a range check.
 */
package com.unis.baselibs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unis.baselibs.utils.UiUtil;

/**
 * A quantity stepper: "-", the amount, "+". The amount stays between 1 and the storage set by
 * setGoods_storage; only the buttons fire the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    /**
     * Lowest amount a click can reach; the public constructor passes 1, and the package-level
     * constructor lets a subclass choose another value.
     */
    private final int min;
    private int amount;
    /**
     * With no limit set, only min stops the buttons; setGoods_storage changes the limit but not
     * the amount already shown.
     */
    private int goodsStorage = Integer.MAX_VALUE;
    private OnAmountChangeListener listener;
    private final TextView btnDecrease;
    private final TextView tvAmount;
    private final TextView btnIncrease;

    public AmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    AmountView(Context context, AttributeSet attrs, int min) {
        super(context, attrs);
        this.min = min;
        amount = min;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnDecrease = addChild("-");
        tvAmount = addChild(String.valueOf(amount));
        btnIncrease = addChild("+");
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    private TextView addChild(String text) {
        TextView child = new TextView(getContext());
        // 8dp padding at the sides and half of it above and below; at density 2 that is 16px by
        // 8px.
        int padding = UiUtil.dp2px(getContext(), 8);
        child.setPadding(padding, padding / 2, padding, padding / 2);
        child.setGravity(Gravity.CENTER);
        child.setText(text);
        addView(child);
        return child;
    }

    public void setGoods_storage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    /** Shows the amount without calling the listener. */
    public void setAmount(int amount) {
        this.amount = amount;
        tvAmount.setText(String.valueOf(amount));
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: min 1, storage 3 and amount 3: plus gives 4, which is dropped; minus gives 2,
        // which is shown and reported. Any view other than the plus button counts as minus.
        int next = v == btnIncrease ? amount + 1 : amount - 1;
        if (next < min || next > goodsStorage) {
            return;
        }
        setAmount(next);
        if (listener != null) {
            // The listener receives this view and the new amount.
            listener.onAmountChange(this, amount);
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
