/*
 * Shows one coupon's details and the service items it applies to, and opens an item's detail
 * screen on tap. initView reads the CouponUser passed under "bean" and fills the header text
 * views. It then requests the applicable items, using the coupon's cateType and limitItems, under
 * request code 101. onSuccess fills the AdapterValue list, and a row tap passes that
 * CategoryAttribute to SelectDetailActivity under "bean".
 */
package com.xm.mingservice.coupon;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DataTimePickUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.CouponUser;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.services.SelectDetailActivity;
import com.xm.mingservice.services.adapter.AdapterValue;

import java.util.List;

/*
 * 优惠券适用项目
 * */
public class CouponValueActivity extends BaseActivity {

    private RecyclerView listview;
    private AdapterValue adapter;

    private TextView tvTiTle;
    private TextView tvSubTiTle;
    private TextView tvTime;
    private TextView tvMoney;

    /**
     * Set once in initView. It is null when the extra is missing, in which case the header stays
     * empty and no request is sent.
     */
    private CouponUser item;

    @Override
    protected int layoutId() {
        return R.layout.activity_coupon_value;
    }

    @Override
    protected void initView() {
        listview = findViewById(R.id.rcv_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterValue();
        listview.setAdapter(adapter);

        tvTiTle = findViewById(R.id.tv_title);
        tvSubTiTle = findViewById(R.id.tv_sub_title);
        tvTime = findViewById(R.id.tv_time);
        tvMoney = findViewById(R.id.tv_money);
        item = (CouponUser) getIntent().getSerializableExtra("bean");
        if(item!=null){
            // Prefixing with an empty string turns a null field into the text "null" instead of
            // throwing.
            tvTiTle.setText(""+item.getCouponName());
            tvSubTiTle.setText(""+item.getDescr());
            // Each date is converted from DataTimePickUtils.pattern3 to pattern13, and the start
            // and end dates are joined with a hyphen.
            tvTime.setText(DataTimePickUtils.transDateFormat(item.getStartTime(),DataTimePickUtils.pattern3,DataTimePickUtils.pattern13)+"-"+DataTimePickUtils.transDateFormat(item.getEndTime(),DataTimePickUtils.pattern3,DataTimePickUtils.pattern13));
            tvMoney.setText(""+item.getDiscount());
            // limitItems is passed as the itemId argument of the request.
            initData(item.getCateType(),item.getLimitItems());

        }


    }

    private void initData(String cateType ,String itemId) {

        // Integer.valueOf throws NumberFormatException when cateType is null or not a decimal
        // integer, so the coupon's cateType must hold a numeric string.
        doHttp(101, RetrofitHelper.getApiService().getCouponValue(Integer.valueOf(cateType), itemId), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestType, DataBean dataBean, String msg) {
        super.onSuccess(requestType, dataBean, msg);
        switch (requestType) {
            case 101:
                TypeToken<List<CategoryAttribute>> listType = new TypeToken<List<CategoryAttribute>>() {
                };
                List<CategoryAttribute> attrList = BaseBean.fromListJson(dataBean.getData(), listType);
                // A null or empty response leaves the list as it was; this screen has no empty
                // placeholder.
                if (attrList != null && attrList.size() > 0) {
                    adapter.setNewData(attrList);
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {


            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The tapped row's CategoryAttribute is sent under the same "bean" key this screen
                // itself reads its coupon from.
                CategoryAttribute categoryAttribute = adapter.getData().get(i);
                Intent intent = new Intent(CouponValueActivity.this, SelectDetailActivity.class);
                intent.putExtra("bean", categoryAttribute);
                startActivity(intent);
            }
        });

    }


}
