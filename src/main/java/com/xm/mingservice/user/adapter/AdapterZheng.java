/*
 * Shows each UserCert as an item_zheng row with its name and an icon chosen from its status
 * string.
 */
package com.xm.mingservice.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserCert;

public class AdapterZheng extends BaseQuickAdapter<UserCert, BaseViewHolder> {

    public AdapterZheng() {
        super(R.layout.item_zheng);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserCert cert) {
        holder.setText(R.id.tv_name, cert.getName() + "");

        // Status is matched as text from "0" to "3", each picking a different ic_auth icon, with
        // "1" meaning under review. Any other value leaves the icon unchanged, and a null status
        // makes the switch throw NullPointerException.
        switch (cert.getStatus()){
            case "0":
                holder.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_false);
                break;
            case "1"://审核中
                holder.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_apply);
                break;
            case "2":
                holder.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_true);
                break;
            case "3":
                holder.setImageResource(R.id.iv_auth, R.mipmap.ic_auth_back);
                break;
        }
    }
}
