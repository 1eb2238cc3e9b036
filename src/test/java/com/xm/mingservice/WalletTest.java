/*
 * Exercises the wallet screens of a logged-in account against the stub server: the balance with
 * its monthly records, adding, editing and deleting bank cards, withdrawal with its local and
 * server checks, and invoices for orders. Tests enter through meTab or open and move between
 * screens with follow. back feeds a finished child's result to its parent, and row forces a layout
 * so that RecyclerView rows exist. Server state is read under synchronized(server), and call sends
 * raw requests to check refusals the screens never send. The static helpers are shared with
 * ProfileTest.
 */
package com.xm.mingservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.unis.baselibs.utils.DateUtils;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.user.invoice.AddInvoiceActivity;
import com.xm.mingservice.user.invoice.InvoiceOrderActivity;
import com.xm.mingservice.user.money.AddBankActivity;
import com.xm.mingservice.user.money.GetMoneyActivity;
import com.xm.mingservice.user.money.UserBankActivity;
import com.xm.mingservice.user.money.UserMoneyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, bank cards, withdrawal and invoices, reached from the Me tab. */
public class WalletTest extends AppTest {

    @Test
    public void walletShowsBalancesAndRecordsOfThePickedMonth() throws Exception {
        login("13900000001");
        UserMoneyActivity money = follow(meTab(this, R.id.ll_money), UserMoneyActivity.class);
        // Balance and card count come from this user's seeded row.
        assertEquals("￥320.5", text(money, R.id.tv_money));
        assertEquals("2", text(money, R.id.tv_bank_count));
        RecyclerView rv = money.findViewById(R.id.rcv_view);
        int thisMonth;
        synchronized (server) {
            // The expected record count is this user's fee rows whose createTime starts with the
            // current month, the month the screen loads first.
            thisMonth = server.where("fees", "userId", 1).stream().filter(f -> str(f, "createTime").startsWith(DateUtils.getCurrentMonth())).toArray().length;
        }
        await(() -> rv.getAdapter().getItemCount() == thisMonth);
        click(money, R.id.ll_date);
        DatePicker picker = find((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), DatePicker.class);
        // DatePicker months are zero-based, so 10 means November, which matches the 2026-11 label
        // expected below.
        picker.updateDate(2026, 10, 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("2026-11", text(money, R.id.tv_date));
        // The seeded data holds two records in the picked month.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("订单收入：水路维修", text(row(rv, 0), R.id.tv_content));
        assertEquals("2026-11-20 16:30", text(row(rv, 1), R.id.tv_time));
    }

    @Test
    public void bankCardsAreAddedEditedAndDeleted() throws Exception {
        login("13900000001");
        UserMoneyActivity money = follow(meTab(this, R.id.ll_money), UserMoneyActivity.class);
        click(money, R.id.tv_bound);
        UserBankActivity banks = follow(money, UserBankActivity.class);
        RecyclerView rv = banks.findViewById(R.id.rcv_view);
        await(() -> rv.getAdapter().getItemCount() == 2);
        click(banks, R.id.rl_add);
        AddBankActivity add = follow(banks, AddBankActivity.class);
        // The last field, the branch address, is left empty so that the first save fails the
        // completeness check.
        String[] card = {"张三", "13800000000", "招商银行", "6225880011112222", ""};
        int[] ids = {R.id.tv_name, R.id.tv_phone, R.id.tv_bank_name, R.id.tv_number, R.id.tv_bank_address};
        for (int i = 0; i < ids.length; i++) type(add, ids[i], card[i]);
        click(add, R.id.add_btn);
        assertEquals("请输入完整信息", toast());
        type(add, R.id.tv_bank_address, "厦门分行");
        // With the token cleared, the save gets past the local check and a different toast
        // appears; the test only waits for that change before restoring the token.
        String token = SPUtils.getInstance().getString("token", "");
        SPUtils.getInstance().putString("token", "");
        click(add, R.id.add_btn);
        await(() -> !"请输入完整信息".equals(toast()));
        SPUtils.getInstance().putString("token", token);
        click(add, R.id.add_btn);
        await(add::isFinishing);
        assertEquals("绑定银行卡成功", toast());
        // Passing the add screen's result back makes the card list reload to three rows.
        back(banks, add);
        await(() -> rv.getAdapter().getItemCount() == 3);
        // The new card appears as the third row, at position 2.
        assertEquals("招商银行", text(row(rv, 2), R.id.tv_name));
        row(rv, 2).performClick();
        AddBankActivity edit = follow(banks, AddBankActivity.class);
        assertEquals("6225880011112222", text(edit, R.id.tv_number));
        type(edit, R.id.tv_bank_name, "交通银行");
        click(edit, R.id.add_btn);
        await(edit::isFinishing);
        assertEquals("修改银行卡成功", toast());
        synchronized (server) {
            assertEquals("交通银行", str(server.find("banks", "cardNo", "6225880011112222"), "bankName"));
            assertEquals("3", str(server.find("users", "userId", 1), "cardCount"));
        }
        // Long-pressing row 0 and confirming deletes card id 1. The count drops to 2, and the
        // screen's result code is set to 200.
        row(rv, 0).performLongClick();
        sure();
        await(() -> "删除成功".equals(toast()) && rv.getAdapter().getItemCount() == 2);
        assertEquals(200, shadowOf(banks).getResultCode());
        synchronized (server) {
            assertEquals("2", str(server.find("users", "userId", 1), "cardCount"));
            assertNull(server.find("banks", "id", 1));
        }
        // Deleting the same id again fails with 500.
        assertEquals(500, call("deleteBank?id=1", null).get("code").getAsInt());
    }

    @Test
    public void withdrawToAPickedCardLowersTheBalance() throws Exception {
        login("13900000001");
        UserMoneyActivity money = follow(meTab(this, R.id.ll_money), UserMoneyActivity.class);
        click(money, R.id.tv_get);
        GetMoneyActivity get = follow(money, GetMoneyActivity.class);
        // The screen starts on the user's default card.
        await(() -> text(get, R.id.tv_bank).equals("中国工商银行"));
        click(get, R.id.rl_bank);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Picks the second card in the picker dialog and confirms it.
        row(picker.findViewById(R.id.rcv_view), 1).performClick();
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals("中国建设银行", text(get, R.id.tv_bank));
        // The keypad enters 500, more than the 320.5 balance, so the refusal appears in the
        // balance line rather than as a toast.
        keys(get, R.id.tv_five, R.id.tv_zero, R.id.tv_zero);
        click(get, R.id.add_btn);
        assertEquals("提现金额大于用户剩余余额", text(get, R.id.tv_yue));
        // Three deletes clear 500, then 20 is typed.
        keys(get, R.id.fl_cancel, R.id.fl_cancel, R.id.fl_cancel, R.id.tv_two, R.id.tv_zero);
        click(get, R.id.add_btn);
        await(get::isFinishing);
        assertEquals("提现成功", toast());
        synchronized (server) {
            JsonObject u = server.find("users", "userId", 1);
            // 320.5 minus 20 leaves 300.5, outFee records 20, and the cash-out row uses the card
            // picked above.
            assertEquals(0, dec(u, "amount").compareTo(new java.math.BigDecimal("300.5")));
            assertEquals(0, dec(u, "outFee").compareTo(java.math.BigDecimal.valueOf(20)));
            assertEquals("6217001930007654321", str(server.find("cashouts", "userId", 1), "cardNo"));
            assertEquals("-20.0", str(server.find("fees", "content", "提现到中国建设银行"), "fee"));
        }
        // Handing the result back makes the wallet reload and show the lower balance.
        back(money, get);
        await(() -> text(money, R.id.tv_money).equals("￥300.5"));
    }

    @Test
    public void withdrawChecksInOrderAndServerRefusesMoreThanBalance() throws Exception {
        login("13900000001");
        synchronized (server) {
            // Only the server's row is lowered to 10. The screen's own check still lets 20
            // through, so the refusal comes back from the server as a toast.
            server.find("users", "userId", 1).addProperty("amount", 10);
        }
        GetMoneyActivity get = open(GetMoneyActivity.class);
        await(() -> text(get, R.id.tv_bank).length() > 0);
        click(get, R.id.add_btn);
        assertEquals("请输入提现金额", toast());
        // "1." fails the number format check.
        keys(get, R.id.tv_one, R.id.tv_dian);
        click(get, R.id.add_btn);
        assertEquals("数据格式不正确", toast());
        // Two deletes clear "1.", then 0 is typed; zero is refused in the balance line.
        keys(get, R.id.fl_cancel, R.id.fl_cancel, R.id.tv_zero);
        click(get, R.id.add_btn);
        assertEquals("请输入大于零的金额", text(get, R.id.tv_yue));
        keys(get, R.id.fl_cancel, R.id.tv_two, R.id.tv_zero);
        click(get, R.id.add_btn);
        await(() -> "提现金额大于用户剩余余额".equals(toast()));
        synchronized (server) {
            // The refused request changed nothing: the amount is still 10 and no cash-out row
            // exists.
            assertEquals("10", str(server.find("users", "userId", 1), "amount"));
            assertTrue(server.table("cashouts").isEmpty());
        }
        // With the cached login info cleared, the screen still loads the default card, and 5 is
        // within the server's balance of 10, so this withdrawal succeeds.
        SPUtils.getInstance().putString("login_info", "");
        GetMoneyActivity uncached = open(GetMoneyActivity.class);
        await(() -> text(uncached, R.id.tv_bank).equals("中国工商银行"));
        keys(uncached, R.id.tv_five);
        click(uncached, R.id.add_btn);
        await(uncached::isFinishing);
        assertEquals("提现成功", toast());
        login("13800000000");
        GetMoneyActivity none = open(GetMoneyActivity.class);
        // Opening the withdraw screen with this account brings up a confirm dialog, and its
        // positive button leads to the add-card screen.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        sure();
        follow(none, AddBankActivity.class);
    }

    @Test
    public void invoiceForAChosenOrderTakesItOffTheList() throws Exception {
        login("13900000003");
        MainHomeActivity home = meTab(this, R.id.ll_fapiao);
        InvoiceOrderActivity list = follow(home, InvoiceOrderActivity.class);
        RecyclerView rv = list.findViewById(R.id.list);
        // This user has two orders that can be invoiced.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("马桶疏通", text(row(rv, 0), R.id.tv_name));
        assertEquals("￥100", text(row(rv, 0), R.id.tv_price));
        click(list, R.id.next_btn);
        assertEquals("请选择开发票订单", toast());
        // Row 1 is clicked and then row 0; the form then shows 100.0, the price shown on row 0.
        row(rv, 1).performClick();
        row(rv, 0).performClick();
        click(list, R.id.next_btn);
        AddInvoiceActivity form = follow(list, AddInvoiceActivity.class);
        assertEquals("100.0/元", text(form, R.id.tv_money));
        click(form, R.id.rb_two);
        type(form, R.id.tv_username, "陈先生");
        type(form, R.id.tv_phone, "13900000003");
        // Saving with the email still missing fails the completeness check.
        click(form, R.id.add_btn);
        assertEquals("请输入完整信息", toast());
        type(form, R.id.tv_emaill, "chen@example.com");
        click(form, R.id.add_btn);
        await(form::isFinishing);
        assertEquals("申请成功", toast());
        synchronized (server) {
            // The invoice is found by order 42. Its type is 2 from the rb_two choice, its amount
            // is 100, and the order is marked with invoiceStatus 1.
            JsonObject inv = server.find("invoices", "orderIds", "42");
            assertEquals("2", str(inv, "type"));
            assertEquals("100", str(inv, "amount"));
            assertEquals("1", str(server.find("orders", "id", 42), "invoiceStatus"));
        }
        click(home, R.id.ll_fapiao);
        InvoiceOrderActivity again = follow(home, InvoiceOrderActivity.class);
        RecyclerView rv2 = again.findViewById(R.id.list);
        // The invoiced order drops off the list, leaving one.
        await(() -> rv2.getAdapter().getItemCount() == 1);
        assertEquals("空调清洗", text(row(rv2, 0), R.id.tv_name));
        // Submitting order 42 again is refused. Another user invoicing order 41 gets 500.
        JsonObject twice = call("addInvoice", "{\"type\":\"2\",\"orderIds\":\"42\"}");
        assertEquals("订单不可开票", twice.get("msg").getAsString());
        login("13900000002");
        assertEquals(500, call("addInvoice", "{\"type\":\"2\",\"orderIds\":\"41\"}").get("code").getAsInt());
    }

    // ---- helpers shared with ProfileTest ----

    /** Opens the launcher, switches to the Me tab and clicks the entry. */
    static MainHomeActivity meTab(AppTest t, int entry) {
        MainHomeActivity home = t.open(MainHomeActivity.class);
        t.click(home, R.id.rb_me);
        t.click(home, entry);
        return home;
    }

    static View row(RecyclerView rv, int i) {
        // Measures and lays out at a fixed 1080x1920 so the RecyclerView binds its holders;
        // without a layout pass, findViewHolderForAdapterPosition finds no holder to return.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The positive button of the latest confirm dialog (DialogUtils). */
    static void sure() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work so the click's effects land before the caller checks
        // them.
        shadowOf(getMainLooper()).idle();
    }

    /** Hands the finished child's result back to the screen that started it. */
    static void back(Activity parent, Activity child) {
        // Replays the child's result code and data as an activity result on the parent, keyed by
        // the intent that started the child, so the parent reacts as if the child had returned.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Depth-first search that returns the first descendant of the given type in child order, or
     * null if there is none.
     */
    static <T extends View> T find(ViewGroup g, Class<T> type) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (type.isInstance(v)) return type.cast(v);
            T in = v instanceof ViewGroup ? find((ViewGroup) v, type) : null;
            if (in != null) return in;
        }
        return null;
    }

    /**
     * Taps each keypad key in the given order.
     */
    private void keys(Activity a, int... ids) {
        for (int id : ids) click(a, id);
    }
}
