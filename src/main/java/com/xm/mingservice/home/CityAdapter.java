/*
 * Shows a flat list of CityItem rows in a RecyclerView, where rows flagged isTitle render as
 * section headers and the rest as clickable entries. getItemViewType gives each row a view type,
 * and onCreateViewHolder and onBindViewHolder branch on that same value to pick the layout and the
 * holder cast. The list can be swapped with setData, but the adapter never notifies itself, so
 * callers must call notifyDataSetChanged afterwards. Entry clicks go to the listener set through
 * setOnGridClickListener, along with the bound position.
 */
package com.xm.mingservice.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.mingservice.R;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, not copied, so edits the caller makes to this list show up after the next
     * notify.
     */
    private List<CityItem> data;
    private LayoutInflater inflater;
    private Context mContext;
    private OnGridClickListener listener;

    public CityAdapter(Context mContext, @NonNull List<CityItem> mData) {
        this.mContext = mContext;
        // A null list is ignored, which leaves data null; getItemCount then reports 0 rows.
        if(null != mData)
            this.data = mData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the shown list without a notify call; a null argument keeps the current list.
     */
    public void setData(List<CityItem> mData){
        if(null != mData)
            this.data = mData;
    }

    /**
     * Returns the row at pos in the list shown now, or null when no list is set.
     */
    public CityItem getData(int pos){
        if(data != null)
            return data.get(pos);
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new TitleViewHolder(inflater.inflate(R.layout.item_city_header, parent, false));
        } else {
            return new FunctionViewHolder(inflater.inflate(R.layout.item_city_content, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == 0){
            TitleViewHolder titleHolder = (TitleViewHolder)holder;
            // Header rows show only their title and get no click handler, so a header can never be
            // picked.
            titleHolder.tvHeader.setText(data.get(position).getTitle());
        }else{
            FunctionViewHolder functionHolder = (FunctionViewHolder)holder;
            CityItem item = data.get(position);
            functionHolder.tvContent.setText(item.getName());
            // The position passed on is the one captured when this row was bound.
            functionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.setOnClick(functionHolder.itemView, position);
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
        // 0 selects the header layout and TitleViewHolder, 1 the content layout and
        // FunctionViewHolder.
        return data.get(position).isTitle ? 0 : 1;
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder{
        private TextView tvContent;
        private LinearLayout llBg;

        public FunctionViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tv_content);
            llBg = view.findViewById(R.id.ll_bg);
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder{
        private TextView tvHeader;
        public TitleViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tv_header);
        }
    }

    /**
     * Callback for entry clicks; pos indexes whatever list setData last gave the adapter.
     */
    public interface OnGridClickListener{
        void setOnClick(View view, int pos);
    }

    public void setOnGridClickListener(OnGridClickListener listener){
        this.listener = listener;
    }
}
