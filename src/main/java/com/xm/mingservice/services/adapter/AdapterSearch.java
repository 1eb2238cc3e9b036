/*
 * Shows each search string in its own item_search_value row. Appending "" makes a null entry
 * appear as the text "null".
 */
package com.xm.mingservice.services.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xm.mingservice.R;

/**
 * Describe: 搜索适配器
 */
public class AdapterSearch extends BaseQuickAdapter<String, BaseViewHolder> {
    public AdapterSearch() {
        super(R.layout.item_search_value);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item + "");
    }
}
