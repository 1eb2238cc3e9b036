/*
 * Collects invoice details for orders chosen on a previous screen and submits them as one invoice
 * request. initView reads the order ids and total from the intent and shows the total.
 * setListenner wires back, submit and the type switch, and addData validates the fields for the
 * chosen type before posting through doHttp. Type 1 shows and requires the company, tax, bank,
 * address and phone rows, while type 2 hides those rows and requires only name, phone and email. A
 * successful request with code 101 sets result 200 and closes the screen.
 */
package com.xm.mingservice.user.invoice;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Invoice;
import com.xm.mingservice.http.RetrofitHelper;

import java.math.BigDecimal;

public class AddInvoiceActivity extends BaseActivity {
    private RadioGroup rgType;
    /**
     * Invoice type sent with the request. It starts at 1, the same value the rb_one branch sets,
     * and only the radio listener changes it.
     */
    private int type = 1;

    /**
     * Comma-separated order ids from the intent, passed on unchanged as the invoice's order ids.
     */
    private String orders;
    /**
     * Total of the selected orders. It is 0 when the extra is missing, and addData rejects that
     * value.
     */
    private double money;
    private EditText tvCompany;
    private EditText tvShuiNum;
    private EditText tvbankNum;
    private EditText tvUserName;
    private EditText tvPhone;
    private EditText tvEmail;
    private TextView tvMoney;
    private EditText tvbank;
    private EditText tvAddress;
    private EditText tvInvotePhone;
    private LinearLayout llcompany;
    private LinearLayout llShui;
    private LinearLayout llPhone;
    private LinearLayout llAddress;
    private LinearLayout llBank;
    private LinearLayout llBankNum;

    @Override
    protected int layoutId() {
        return R.layout.activity_add_invoice;
    }

    @Override
    protected void initView() {
        orders = getIntent().getStringExtra("orders");
        money = getIntent().getDoubleExtra("money", 0);

        tvCompany = findViewById(R.id.tv_company);
        tvShuiNum = findViewById(R.id.tv_shui_num);
        tvUserName = findViewById(R.id.tv_username);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_emaill);
        tvMoney = findViewById(R.id.tv_money);
        tvbank = findViewById(R.id.tv_bank);
        tvbankNum = findViewById(R.id.tv_bank_num);
        tvAddress = findViewById(R.id.tv_address);
        tvInvotePhone = findViewById(R.id.tv_invote_phone);
        rgType = findViewById(R.id.rg_type);
        llcompany = findViewById(R.id.ll_company);
        llShui = findViewById(R.id.ll_shui);
        llPhone = findViewById(R.id.ll_phone);
        llAddress = findViewById(R.id.ll_address);
        llBank = findViewById(R.id.ll_bank);
        llBankNum = findViewById(R.id.ll_bank_num);

        // Concatenating a double always prints a decimal part, so a total of 120 shows as
        // "120.0/元".
        tvMoney.setText(money + "/元");
    }

    @Override
    protected void setListenner() {
        //返回
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addData();
            }
        });

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rb_one and rb_two change state. Hidden rows keep any text already typed,
                // and addData still reads and sends it for type 2.
                switch (checkedId) {
                    case R.id.rb_one:
                        type = 1;
                        llcompany.setVisibility(View.VISIBLE);
                        llShui.setVisibility(View.VISIBLE);
                        llBank.setVisibility(View.VISIBLE);
                        llBankNum.setVisibility(View.VISIBLE);
                        llAddress.setVisibility(View.VISIBLE);
                        llPhone.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rb_two:
                        type = 2;
                        llcompany.setVisibility(View.GONE);
                        llShui.setVisibility(View.GONE);
                        llBank.setVisibility(View.GONE);
                        llBankNum.setVisibility(View.GONE);
                        llAddress.setVisibility(View.GONE);
                        llPhone.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addData() {
        String company = tvCompany.getText().toString().trim();
        String shuiNum = tvShuiNum.getText().toString().trim();
        String userName = tvUserName.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String email = tvEmail.getText().toString().trim();
        String bank = tvbank.getText().toString().trim();
        String bankNum = tvbankNum.getText().toString().trim();
        String address = tvAddress.getText().toString().trim();
        String invotePhone = tvInvotePhone.getText().toString().trim();

        // Type 1 needs all nine fields, while type 2 needs only name, phone and email. Every value
        // is trimmed first, so input made only of spaces counts as empty.
        if(type == 1) {
            if (TextUtils.isEmpty(company) || TextUtils.isEmpty(shuiNum) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(email) || TextUtils.isEmpty(bank) || TextUtils.isEmpty(bankNum) || TextUtils.isEmpty(address) || TextUtils.isEmpty(invotePhone)) {
                ToastUtils.showToast("请输入完整信息");
                return;
            }
        } else {
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {
                ToastUtils.showToast("请输入完整信息");
                return;
            }
        }
        // This check runs after field validation, so a user with incomplete fields sees that
        // message first even when the total is 0.
        if (money == 0) {
            ToastUtils.showToast("请选择开票订单");
            return;
        }
        // Content is a fixed service-invoice label, and type is sent as the string "1" or "2".
        Invoice invoice = new Invoice();
        invoice.setEmail(email);
        invoice.setPhonenumber(phone);
        invoice.setUserName(userName);
        invoice.setTitle(company);
        invoice.setRegisterno(shuiNum);
        invoice.setBankName(bank);
        invoice.setCardNo(bankNum);
        invoice.setAddress(address);
        invoice.setTelephone(invotePhone);
        invoice.setContent("服务发票");
        // BigDecimal.valueOf uses the double's shortest string form, so 0.1 becomes exactly 0.1
        // rather than the long binary expansion that new BigDecimal(double) would give.
        invoice.setAmount(BigDecimal.valueOf(money));
        invoice.setOrderIds(orders);
        invoice.setType(type + "");

        // Request code 101 ties this call to the matching branch in onSuccess.
        doHttp(101, RetrofitHelper.getApiService().addInvoice(invoice), getString(R.string.loading_text), null, this);
    }

    @Override
    public void onSuccess(int requestCode, DataBean response, String msg) {
        super.onSuccess(requestCode, response, msg);
        // Result code 200 tells a caller that started this screen for a result that the invoice
        // request succeeded.
        if (requestCode == 101) {
            ToastUtils.showToast("申请成功");
            setResult(200);
            finish();
        }
    }
}
