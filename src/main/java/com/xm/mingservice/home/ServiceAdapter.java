/*
 * Adapts a flat ServiceItem list to a RecyclerView with two row kinds. Items flagged isTitle
 * become header rows showing their title. All others become rows showing a name and an icon loaded
 * with Glide. Taps on either kind go to the single OnGridClickListener, to setOnTitleClick or
 * setOnClick, with the bound position.
 */
package com.xm.mingservice.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xm.mingservice.R;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter {
    /**
     * Kept as passed rather than copied, so edits to the caller's list appear after a notify call;
     * a null list leaves this null and getItemCount reports 0.
     */
    private List<ServiceItem> data;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Must be set through setOnGridClickListener before any row is tapped, because the click
     * handlers call it without a null check.
     */
    private OnGridClickListener listener;

    public ServiceAdapter(Context context, @NonNull List<ServiceItem> data) {
        this.mContext = context;
        if (data != null) {
            this.data = data;
        }
        inflater = LayoutInflater.from(mContext);
    }

    public List<ServiceItem> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 from getItemViewType gives a header row; any other value gives a content
        // row.
        return viewType == 0 ? new TitleViewHolder(inflater.inflate(R.layout.item_service_header, parent, false)) :
                new FunctionViewHolder(inflater.inflate(R.layout.item_service_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Both handlers capture the position passed to this bind, and that value is what the
        // listener receives.
        if (getItemViewType(position) == 0) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            holder.tvHeader.setText(data.get(position).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.setOnTitleClick(holder.itemView, position);
                }
            });
        } else {
            FunctionViewHolder holder = (FunctionViewHolder) viewHolder;
            ServiceItem item = data.get(position);
            holder.tvContent.setText(item.getName());
            // Glide loads into the recycled ImageView, replacing any image left from an earlier
            // binding.
            Glide.with(mContext).load(item.url).into(holder.ivPic);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.setOnClick(holder.itemView, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Reads isTitle straight from the item: true gives 0 for a header and false gives 1, matching
     * the choice in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).isTitle ? 0 : 1;
    }

    /**
     * Content row holding the name text and the icon image.
     */
    class FunctionViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llBg;
        private TextView tvContent;
        private ImageView ivPic;

        public FunctionViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_content);
            ivPic = view.findViewById(R.id.circle);
            llBg = view.findViewById(R.id.ll_bg);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeader;

        public TitleViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tv_header);
        }
    }

    /**
     * setOnClick receives taps on content rows and setOnTitleClick taps on header rows, each with
     * the adapter position.
     */
    public interface OnGridClickListener {
        void setOnClick(View view, int position);

        void setOnTitleClick(View view, int position);
    }

    public void setOnGridClickListener(OnGridClickListener listener) {
        this.listener = listener;
    }
}
