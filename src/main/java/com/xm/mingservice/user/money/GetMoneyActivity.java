/*
 * Cash-out screen: the user types an amount on an on-screen keypad, picks a bank card and submits
 * a withdrawal. initView shows the balance from the cached login user and requests the card list
 * (102). onSuccess then preselects the first card or, when there is none, offers to open
 * AddBankActivity, whose result 200 triggers a reload through onActivityResult. addData checks the
 * amount's format, the cached balance and that the amount is positive, then builds a Cashout from
 * the chosen card and sends it (101), after which the screen sets result 200 and closes.
 * Validation errors are written into the balance line.
 */
package com.xm.mingservice.user.money;

import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.unis.baselibs.BaseActivity;
import com.unis.baselibs.bean.BaseBean;
import com.unis.baselibs.bean.DataBean;
import com.unis.baselibs.utils.DialogUtils;
import com.unis.baselibs.utils.SPUtils;
import com.unis.baselibs.utils.ToastUtils;
import com.xm.mingservice.R;
import com.xm.mingservice.bean.Cashout;
import com.xm.mingservice.bean.SysUser;
import com.xm.mingservice.bean.UserBankcard;
import com.xm.mingservice.http.RetrofitHelper;
import com.xm.mingservice.view.UtilDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GetMoneyActivity extends BaseActivity {

    private TextView tvBank;
    private EditText tvContent;
    /**
     * Shared with the bank-selection dialog. onSuccess clears and refills this same list instead
     * of replacing it, so the object handed to the dialog stays the one that holds the cards.
     */
    private List<UserBankcard> bankList = new ArrayList<>();
    /**
     * Card the cash-out goes to. It is set to the first card when the list loads and replaced by a
     * dialog choice. It stays null until one of those happens, and addData refuses to send while
     * it is null.
     */
    private UserBankcard bank;
    /**
     * User parsed from the cached login JSON, used only to show and check the balance. It stays
     * null when nothing is cached or fromJson yields null, and every use checks for that.
     */
    private SysUser bean;
    private TextView tvYue;

    @Override
    protected void initView() {
        tvYue = findViewById(R.id.tv_yue);
        tvBank = findViewById(R.id.tv_bank);
        tvContent = findViewById(R.id.tv_content);
        // the amount is entered through the on-screen keypad only
        tvContent.setInputType(InputType.TYPE_NULL);
        // The balance comes from the JSON stored in SPUtils under "login_info", not from a request
        // made on this screen.
        String dataJson = SPUtils.getInstance().getString("login_info", null);
        if (!TextUtils.isEmpty(dataJson)) {
            bean = BaseBean.fromJson(dataJson, SysUser.class);
            if (bean != null) {
                tvYue.setText("当前零钱余额" + bean.getAmount() + "元");
            }
        }
        initData();
    }

    private void initData() {
        doHttp(102, RetrofitHelper.getApiService().getBankList(), getString(R.string.loading_text), null, this);
    }

    @Override
    protected void setListenner() {
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // addData writes its error messages into tvYue, so clearing the amount puts the
                // balance line back. Deleting only some characters leaves the message in place.
                if (charSequence.toString().equals("")) {
                    if (bean != null) {
                        tvYue.setText("当前零钱余额" + bean.getAmount() + "元");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();
            }
        });

        findViewById(R.id.rl_bank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilDialog.getInstance().showSelectBankList(GetMoneyActivity.this, bankList, new UtilDialog.IdialogCallback() {
                    @Override
                    public void onSure(Object bean) {
                        // This parameter shadows the field bean. It is the selected UserBankcard
                        // from the dialog, not the cached user.
                        bank = (UserBankcard) bean;
                        tvBank.setText(bank.getBankName());
                    }

                    @Override
                    public void onCancle(Object bean) {

                    }
                });
            }
        });

        findViewById(R.id.tv_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each key trims the current text and appends one character. No length,
                // decimal-digit or point-count limit is enforced while typing, so the format is
                // checked only in addData.
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "1");
            }
        });

        findViewById(R.id.tv_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "2");
            }
        });

        findViewById(R.id.tv_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "3");
            }
        });

        findViewById(R.id.tv_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "4");
            }
        });

        findViewById(R.id.tv_five).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "5");
            }
        });

        findViewById(R.id.tv_six).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "6");
            }
        });

        findViewById(R.id.tv_seven).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "7");
            }
        });

        findViewById(R.id.tv_eight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "8");
            }
        });

        findViewById(R.id.tv_nine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "9");
            }
        });

        findViewById(R.id.tv_zero).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + "0");
            }
        });

        findViewById(R.id.tv_dian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = tvContent.getText().toString().trim();
                tvContent.setText(content + ".");
            }
        });

        findViewById(R.id.fl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete key drops the last character and does nothing when the field is
                // empty.
                String content = tvContent.getText().toString().trim();
                if (content.length() > 0) {
                    tvContent.setText(content.substring(0, content.length() - 1));
                }

            }
        });
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_get_money;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void addData() {
        String money = tvContent.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast("请输入提现金额");
            return;
        }

        // Rejects a point at the start, a point at the end, or more than one point: ".5", "12."
        // and "1.2.3" fail, while "12.5" and "12" pass. With no point, indexOf gives -1, which
        // equals length - 1 only for an empty string, and that case was already rejected above.
        if (money.indexOf(".") == 0 || money.indexOf(".") == money.length() - 1
                || money.indexOf(".") != money.lastIndexOf(".")) {
            ToastUtils.showToast("数据格式不正确");
            return;
        }
        // The amount is compared as a double against the cached balance, not the live one. With no
        // cached balance the server's own check decides.
        if (bean != null && Double.valueOf(money) > bean.getAmount().doubleValue()) {
            tvYue.setText("提现金额大于用户剩余余额");
            return;
        }
        // This runs after the balance test, so "0" or "0.00" passes the format check and is
        // rejected here. The keypad offers no minus sign, so only a zero value can reach this
        // branch.
        if (Double.valueOf(money) <= 0) {
            tvYue.setText("请输入大于零的金额");
            return;
        }

        Cashout cashout = new Cashout();
        if (bank != null) {
            // The text is parsed to a double first, and BigDecimal.valueOf uses that double's
            // shortest string form, so "12.5" is sent as 12.5.
            cashout.setAmount(BigDecimal.valueOf(Double.valueOf(money)));
            cashout.setCardNo(bank.getCardNo());
            cashout.setAccount(bank.getAccount());
            cashout.setBankName(bank.getBankName());
            cashout.setAddress(bank.getAddress());
            doHttp(101, RetrofitHelper.getApiService().addCashout(cashout), getString(R.string.loading_text), null, this);
        } else {
            ToastUtils.showToast("请选择银行");
        }

    }

    @Override
    public void onSuccess(int requestCode, DataBean bean, String msg) {
        // Inside this method bean is the response DataBean, shadowing the cached user field.
        super.onSuccess(requestCode, bean, msg);
        switch (requestCode) {
            case 101:
                ToastUtils.showToast("提现成功");
                setResult(200);
                finish();
                break;
            case 102:
                TypeToken<List<UserBankcard>> token = new TypeToken<List<UserBankcard>>() {
                };
                // The data is parsed as a list of UserBankcard through a TypeToken, because a
                // plain class cannot carry the element type.
                List<UserBankcard> list = BaseBean.fromListJson(bean.getData(), token);
                if (list != null && list.size() > 0) {
                    bankList.clear();
                    bankList.addAll(list);
                    // Each load selects the first card the server lists. Returning from
                    // AddBankActivity therefore replaces an earlier choice with that first card.
                    this.bank = list.get(0);
                    tvBank.setText(this.bank.getBankName());
                } else {
                    // An empty or unparsed list offers to bind a card. Confirming starts
                    // AddBankActivity with request code 100 and no "bank" extra, so it opens in
                    // add mode.
                    DialogUtils.getInstance().showCommonDialog(GetMoneyActivity.this, "是否绑定银行卡", null, -1, new DialogUtils.IdialogCallback() {
                        @Override
                        public void onSure(Object bean) {
                            startActivityForResult(new Intent(GetMoneyActivity.this, AddBankActivity.class), 100);
                        }

                        @Override
                        public void onCancle(Object bean) {

                        }
                    });
                }
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when AddBankActivity finished after a successful add or edit, since only
        // those paths set 200. Backing out leaves the list and selection unchanged.
        if (requestCode == 100 && resultCode == 200) {
            initData();
        }
    }
}
