/*
 * Shows a mixed list of section headers and service rows, where each service row has a quantity
 * stepper. getItemViewType reads isTitle from each ClothesItem and returns 0 for a header or 1 for
 * a service. onCreateViewHolder and onBindViewHolder use the same two numbers to pick the layout
 * and the holder. The adapter keeps the caller's list object itself, so counts written by the
 * stepper land in that list and can be read back through getData. After each change it calls
 * setOnFresh on the listener given to setOnGridClickListener.
 */
package com.xm.mingservice.services.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.unis.baselibs.view.AmountZeroView;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.services.ClothesItem;

import java.util.HashMap;
import java.util.List;

public class ClothesAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<ClothesItem> data;
    private OnGridClickListener listener;
    HashMap<Integer,Integer> map = new HashMap<>();

    /**
     * A null list leaves data unset, and getItemCount then reports zero rows.
     */
    public ClothesAdapter(Context mContext, @NonNull List<ClothesItem> list) {
        this.mContext = mContext;
        if (list != null) {
            this.data = list;
        }
        inflater = LayoutInflater.from(mContext);
    }

    public List<ClothesItem> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the header layout, and any other type inflates the service row; this
        // must stay in step with getItemViewType.
        return viewType == 0 ? new TitleViewHolder(inflater.inflate(R.layout.item_clothes_header, parent, false)) :
                new FunctionViewHolder(inflater.inflate(R.layout.item_clothes_right, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is cast by view type, so a type-0 position always arrives with a
        // TitleViewHolder and every other position with a FunctionViewHolder.
        if (getItemViewType(position) == 0) {
            ((TitleViewHolder) holder).tvHeader.setText(data.get(position).getTitle());
        } else {
            FunctionViewHolder mHolder = (FunctionViewHolder) holder;
            ClothesItem item = data.get(position);
            CategoryAttribute cate = item.getCate();

            mHolder.tvName.setText(cate.getName());
            mHolder.tvValue.setText(cate.getCostPrice().stripTrailingZeros().toPlainString() + "");
            mHolder.tvUnit.setText("元/" + cate.getUnit());
            mHolder.tvShopNum.setText("已售 " + cate.getSaleNum());

            // The picture comes from the ClothesItem's own url field, not from its
            // CategoryAttribute.
            Glide.with(mContext).load(item.url).into(mHolder.ivPic);
            // The stepper is seeded from the stored count on every bind, so a recycled row shows
            // the count of the item now bound to it.
            mHolder.amount.setAmount(item.getCount());
            mHolder.amount.setGoods_storage(50);
            Log.d("count", position + "========" + item.getCount());
            // 数量变化时记录并通知刷新
            mHolder.amount.setOnAmountChangeListener(new AmountZeroView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    Log.d("count", position + "====amount====" + amount);
                    item.setCount(amount);
                    listener.setOnFresh();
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
        // Every entry must be non-null, because isTitle is read directly from each one.
        return data.get(position).isTitle ? 0 : 1;
    }

    public void setOnGridClickListener(OnGridClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of the adapter, which receives a call after every quantity change.
     */
    public interface OnGridClickListener {
        void setOnFresh();
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvHeader;

        public TitleViewHolder(View view) {
            super(view);
            tvHeader = view.findViewById(R.id.tv_header);
        }
    }

    // 右侧服务条目
    class FunctionViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvValue, tvUnit, tvShopNum;
        private LinearLayout llBg;
        private ImageView ivPic;
        private AmountZeroView amount;

        public FunctionViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvValue = view.findViewById(R.id.tv_value);
            tvUnit = view.findViewById(R.id.tv_unit);
            tvShopNum = view.findViewById(R.id.tv_shop_num);
            ivPic = view.findViewById(R.id.iv_default);
            amount = view.findViewById(R.id.amount_view);
        }
    }


}
