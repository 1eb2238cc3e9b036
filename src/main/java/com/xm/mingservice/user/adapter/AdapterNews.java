/*
 * Binds each Message.Msg to an item_news row with title, content and time, and shows the iv_read
 * marker unless the message is flagged as read.
 */
package com.xm.mingservice.user.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Message;

public class AdapterNews extends BaseQuickAdapter<Message.Msg, BaseViewHolder> {

    public AdapterNews() {
        super(R.layout.item_news);
    }

    @Override
    protected void convert(BaseViewHolder holder, Message.Msg msg) {
        holder.setText(R.id.tv_title, msg.getTitle() + "");
        holder.setText(R.id.tv_content, msg.getContent() + "");
        // Only the exact string "1" counts as read and hides the marker; any other value shows it.
        // A null hasRead makes equals throw NullPointerException.
        if(msg.getHasRead().equals("1")){
            holder.setGone(R.id.iv_read, false);
        }else{
            holder.setGone(R.id.iv_read, true);
        }

        holder.setText(R.id.tv_time, DataTimePickUtils.transDateFormat(msg.getCreateTime(), DataTimePickUtils.pattern12, DataTimePickUtils.pattern11) + "");
    }
}
