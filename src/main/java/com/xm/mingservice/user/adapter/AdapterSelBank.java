/*
 * Shows bank cards as item_bank_sel rows with bank name, card number and a checkbox that follows
 * each card's selected flag.
 */
package com.xm.mingservice.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserBankcard;

public class AdapterSelBank extends BaseQuickAdapter<UserBankcard, BaseViewHolder> {

    public AdapterSelBank() {
        super(R.layout.item_bank_sel);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserBankcard bank) {
        holder.setText(R.id.tv_name, bank.getBankName() + "");
        holder.setText(R.id.tv_number, bank.getCardNo() + "");

        // Both states are set explicitly so a recycled row does not keep another card's tick.
        if (bank.isSelect()) {
            holder.setChecked(R.id.cb_default, true);
        } else {
            holder.setChecked(R.id.cb_default, false);
        }
    }
}
