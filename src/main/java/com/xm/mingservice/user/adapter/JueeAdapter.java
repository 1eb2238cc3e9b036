/*
 * Shows a flat list of FunctionItem entries in a RecyclerView, where entries flagged isTitle
 * render as header rows and all others as selectable content cells. getItemViewType maps each
 * entry to type 0 or 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Taps on content cells go to the listener registered through setOnGridClickListener,
 * which receives the tapped view and its position.
 */
package com.xm.mingservice.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.mingservice.R;
import com.xm.mingservice.user.ruzhu.FunctionItem;

import java.util.List;

public class JueeAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is stored by reference. It stays null when the constructor receives null,
     * and getItemCount then reports zero items.
     */
    private List<FunctionItem> data;
    private Context mContext;
    private LayoutInflater mInflater;

    private OnGridClickListener mOnItemClickListener;

    public JueeAdapter(Context context, @NonNull List<FunctionItem> data) {
        this.mContext = context;
        if (data != null) {
            this.data = data;
        }
        mInflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns 0 for title entries. Every other type, including 1, gets the
        // content layout.
        if (viewType == 0) {
            return new TitleViewHolder(mInflater.inflate(R.layout.item_title_header, parent, false));
        } else {
            return new FunctionViewHolder(mInflater.inflate(R.layout.item_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 0) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            FunctionItem item = data.get(position);
            titleHolder.tvHeader.setText(item.getTitle());
        } else {
            final FunctionViewHolder mHolder = (FunctionViewHolder) holder;
            FunctionItem mItem = data.get(position);
            mHolder.tvContent.setText(mItem.getName());
            // Selected cells get the blue rounded background with white text. Both branches set
            // the text colour and the background, so a recycled holder never keeps the previous
            // item's look.
            if (mItem.isSelect) {
                mHolder.llBg.setBackgroundResource(R.drawable.blue_radius_bg10);
                mHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                mHolder.tvContent.setTextColor(mContext.getResources().getColor(R.color.litle_black));
                mHolder.llBg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }

            // The handler is reinstalled on each bind and reports the position captured when this
            // holder was bound.
            mHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.setOnClick(mHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView asks only for positions below getItemCount, so data is non-null here. For
        // example, a list of [title, item, item] yields types 0, 1, 1.
        return data.get(position).isTitle ? 0 : 1;
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private LinearLayout llBg;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            llBg = itemView.findViewById(R.id.ll_bg);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeader;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tv_header);
        }
    }

    /**
     * Callback for content-cell taps. Title rows never invoke it because onBindViewHolder attaches
     * click handling only in the content branch.
     */
    public interface OnGridClickListener {
        void setOnClick(View view, int position);
    }

    public void setOnGridClickListener(OnGridClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
