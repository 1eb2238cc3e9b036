/*
 * Builds list dialogs from the one dialog_list layout: create sets the title and attaches the
 * adapter to rcv_view, then show displays the dialog at full width. showCoupon reports a claimed
 * coupon through onSure and a close through onCancle. showSelectBankList keeps at most one card
 * ticked in the given list and reports it when tv_sure is pressed. Each dialog is dismissed before
 * its callback runs.
 */
package com.xm.mingservice.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.unis.baselibs.utils.DialogUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Coupon;
import com.xm.mingservice.bean.UserBankcard;
import com.xm.mingservice.coupon.AdapterCoupon;
import com.xm.mingservice.user.adapter.AdapterSelBank;

import java.util.List;

/**
 * List dialogs (layout dialog_list): coupons to claim, and bank cards to choose from.
 */
public class UtilDialog {

    /**
     * Callback for showSelectBankList; showCoupon takes the DialogUtils callback type instead.
     */
    public interface IdialogCallback {
        void onSure(Object object);

        void onCancle(Object object);
    }

    /**
     * Returns a new instance on each call; the class holds no state, so any instance works the
     * same.
     */
    public static UtilDialog getInstance() {
        return new UtilDialog();
    }

    private Dialog create(Context context, String title, RecyclerView.Adapter adapter) {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because a window feature can't be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        RecyclerView list = dialog.findViewById(R.id.rcv_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        return dialog;
    }

    private void show(Dialog dialog) {
        dialog.show();
        // Set after show(), once the window exists, so the width fills the screen; the height
        // wraps the list.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The claim button of a claimable coupon (status 0) hands it to onSure; tv_sure closes. */
    public void showCoupon(Context context, List<Coupon> list, DialogUtils.IdialogCallback callback) {
        AdapterCoupon adapter = new AdapterCoupon();
        adapter.setNewData(list);
        Dialog dialog = create(context, "领取优惠券", adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                Coupon coupon = adapter.getData().get(position);
                // Taps on other child views, or on coupons whose status isn't 0, are ignored and
                // leave the dialog open.
                if (view.getId() == R.id.iv_btn_sel && coupon.getStatus().intValue() == 0) {
                    dialog.dismiss();
                    callback.onSure(coupon);
                }
            }
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancle(null);
            }
        });
        show(dialog);
    }

    /** A row tap ticks that card; tv_sure hands the ticked card to onSure (onCancle when none is). */
    public void showSelectBankList(Context context, List<UserBankcard> list, IdialogCallback callback) {
        AdapterSelBank adapter = new AdapterSelBank();
        adapter.setNewData(list);
        Dialog dialog = create(context, "选择银行卡", adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Ticks the tapped row and clears every other one, so at most one card is
                // selected; the flags are set on the caller's own card objects.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The first ticked card wins, and a card that came in already ticked can be
                // reported without any tap.
                for (UserBankcard card : list) {
                    if (card.isSelect()) {
                        callback.onSure(card);
                        return;
                    }
                }
                callback.onCancle(null);
            }
        });
        show(dialog);
    }
}
