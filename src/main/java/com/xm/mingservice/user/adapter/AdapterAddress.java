/*
 * Binds each OrderAddress to an item_address row with name, phone and area plus detail. It labels
 * the row whose id matches the default address id saved in preferences under "ADDRESS_ID". That
 * preference is read again on every bind. Edit and delete icons are registered as child click
 * targets.
 */
package com.xm.mingservice.user.adapter;

import android.text.TextUtils;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.OrderAddress;

public class AdapterAddress extends BaseQuickAdapter<OrderAddress, BaseViewHolder> {

    public AdapterAddress() {
        super(R.layout.item_address);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderAddress address) {
        holder.setText(R.id.tv_name, address.getUserName() + "");
        holder.setText(R.id.tv_phone, address.getUserTelephone() + "");
        holder.setText(R.id.tv_detail, address.getArea() + "" + address.getDetail());

        String aid = SPUtils.getInstance().getString("ADDRESS_ID", "");
        // Hidden first so a recycled row that was once the default does not keep the label.
        holder.setGone(R.id.tv_default, false);
        if (!TextUtils.isEmpty(aid)) {
            // A stored value that is not a decimal integer makes Integer.valueOf throw
            // NumberFormatException.
            int defaultId = Integer.valueOf(aid);
            if (defaultId == address.getId()) {
                Log.d("AdapterAddress","======11======"+aid);
                holder.setGone(R.id.tv_default, true);
            }
        }

        holder.addOnClickListener(R.id.iv_edit);
        holder.addOnClickListener(R.id.iv_del);
    }
}
