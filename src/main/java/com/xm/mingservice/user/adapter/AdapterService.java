package com.xm.mingservice.user.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;

public class AdapterService extends BaseQuickAdapter<String, BaseViewHolder> {

    public AdapterService() {
        super(R.layout.item_service);
    }

    @Override
    protected void convert(BaseViewHolder holder, String text) {

        // Entries have the form "label=value"; only the value is shown
        holder.setText(R.id.tv_content, "");
        if (!TextUtils.isEmpty(text) && text.contains("=")) {
            String[] content = text.split("=");

            // Only a single "=" is handled. "a=b=c" or a trailing "a=" leaves the row empty.
            if (content.length == 2) {
                holder.setText(R.id.tv_content, content[1] + "");
            }
        }
    }
}
