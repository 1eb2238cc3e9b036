/*
 * Robolectric tests of the customer's order screens, logged in as the seed customer whose 11
 * orders the class comment lists by row position. Most tests open UserOrderActivity through
 * orders(), which taps an entry on the Me tab, checks the ViewPager's first page shown and waits
 * for that page's RecyclerView to reach a count. The activity is kept in the orders field so
 * rows() can reach any page later. Actions go through the UI, while outcomes are checked in the
 * stub server's JSON tables under its lock. OrderApi.payNotify completes a payment on the server
 * side, and payResult or an EventBus post delivers the app-side notice.
 */
package com.xm.mingservice;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.unis.baselibs.utils.DateUtils;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.services.PayWayActivity;
import com.xm.mingservice.user.CancelOrderActivity;
import com.xm.mingservice.user.CommentListActivity;
import com.xm.mingservice.user.EditOrderTimeActivity;
import com.xm.mingservice.user.OrderLogActivity;
import com.xm.mingservice.user.UserNoFinishActivity;
import com.xm.mingservice.user.UserOrderActivity;
import com.xm.mingservice.user.UserOrderCommentActivity;
import com.xm.mingservice.user.UserOrderDetailActivity;
import com.xm.mingservice.user.UserPayOrderActivity;
import com.xm.mingservice.wxapi.MessageWrap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import mingserver.OrderApi;

import static android.os.Looper.getMainLooper;
import static mingserver.StubServer.num;
import static mingserver.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, as the seed's customer 13900000002. Her 11 orders, newest first: 0 #13 未完成, 1 #11 已接单,
 * 2 #10 已取消, 3 #9 未完成, 4 #8 已完成, 5 #7 待确认, 6 #6 已接单, 7 #5 待支付, 8 #12, 9 #2, 10 #1.
 */
public class MyOrderTest extends OrderScreens {
    /**
     * Set by orders() and replaced on each call. rows() reads it, so orders() must run first.
     */
    private UserOrderActivity orders;

    @Test
    public void orderTabsRowButtonsAndPaging() throws Exception {
        login("13900000002");
        RecyclerView all = orders(R.id.ll_pay, 0, 10);
        // Reaching row 9, the last of the first page of 10, makes the list grow to 11. Reaching
        // row 10 leaves it at 11 because the customer has only 11 orders.
        row(all, 9);
        await(() -> all.getAdapter().getItemCount() == 11);
        row(all, 10);
        shadowOf(getMainLooper()).idle();
        assertEquals(11, all.getAdapter().getItemCount());
        View unfinished = row(all, 0);
        assertEquals("未完成", text(unfinished, R.id.tv_status));
        // The four flags are, in order: cancel, edit time, phone and pay.
        assertShown(unfinished, true, false, true, false);
        View taken = row(all, 1);
        assertEquals("已接单", text(taken, R.id.tv_status));
        assertShown(taken, true, true, true, false);
        View unpaid = row(all, 7);
        assertEquals("待支付", text(unpaid, R.id.tv_status));
        assertShown(unpaid, true, true, false, false);
        View done = row(all, 5);
        assertEquals("待确认", text(done, R.id.tv_status));
        assertEquals("确认完成", text(done, R.id.tv_pay));
        assertShown(done, false, false, true, true);
        // Switching to page two and back reloads page 0 from its first page, so the count drops
        // back from 11 to 10. idleFor lets delayed work on the main looper run.
        click(orders, R.id.tv_two);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(orders, R.id.tv_one);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> all.getAdapter().getItemCount() != 11);
        assertEquals(10, all.getAdapter().getItemCount());
        Fragment first = ((FragmentPagerAdapter) ((ViewPager) orders.findViewById(R.id.vp_content)).getAdapter()).getItem(0);
        // Detaching and re-attaching the first fragment rebuilds its view. rows(0) is therefore
        // read again inside the await instead of reusing the old RecyclerView.
        orders.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        orders.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        await(() -> rows(0).getAdapter().getItemCount() == 10);

