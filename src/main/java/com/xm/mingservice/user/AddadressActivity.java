/*
 * Lets the user create a new service address, or edit one passed in as the "address" extra, then
 * saves it through the API and returns result code 200 to the caller. initView fills the form from
 * that bean or, for a new address, from the area, area code and coordinates kept in SPUtils
 * preferences. Tapping the area opens IndoorLocationActivity, whose result replaces the area text,
 * coordinates and area code. The add button sends request 101 (add) or 102 (edit), depending on
 * whether a bean was passed. onSuccess then closes the screen, and stores the address as the
 * default in preferences when the checkbox is ticked.
 */
package com.xm.mingservice.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.OrderAddress;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.location.IndoorLocationActivity;
import com.xm.mingservice.view.PropertiesUtil;

import java.math.BigDecimal;

public class AddadressActivity extends BaseActivity {
    @Override
    protected int layoutId() {
        return R.layout.activity_add_address;
    }

    private TextView tvName;
    private EditText tvPhone;
    private EditText tvDetail;
    private RadioGroup rgSex;
    private RadioButton rbMan;
    private RadioButton rbWoman;
    private CheckBox cbDefault;
    private TextView tvArea;
    /**
     * Non-null only in edit mode; editData writes the form values back into this same object
     * before sending it.
     */
    private OrderAddress addressBean;
    /**
     * Coordinates are sent with X holding longitude and Y holding latitude, matching how initView
     * reads them back from the bean.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Area code sent with the address; it comes from the bean, from preferences or from the
     * district returned by the location screen.
     */
    private String areaCode;
    /**
     * Sex code sent to the server: "0" for the man button and "1" for the woman button, kept in
     * step by the radio group listener and by initView.
     */
    private String sex = "0";//性别
    @Override
    protected void initView() {
        addressBean = (OrderAddress) getIntent().getSerializableExtra("address");
         tvName = findViewById(R.id.tv_name);
         tvPhone = findViewById(R.id.tv_phone);
         tvArea = findViewById(R.id.tv_area);
         tvDetail =  findViewById(R.id.tv_area_detail);
         cbDefault = findViewById(R.id.cb_sel);
        rgSex = findViewById(R.id.rg_sex);
        rbMan = findViewById(R.id.rb_man);
        rbWoman = findViewById(R.id.rb_woman);
        if (addressBean != null) {
            tvName.setText(addressBean.getUserName());
            tvPhone.setText(addressBean.getUserTelephone());
            tvArea.setText(addressBean.getArea());
            tvDetail.setText(addressBean.getDetail());
            latitude = addressBean.getY().doubleValue();
            longitude = addressBean.getX().doubleValue();
            areaCode = addressBean.getAreaCode();
            // The checkbox starts ticked only when the id saved as default in onSuccess matches
            // this bean's id as a string, e.g. a saved "12" and an id of 12.
            String ids = SPUtils.getInstance().getString("ADDRESS_ID","");
            Log.d("AddadressActivity","======1==="+ids);
            Log.d("AddadressActivity","======2==="+addressBean.getId());
            if (!TextUtils.isEmpty(ids)&&ids.equals(addressBean.getId()+"")){
                Log.d("AddadressActivity","======3==="+addressBean.getId());
                cbDefault.setChecked(true);
            }
            // Only the exact value "1" selects woman; null, empty or any other value falls back to
            // man, so sex always holds one of the two codes.
            if (!TextUtils.isEmpty(addressBean.getSex())&&addressBean.getSex().equals("1")){
                sex = "1";
                rbWoman.setChecked(true);
            }else{
                sex = "0";
                rbMan.setChecked(true);
            }
        }else{
            // New address: the area text is built as AREA/AREA_DESCRIBE, the same area/detail
            // shape that onActivityResult uses.
            tvArea.setText(SPUtils.getInstance().getString("AREA", "")+"/"+SPUtils.getInstance().getString("AREA_DESCRIBE", ""));
            areaCode = SPUtils.getInstance().getString("AREA_CODE", "");
            // Coordinates are kept as strings in preferences; a missing key gives "0", so 0.0.
            latitude = Double.valueOf(SPUtils.getInstance().getString("latitude","0"));
            longitude = Double.valueOf(SPUtils.getInstance().getString("longitude","0"));
        }

    }

