/*
 * Lets the user enter a new bank card, or edit one passed in, and sends it to the server. initView
 * fills the five fields from a UserBankcard found in the intent under "bank". Whether that card is
 * present decides if the button calls editData (request 102) or addData (request 101). Both
 * require every trimmed field to be non-empty. onSuccess, keyed on the same request code, shows a
 * toast, sets result code 200 and finishes, which GetMoneyActivity watches for before it reloads
 * its card list.
 */
package com.xm.mingservice.user.money;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.UserBankcard;
import com.xm.mingservice.http.RetrofitHelper;

public class AddBankActivity extends BaseActivity {

    private EditText tvName;
    private EditText tvPhone;
    private EditText tvBankName;
    private EditText tvNumber;
    private EditText tvBankAddress;
    /**
     * Card passed in by the caller, or null when adding. editData sends this same object back, so
     * any other fields it carries go to the server along with the five edited ones.
     */
    private UserBankcard bank;

    @Override
    protected void initView() {
        // getSerializableExtra gives null when the extra is absent, and that null is what selects
        // add mode.
        bank = (UserBankcard) getIntent().getSerializableExtra("bank");
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvBankName = findViewById(R.id.tv_bank_name);
        tvNumber = findViewById(R.id.tv_number);
        tvBankAddress = findViewById(R.id.tv_bank_address);

        if (bank != null) {
            tvName.setText(bank.getAccount());
            tvPhone.setText(bank.getPhone());
            tvBankName.setText(bank.getBankName());
            tvNumber.setText(bank.getCardNo());
            tvBankAddress.setText(bank.getAddress());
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

        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is decided at click time from the field, which only a card passed in
                // sets, so a click after a failed add sends the add again.
                if (bank != null) {
                    editData();
                } else {
                    addData();
                }
            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_add_bank;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void editData() {
        String name = tvName.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String bankName = tvBankName.getText().toString().trim();
        String cardNo = tvNumber.getText().toString().trim();
        String address = tvBankAddress.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(address)) {
            // The passed card is changed in place before the request. If the edit fails, the
            // object already holds the new values, and a retry sends them again.
            bank.setAccount(name);
            bank.setPhone(phone);
            bank.setBankName(bankName);
            bank.setCardNo(cardNo);
            bank.setAddress(address);
            // Request code 102 is the one onSuccess switches on for the edit branch; 101 marks the
            // add branch.
            doHttp(102, RetrofitHelper.getApiService().editBank(bank), getString(R.string.loading_text), null, this);
        } else {
            ToastUtils.showToast("请输入完整信息");
        }
    }

    private void addData() {
        String name = tvName.getText().toString().trim();
        String phone = tvPhone.getText().toString().trim();
        String bankName = tvBankName.getText().toString().trim();
        String cardNo = tvNumber.getText().toString().trim();
        String address = tvBankAddress.getText().toString().trim();
        // Every field must be non-empty after trimming. A single blank field, even one holding
        // only spaces, shows the toast and sends nothing.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(address)) {
            // Add mode sends a freshly built card and leaves the field empty.
            UserBankcard bank = new UserBankcard();
            bank.setAccount(name);
            bank.setPhone(phone);
            bank.setBankName(bankName);
            bank.setCardNo(cardNo);
            bank.setAddress(address);
            doHttp(101, RetrofitHelper.getApiService().addBank(bank), getString(R.string.loading_text), null, this);
        } else {
            ToastUtils.showToast("请输入完整信息");
        }
    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101:
                ToastUtils.showToast("绑定银行卡成功");
                // GetMoneyActivity.onActivityResult checks for result code 200 before it reloads
                // the card list.
                setResult(200);
                finish();
                break;
            case 102:
                ToastUtils.showToast("修改银行卡成功");
                setResult(200);
                finish();
                break;
        }
    }
}