        // The ll_serviced entry opens on page 3, which holds the one order awaiting confirmation.
        RecyclerView toConfirm = orders(R.id.ll_serviced, 3, 1);
        assertEquals("下水道疏通", text(row(toConfirm, 0), R.id.tv_name));
        click(orders, R.id.tv_two);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.vp_content)).getCurrentItem());
        await(() -> rows(1).getAdapter().getItemCount() == 2);
    }

    @Test
    public void detailShowsLogAndSellsAddOnItems() throws Exception {
        login("13900000002");
        // Row 6 is order #6, which has been accepted by a worker.
        row(orders(R.id.ll_pay, 0, 10), 6).performClick();
        UserOrderDetailActivity d = next(orders, UserOrderDetailActivity.class).get();
        await(() -> text(d, R.id.tv_log).endsWith("师傅已接单"));
        assertEquals("已接单", text(d, R.id.tv_status));
        assertEquals("李师傅", text(d, R.id.tv_receive_name));
        click(d, R.id.tv_more);
        OrderLogActivity log = next(d, OrderLogActivity.class).get();
        RecyclerView logs = log.findViewById(R.id.recy_view);
        // The detail shows only the latest log line. The log screen lists both entries, and the
        // payment entry is second.
        await(() -> logs.getAdapter().getItemCount() == 2);
        assertEquals("订单已支付，等待师傅接单", text(row(logs, 1), R.id.tv_log));

        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_add_num).getVisibility());
        click(d, R.id.tv_pay);
        // Paying with no added quantity is refused with a toast.
        assertEquals("请选择增加服务数量", toast());
        plus(d.getWindow().getDecorView());
        plus(d.getWindow().getDecorView());
        // Two taps on plus give 400.0, so one added unit costs 200.
        assertEquals("400.0", text(d, R.id.tv_add_pay));
        click(d, R.id.tv_pay);
        await(() -> found("payments", "body", "增加服务", "payType", "wxPay"));
        assertEquals("数据提交成功", toast());
        JsonObject pay;
        synchronized (server) {
            pay = server.find("payments", "body", "增加服务");
            assertEquals("400", str(pay, "amount"));
        }
        // Completing the payment adds to the order: pay goes from 200 to 600 (200 + 400), number
        // from 1 to 3 (1 + 2), and status reads 10.
        OrderApi.payNotify(server, num(pay, "id"));
        synchronized (server) {
            JsonObject o = server.find("orders", "id", 6);
            assertEquals("600", str(o, "pay"));
            assertEquals(3, num(o, "number"));
            assertEquals(10, num(o, "status"));
        }
    }

    @Test
    public void addOnItemAtADecimalPriceUnderItsOneTag() throws Exception {
        login("13900000002");
        synchronized (server) {
            server.find("orders", "id", 6).addProperty("tags", "沙发");
            // BigDecimal prices make the expected strings exact decimal products, so any binary
            // rounding in the app would show in the text.
            server.find("orders", "id", 6).addProperty("costPrice", new BigDecimal("19.9"));
            server.find("orders", "id", 6).addProperty("receivePrice", new BigDecimal("6.4"));
        }
        row(orders(R.id.ll_pay, 0, 10), 6).performClick();
        UserOrderDetailActivity d = next(orders, UserOrderDetailActivity.class).get();
        await(() -> "沙发".equals(text(d, R.id.tv_type)));
        for (int i = 0; i < 3; i++) plus(d.getWindow().getDecorView());
        // Three units at 19.9 give 59.7. The worker's share, 3 × 6.4 = 19.2, is sent as the item's
        // receivePay.
        assertEquals("59.7", text(d, R.id.tv_add_pay));
        click(d, R.id.tv_pay);
        await(() -> found("payments", "body", "增加服务", "amount", "59.7"));
        synchronized (server) {
            assertEquals("19.2", str(server.find("payments", "body", "增加服务").getAsJsonObject("item"), "receivePay"));
        }
    }

    @Test
    public void payUnpaidOrderFromItsDetail() throws Exception {
        login("13900000002");
        // Row 7 is order #5, which is awaiting payment; its detail labels it as created.
        row(orders(R.id.ll_pay, 0, 10), 7).performClick();
        UserOrderDetailActivity d = next(orders, UserOrderDetailActivity.class).get();
        assertEquals("已创建", text(d, R.id.tv_status));
        click(d, R.id.btn_pay);
        PayWayActivity pw = next(d, PayWayActivity.class).get();
        assertEquals("￥100", text(pw, R.id.tv_pay_money));
        click(pw, R.id.btn_pay);
        // Choosing pay creates payment 5 as a WeChat payment. The server-side notify comes before
        // the app's ERR_OK result, which finishes both the detail and the pay-way screens.
        await(() -> found("payments", "id", 5, "payType", "wxPay"));
        OrderApi.payNotify(server, 5);
        payResult(BaseResp.ErrCode.ERR_OK, "5");
        assertTrue(d.isFinishing() && pw.isFinishing());
        synchronized (server) {
            // Exactly one payment row exists for order 5, so the notify and the app result did not
            // record it twice.
            assertEquals(1, server.where("payments", "orderId", 5).size());
            assertEquals(5, num(server.find("orders", "id", 5), "status"));
            assertTrue(server.find("news", "userId", 2, "title", "订单支付成功") != null);
        }
    }

    @Test
    public void cancelWithReasonAndWorkerHandsBack() throws Exception {
        login("13900000002");
        RecyclerView all = orders(R.id.ll_pay, 0, 10);
        row(all, 7).findViewById(R.id.tv_cancel).performClick();
        CancelOrderActivity c = next(orders, CancelOrderActivity.class).get();
        click(c, R.id.btn_cancel);
        // An empty reason is refused before any request is sent.
        assertEquals("请输入订单取消原因", toast());
        type(c, R.id.et_content, "暂时不需要了");
        click(c, R.id.btn_cancel);
        await(c::isFinishing);
        assertEquals("订单取消成功", toast());
        // The same list updates row 7's status in place, without the list being reopened.
        await(() -> "已取消".equals(text(row(all, 7), R.id.tv_status)));
        synchronized (server) {
            assertEquals("暂时不需要了", str(server.find("orders", "id", 5), "reason"));
            // Order 5 was never paid, so cancelling it leaves no payment row.
            assertTrue(server.where("payments", "orderId", 5).isEmpty());
        }
        // Order 8 is completed, so the server refuses to cancel it.
        assertEquals("当前订单状态不能取消", msg(call("cancelOrder?orderId=8", null)));

        login("13900000001");
        // The worker's cancel returns order 6 to status 5, clears receiveId and sends the customer
        // (user 2) a notice.
        assertEquals(200, call("cancelOrder?orderId=6", null).get("code").getAsInt());
        synchronized (server) {
            JsonObject o = server.find("orders", "id", 6);
            assertEquals(5, num(o, "status"));
            assertNull(str(o, "receiveId"));
            assertTrue(server.find("news", "userId", 2, "title", "师傅已取消接单") != null);
        }
    }

    @Test
    public void changeAppointmentTime() throws Exception {
        login("13900000002");
        row(orders(R.id.ll_pay, 0, 10), 7).findViewById(R.id.tv_edittime).performClick();
        EditOrderTimeActivity e = next(orders, EditOrderTimeActivity.class).get();
        click(e, R.id.btn_time);
        assertEquals("请选择预约时间", toast());
        pickTime(e, R.id.rl_time);
        click(e, R.id.btn_time);
        await(e::isFinishing);
        assertEquals("修改成功", toast());
        synchronized (server) {
            String time = str(server.find("orders", "id", 5), "orderTime");
            // The server stores the shown time with ":00" seconds appended, and writes a log entry
            // containing the same string.
            assertEquals(text(e, R.id.tv_time) + ":00", time);
            assertTrue(server.find("orderLogs", "orderId", 5, "content", "预约时间改为" + time) != null);
        }
        // The server refuses a time change for completed order 8.
        assertEquals("当前订单状态不能修改时间", msg(call("editOrderTime?orderId=8&datetime=2030-01-01%2010:00:00", null)));
    }

    @Test
    public void appointmentTimeLateInTheDayKeepsTheFullWheel() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Picks a whole-hour offset in -12..+11 that puts local time at 22:xx. For example, UTC
        // hour 3 gives (22 - 3 + 36) % 24 - 12 = -5, so GMT-05:00 reads 22; UTC hour 20 gives (38
        // % 24) - 12 = 2, so GMT+02:00.
        int offset = (22 - utcHour + 36) % 24 - 12;
        // %+03d always prints a sign and two digits, for example "GMT-05:00" or "GMT+02:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            login("13900000002");
            row(orders(R.id.ll_pay, 0, 10), 7).findViewById(R.id.tv_edittime).performClick();
            EditOrderTimeActivity e = next(orders, EditOrderTimeActivity.class).get();
            click(e, R.id.rl_time);
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            View wheel = popup.findViewById(R.id.wv_time);
            // A drag from y=1000 up to y=0 within 10 ms flings the wheel to its far end. Even at
            // 22:00, the first listed day must still offer slots up to 20:00.
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 1000, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 0, 0));
            popup.findViewById(R.id.save).performClick();
            assertEquals(DateUtils.getLastFiveDays().get(0) + " 20:00", text(e, R.id.tv_time));
        } finally {
            // Restoring the default zone keeps the shifted clock from reaching later tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void confirmRateAndSeeTheComment() throws Exception {
        login("13900000002");
        RecyclerView toConfirm = orders(R.id.ll_serviced, 3, 1);
        row(toConfirm, 0).findViewById(R.id.tv_pay).performClick();
        UserOrderCommentActivity cm = next(orders, UserOrderCommentActivity.class).get();
        ((RatingBar) cm.findViewById(R.id.ratingBar)).setRating(4);
        type(cm, R.id.et_comment, "疏通很快，很干净");
        // The chosen rb_two option becomes the comment's stored reason text.
        click(cm, R.id.rb_two);
        click(cm, R.id.btn_submit);
        await(cm::isFinishing);
        assertEquals("已确认任务", toast());
        await(() -> toConfirm.getAdapter().getItemCount() == 0);
        synchronized (server) {
            // Confirming moves order 7 to status 25 and empties the to-confirm page.
            assertEquals(25, num(server.find("orders", "id", 7), "status"));
            JsonObject comment = server.find("comments", "orderId", 7);
            assertEquals(4, num(comment, "score"));
            assertEquals("服务人员，基本完成服务", str(comment, "reason"));
        }
        MainHomeActivity home = me();
        click(home, R.id.rl_comment);
        RecyclerView rv = next(home, CommentListActivity.class).get().findViewById(R.id.list);
        // The customer's comment list then holds 3 entries, with the new comment first.
        await(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("疏通很快，很干净", text(row(rv, 0), R.id.tv_content));
        // Order 6 is only accepted, so the server refuses a comment for it.
        assertEquals("服务尚未完成，不能确认", msg(call("addOrderComment", "{\"orderId\":6,\"score\":5}")));
    }

    @Test
    public void payPendingRequestsAndRefresh() throws Exception {
        login("13900000002");
        MainHomeActivity home = me();
        click(home, R.id.ll_servive);
        UserPayOrderActivity p = next(home, UserPayOrderActivity.class).get();
        RecyclerView rv = p.findViewById(R.id.list);
        // Two pending pay requests are listed; the first is a bargained order priced at 200.
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("议价单", text(row(rv, 0), R.id.tv_tags));
        assertEquals("￥200", text(row(rv, 0), R.id.tv_price));
        row(rv, 0).findViewById(R.id.tv_pay).performClick();
        PayWayActivity pw = next(p, PayWayActivity.class).get();
        assertEquals("￥200", text(pw, R.id.tv_pay_money));
        click(pw, R.id.btn_pay);
        await(() -> found("payments", "id", 11, "payType", "wxPay"));
        OrderApi.payNotify(server, 11);
        // Posting the "refresh" message reloads the list, which then drops the paid request.
        EventBus.getDefault().post(MessageWrap.getInstance("refresh"));
        await(() -> rv.getAdapter().getItemCount() == 1);
        synchronized (server) {
            // Order 11's pay reads 230 after the 200 paid here was added to it.
            assertEquals("230", str(server.find("orders", "id", 11), "pay"));
        }
    }

    @Test
    public void cancelUnfinishedOrderAfterConfirm() throws Exception {
        login("13900000002");
        MainHomeActivity home = me();
        click(home, R.id.ll_cancel);
        RecyclerView rv = next(home, UserNoFinishActivity.class).get().findViewById(R.id.list);
        await(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("用户不在家，未能上门", text(row(rv, 0), R.id.tv_remark));
        row(rv, 0).findViewById(R.id.tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(found("orders", "id", 13, "status", 18));
        row(rv, 0).findViewById(R.id.tv_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("取消成功", toast());
        // After confirming, the row is removed, order 13 goes to status 30, and the row's remark
        // is saved as the reason.
        assertTrue(found("orders", "id", 13, "status", 30, "reason", "用户不在家，未能上门"));
    }

    /** Opens UserOrderActivity from the Me tab's entry, checks the tab it shows and waits for its rows. */
    private RecyclerView orders(int entry, int tab, int count) {
        MainHomeActivity home = me();
        click(home, entry);
        // The opened activity is stored so rows() can later reach its other pages.
        orders = next(home, UserOrderActivity.class).get();
        assertEquals(tab, ((ViewPager) orders.findViewById(R.id.vp_content)).getCurrentItem());
        RecyclerView rv = rows(tab);
        await(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private RecyclerView rows(int tab) {
        ViewPager vp = orders.findViewById(R.id.vp_content);
        // getItem returns the page's fragment, and its view exists only once the ViewPager has
        // created that page.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView().findViewById(R.id.rcv_view);
    }

    private static void assertShown(View row, boolean cancel, boolean editTime, boolean phone, boolean pay) {
        int[] ids = {R.id.tv_cancel, R.id.tv_edittime, R.id.ll_phone, R.id.tv_pay};
        boolean[] shown = {cancel, editTime, phone, pay};
        // Hidden views must be GONE, not INVISIBLE. The failure message gives the index into the
        // flag order.
        for (int i = 0; i < ids.length; i++) {
            assertEquals("view " + i, shown[i] ? View.VISIBLE : View.GONE, row.findViewById(ids[i]).getVisibility());
        }
    }
}