    @Override
    protected void setListenner() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One button saves in both modes; the choice rests only on whether an address extra
        // arrived.
        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressBean != null) {
                    editData();
                } else {
                    addData();
                }
            }
        });
        findViewById(R.id.tv_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddadressActivity.this, IndoorLocationActivity.class);
                // Request code 100 is matched in onActivityResult together with result code 200.
                startActivityForResult(intent, 100);
            }
        });
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_man:
                        sex = "0";
                        break;
                    case R.id.rb_woman:
                        sex = "1";
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unlike addData, this also requires detail. Coordinates and area code are the bean's own
     * unless a new area was picked on the location screen.
     */
    private void editData() {
        String name = tvName.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String area = tvArea.getText().toString().trim();
        String detail = tvDetail.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) || TextUtils.isEmpty(detail)) {
            ToastUtils.showToast("请输入完整信息");
            return;
        }
        addressBean.setSex(sex);
        addressBean.setArea(area);
        addressBean.setDetail(detail);
        addressBean.setUserName(name);
        addressBean.setUserTelephone(phone);
        addressBean.setAreaCode(areaCode);
        // BigDecimal.valueOf goes through Double.toString, so a longitude of 118.1 is sent as
        // 118.1 rather than as its long binary expansion.
        addressBean.setX(BigDecimal.valueOf(longitude));
        addressBean.setY(BigDecimal.valueOf(latitude));
        doHttp(102, RetrofitHelper.getApiService().editAddress(addressBean), getString(R.string.loading_text), null, this);
    }

    private void addData() {
        String name = tvName.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String area = tvArea.getText().toString().trim();
        String detail = tvDetail.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(area) ) {
            ToastUtils.showToast("请输入完整信息");
            return;
        }
        OrderAddress orderAddress = new OrderAddress();
        orderAddress.setArea(area);
        orderAddress.setDetail(detail);
        orderAddress.setUserName(name);
        orderAddress.setUserTelephone(phone);
        orderAddress.setAreaCode(areaCode);
        orderAddress.setSex(sex);
        orderAddress.setX(BigDecimal.valueOf(longitude));
        orderAddress.setY(BigDecimal.valueOf(latitude));
        // Request code 101 tells onSuccess to parse the created address from the response.
        doHttp(101, RetrofitHelper.getApiService().addAddress(orderAddress), getString(R.string.loading_text), null, this);
    }
    @Override
    public void onSuccess(int requestCode, DataBean m, String msg) {
        super.onSuccess(requestCode, m, msg);
        switch (requestCode) {
            case 101:
                //添加
                OrderAddress orderAddress = BaseBean.fromJson(m.getData(), OrderAddress.class);
                // The server's returned address supplies the new id; if it parses to null, no
                // toast is shown and the screen stays open.
                if (orderAddress!=null) {
                    ToastUtils.showToast("地址添加成功");
                    if (cbDefault.isChecked()){
                        // The raw response JSON is stored as the default address, and the id is
                        // kept separately for the checkbox test in initView.
                        SPUtils.getInstance().putString("address_default",m.getData());
                        SPUtils.getInstance().putString("ADDRESS_ID",orderAddress.getId()+"");
                    }

                    setResult(200);
                    finish();
                }
                break;
            case 102:
                //修改
                ToastUtils.showToast("地址修改成功");
                if (cbDefault.isChecked()){
                    // The edit response is not parsed, so the locally updated bean is serialized
                    // with Gson and stored as the default address instead.
                    String orderAddresJson =new Gson().toJson(addressBean);
                    SPUtils.getInstance().putString("address_default",orderAddresJson);
                    SPUtils.getInstance().putString("ADDRESS_ID",addressBean.getId()+"");
                }
                setResult(200);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 200 from the location screen changes the form; any other result leaves
        // the area, coordinates and code as they were.
        if (requestCode == 100 && resultCode == 200) {
            String distrct = data.getStringExtra("distrct");//所属行政区
            latitude = data.getDoubleExtra("latitude", 0);//纬度
            longitude = data.getDoubleExtra("longitude", 0);//经度
            tvArea.setText(data.getStringExtra("area") + "/" + data.getStringExtra("detail"));
            // The area code is obtained by looking up the district name in area.properties through
            // PropertiesUtil.
            areaCode = PropertiesUtil.getKeyForPrperties(this, "area.properties", distrct);
            Log.d("AddadressActivity","=="+distrct+"==============="+areaCode);
        }
    }
}
