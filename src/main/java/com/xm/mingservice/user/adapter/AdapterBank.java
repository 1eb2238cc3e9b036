/*
 * Fills an item_bank row with a bank card's account, phone, bank name and card number, one text
 * view per field.
 */
package com.xm.mingservice.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserBankcard;

public class AdapterBank extends BaseQuickAdapter<UserBankcard, BaseViewHolder> {

    public AdapterBank() {
        super(R.layout.item_bank);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserBankcard bank) {
        // Appending "" turns a null field into the text "null" instead of passing null to the
        // view.
        holder.setText(R.id.tv_username, bank.getAccount() + "");
        holder.setText(R.id.tv_phone, bank.getPhone() + "");
        holder.setText(R.id.tv_name, bank.getBankName() + "");
        holder.setText(R.id.tv_number, bank.getCardNo() + "");
    }
}
