/*
 * Drives the app's address, ordering and payment screens under Robolectric against a local stub
 * server, then checks both what the screens show and the rows the server stored. Each test logs
 * in, walks real screens by clicking views, and hands results between activities by hand through
 * receiveResult, since nothing under test routes them. The OrderScreens helpers at the bottom wrap
 * the recurring steps: choosing a time, district or coupon, tapping the amount picker, and opening
 * the next screen. Server tables are read inside synchronized (server) blocks while the app's
 * requests may still be landing, and waits go through await rather than a single read.
 */
package com.xm.mingservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.coupon.CouponSelectActivity;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.location.IndoorLocationActivity;
import com.xm.mingservice.services.CleanActivity;
import com.xm.mingservice.services.OrderAutoActivity;
import com.xm.mingservice.services.OrderClothesActivity;
import com.xm.mingservice.services.OrderDetailActivity;
import com.xm.mingservice.services.OrderFinishActivity;
import com.xm.mingservice.services.PayWayActivity;
import com.xm.mingservice.services.SelectDetailActivity;
import com.xm.mingservice.user.AddadressActivity;
import com.xm.mingservice.user.UserAddressActivity;
import com.xm.mingservice.wxapi.WXPayEntryActivity;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import mingserver.OrderApi;
import mingserver.StubServer;

import static mingserver.StubServer.num;
import static mingserver.StubServer.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Addresses, ordering a service and paying. Customer: the seed's 13900000002 (userId 2). */
public class OrderTest extends OrderScreens {

    @Test
    public void chooseEditAndDeleteAddresses() throws Exception {
        // Logs in as the customer whose two seeded addresses the list is expected to show.
        login("13900000002");
        MainHomeActivity home = me();
        click(home, R.id.ll_address);
        UserAddressActivity list = next(home, UserAddressActivity.class).get();
        RecyclerView rv = list.findViewById(R.id.rcv_view);
        await(() -> rv.getAdapter().getItemCount() == 2);
        // Tapping a row picks it as the default: its id and JSON go into preferences, and the list
        // closes itself.
        row(rv, 0).performClick();
        assertEquals("1", SPUtils.getInstance().getString("ADDRESS_ID", ""));
        assertTrue(SPUtils.getInstance().getString("address_default", "").contains("湖滨南路"));
        assertTrue(list.isFinishing());

        // A fresh list is opened so the default marker is drawn from the stored choice, not from
        // the tap just made.
        click(home, R.id.ll_address);
        UserAddressActivity again = next(home, UserAddressActivity.class).get();
        RecyclerView rv2 = again.findViewById(R.id.rcv_view);
        await(() -> rv2.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(rv2, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(rv2, 1).findViewById(R.id.tv_default).getVisibility());
        row(rv2, 1).findViewById(R.id.iv_edit).performClick();
        Intent req = shadowOf(again).getNextStartedActivity();
        AddadressActivity edit = screen(AddadressActivity.class, req);
        assertEquals("王先生", text(edit, R.id.tv_name));
        // Clearing the detail field makes the save button refuse with a toast before any request
        // is sent.
        type(edit, R.id.tv_area_detail, "");
        click(edit, R.id.add_btn);
        assertEquals("请输入完整信息", toast());
        type(edit, R.id.tv_area_detail, "60号");
        pickDistrict(edit, "集美区", "杏林湾路1号");
        click(edit, R.id.add_btn);
        await(edit::isFinishing);
        assertEquals("地址修改成功", toast());
        // The list only reloads when the edit form's result is delivered, so the test delivers it
        // itself.
        shadowOf(again).receiveResult(req, shadowOf(edit).getResultCode(), null);
        await(() -> text(row(rv2, 1), R.id.tv_detail).endsWith("60号"));
        // Area code 350211 is expected to come from the district chosen on the location screen.
        assertTrue(found("addresses", "id", 2, "areaCode", "350211", "area", "集美区/杏林湾路1号"));

        // Deleting row 0 (address 1, the current default) clears the stored ADDRESS_ID right away,
        // before the server replies.
        row(rv2, 0).findViewById(R.id.iv_del).performClick();
        assertEquals("", SPUtils.getInstance().getString("ADDRESS_ID", ""));
        await(() -> rv2.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals("集美区/杏林湾路1号60号", text(row(rv2, 0), R.id.tv_detail));
        // Under a different user, address 2 still exists but the server answers as if it did not,
        // so it only deletes the caller's own addresses.
        login("13800000000");
        assertEquals("地址不存在", call("deleteAddress?id=2", null).get("msg").getAsString());
    }

    @Test
    public void addAddressPickingTheDistrict() throws Exception {
        login("13900000002");
        MainHomeActivity home = me();
        click(home, R.id.ll_address);
        UserAddressActivity list = next(home, UserAddressActivity.class).get();
        RecyclerView rv = list.findViewById(R.id.rcv_view);
        await(() -> rv.getAdapter().getItemCount() == 2);
        click(list, R.id.rl_add);
        Intent req = shadowOf(list).getNextStartedActivity();
        AddadressActivity add = screen(AddadressActivity.class, req);
        click(add, R.id.add_btn);
        assertEquals("请输入完整信息", toast());
        type(add, R.id.tv_name, "赵女士");
        type(add, R.id.tv_phone, "13900000022");
        pickDistrict(add, "湖里区", "江头北路88号");
        // The area field joins district and detail with a slash.
        assertEquals("湖里区/江头北路88号", text(add, R.id.tv_area));
        ((CheckBox) add.findViewById(R.id.cb_sel)).setChecked(true);
        click(add, R.id.add_btn);
        await(add::isFinishing);
        assertEquals("地址添加成功", toast());
        synchronized (server) {
            JsonObject a = server.find("addresses", "userName", "赵女士");
            assertEquals("350206", str(a, "areaCode"));
            assertEquals(2, num(a, "userId"));
            assertEquals(str(a, "id"), SPUtils.getInstance().getString("ADDRESS_ID", ""));
        }
        // Delivering the form's result makes the list reload and show the added address as a third
        // row.
        shadowOf(list).receiveResult(req, shadowOf(add).getResultCode(), null);
        await(() -> rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void orderCatalogueItemWithCouponAndPay() throws Exception {
        login("13900000002");
        // Catalogue item 1 costs 80 for one unit (see the addOrder body used in the last test).
        ActivityController<OrderDetailActivity> c = orderForm(1);
        OrderDetailActivity od = c.get();
        // The first pay press has no address yet and is refused with a toast.
        click(od, R.id.btn_pay);
        assertEquals("请选择订单地址", toast());
        click(od, R.id.rl_address);
        UserAddressActivity addresses = next(od, UserAddressActivity.class).get();
        RecyclerView rv = addresses.findViewById(R.id.rcv_view);
        await(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 0).performClick();
        // The form shows the address picked in the list only after a pause and resume.
        c.pause().resume();
        assertEquals("思明区/湖滨南路 200号3楼", text(od, R.id.tv_area));

        // One tap on "+" raises the count from 1 to 2: 2 × 80 = 160.0.
        plus(od.getWindow().getDecorView());
        assertEquals("160.0", text(od, R.id.tv_real_price));
        // Coupon row 1 of 2 takes 20 off: 160 − 20 = 140.0.
        pickCoupon(od, 2, 1);
        assertEquals("-20元", text(od, R.id.tv_yh));
        assertEquals("140.0", text(od, R.id.tv_real_price));
        click(od, R.id.btn_pay);
        assertEquals("请选择服务时间", toast());
        pickTime(od, R.id.rl_time);
        click(od, R.id.btn_pay);
        // Submitting creates the order and an unpaid (status 0) wxPay payment row; the await
        // covers the request still in flight.
        await(() -> found("payments", "payType", "wxPay", "status", "0"));
        assertEquals("订单提交成功", toast());
        JsonObject order, pay;
        synchronized (server) {
            pay = server.find("payments", "payType", "wxPay", "status", "0");
            order = server.find("orders", "id", num(pay, "orderId"));
            assertEquals(0, num(order, "status"));
            assertEquals("140", str(order, "pay"));
            assertEquals("2", str(order, "couponId"));
            // Submitting the order marks the chosen coupon as used (status 1).
            assertEquals(1, num(server.find("couponUsers", "id", 2), "status"));
        }

        // After submission the pay button opens the payment-method screen instead of submitting
        // again.
        click(od, R.id.btn_pay);
        PayWayActivity payWay = next(od, PayWayActivity.class).get();
        assertEquals("￥140", text(payWay, R.id.tv_pay_money));
        String prepay;
        synchronized (server) {
            prepay = str(pay, "prepayId");
        }
        // Paying again must issue a new prepay id on the same payment row, not add a second
        // payment for the order.
        click(payWay, R.id.btn_pay);
        await(() -> {
            synchronized (server) {
                return !prepay.equals(str(pay, "prepayId"));
            }
        });
        synchronized (server) {
            assertEquals(1, server.where("payments", "orderId", num(order, "id")).size());
        }

        // Stands in for the payment provider's server notice that the payment went through.
        OrderApi.payNotify(server, num(pay, "id"));
        // An ERR_OK answer closes the order form and the payment-method screen and opens the
        // finish screen for the order id in extData.
        WXPayEntryActivity wx = payResult(BaseResp.ErrCode.ERR_OK, str(order, "id"));
        assertTrue(od.isFinishing() && payWay.isFinishing());
        OrderFinishActivity fin = next(wx, OrderFinishActivity.class).get();
        await(() -> text(fin, R.id.tv_num).length() > 0);
        assertEquals(str(order, "num"), text(fin, R.id.tv_num));
        assertEquals("微信支付", text(fin, R.id.tv_paytype));
        synchronized (server) {
            // After the notice, the order's status is 5.
            assertEquals(5, num(order, "status"));
        }
    }

    @Test
    public void countStartsAtTheItemsMinimum() throws Exception {
        login("13900000002");
        // Address 2 lies in the district the order is expected to carry.
        useAddress(2);
        OrderDetailActivity od = orderForm(7).get();
        // Item 7 needs at least 2 units, so the form starts at 2 and shows 60 (30 per unit).
        assertEquals("该服务数量至少是2个", text(od, R.id.tv_number_reminder));
        assertEquals("60", text(od, R.id.tv_real_price));
        pickTime(od, R.id.rl_time);
        ((ViewGroup) od.findViewById(R.id.amount_view)).getChildAt(0).performClick();
        click(od, R.id.btn_pay);
        assertEquals("选择服务数量至少是2个", toast());
        // Back to 2 units, the order is accepted at 60.
        plus(od.getWindow().getDecorView());
        click(od, R.id.btn_pay);
        await(() -> found("payments", "subject", "插座安装", "payType", "wxPay"));
        assertTrue(found("orders", "attrId", 7, "number", 2, "pay", "60", "district", "湖里区"));
    }

    @Test
    public void payResultCancelAndFailureOnlyToast() {
        payResult(BaseResp.ErrCode.ERR_USER_CANCEL, "5");
        assertEquals("支付取消", toast());
        payResult(BaseResp.ErrCode.ERR_COMM, "5");
        assertEquals("支付失败", toast());
        // Opening the finish screen with no order id in its intent only toasts.
        screen(OrderFinishActivity.class, null);
        assertEquals("订单id为空", toast());
    }

    @Test
    public void customRequestWithPhoto() throws Exception {
        login("13900000002");
        useAddress(1);
        MainHomeActivity home = screen(MainHomeActivity.class, null);
        click(home, R.id.ll_kshs);
        OrderAutoActivity auto = next(home, OrderAutoActivity.class).get();
        // A time is picked first so the only missing field is the requested service text.
        pickTime(auto, R.id.rl_time);
        click(auto, R.id.btn_pay);
        assertEquals("请输入需要服务", toast());
        type(auto, R.id.et_title, "厨房水槽漏水");
        File photo = File.createTempFile("sink", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // Stands in for the photo library's success callback, as if a photo had been taken.
        auto.takeSuccess(TResult.of(new TImage(photo.getPath(), photo.getPath())));
        click(auto, R.id.btn_pay);
        await(() -> found("payments", "subject", "厨房水槽漏水", "payType", "wxPay"));
        synchronized (server) {
            JsonObject o = server.find("orders", "attribute", "厨房水槽漏水");
            // A free-text request is stored as orderType 1 at a price of 30, with the photo
            // uploaded under /files/up.
            assertEquals("1", str(o, "orderType"));
            assertEquals("30", str(o, "pay"));
            assertTrue(str(o, "descImgUrl").startsWith("/files/up"));
        }
    }

    @Test
    public void washClothesFromHundredYuan() throws Exception {
        login("13900000002");
        useAddress(1);
        MainHomeActivity home = screen(MainHomeActivity.class, null);
        click(home, R.id.ll_jdqx);
        CleanActivity clean = next(home, CleanActivity.class).get();
        RecyclerView gv = clean.findViewById(R.id.gv_view);
        // The clothes catalogue is expected to list six items.
        await(() -> gv.getAdapter().getItemCount() == 6);
        click(clean, R.id.tv_pay);
        // With nothing chosen the total is under 100 and checkout is refused.
        assertEquals("清洗衣物未超过100元", toast());
        // One unit of row 1 and two of row 2 give 105.0, just over the 100 floor.
        plus(row(gv, 1));
        plus(row(gv, 2));
        plus(row(gv, 2));
        assertEquals("105.0元", text(clean, R.id.tv_sum));
        click(clean, R.id.tv_pay);
        OrderClothesActivity oc = next(clean, OrderClothesActivity.class).get();
        // The order screen prefills the detail text from the chosen items with their counts.
        assertEquals("衬衫(1),羽绒服(2),请仔细查看", text(oc, R.id.et_detail));
        // Coupon row 1 of 2 takes 10 off: 105 − 10 = 95.0.
        pickCoupon(oc, 2, 1);
        assertEquals("95.0", text(oc, R.id.tv_real_price));
        pickTime(oc, R.id.rl_time);
        click(oc, R.id.btn_pay);
        await(() -> found("payments", "subject", "衣物清洗", "payType", "wxPay"));
        synchronized (server) {
            JsonObject o = server.find("orders", "orderType", "3");
            assertEquals("95.0", str(o, "pay"));
            // Each chosen item becomes one entry of itemsList, so two entries for two distinct
            // items.
            assertEquals(2, o.getAsJsonArray("itemsList").size());
            assertEquals(1, num(server.find("couponUsers", "id", 3), "status"));
        }
    }

    /** Decimal unit prices give exact line amounts and totals; a coupon picked after one that applied shows and sends the full sum. */
    @Test
    public void washClothesAtDecimalPricesAndCouponChange() throws Exception {
        login("13900000002");
        useAddress(1);
        JsonObject high;
        synchronized (server) {
            // Item 15 (row 1 of the grid) gets a decimal price to exercise exact sums.
            server.find("items", "id", 15).addProperty("costPrice", new BigDecimal("19.9"));
            // A copy of coupon 3 with id 9 and a minimum of 200 is built now and added to the
            // table only after the first pick.
            high = server.find("couponUsers", "id", 3).deepCopy();
            high.addProperty("id", 9);
            high.addProperty("min", 200);
        }
        CleanActivity clean = screen(CleanActivity.class, null);
        RecyclerView gv = clean.findViewById(R.id.gv_view);
        await(() -> gv.getAdapter().getItemCount() == 6);
        // Three units at 19.9 make 59.7 and one unit of row 2 makes 45.0, totalling 104.7.
        for (int i = 0; i < 3; i++) plus(row(gv, 1));
        plus(row(gv, 2));
        assertEquals("104.7元", text(clean, R.id.tv_sum));
        click(clean, R.id.tv_pay);
        OrderClothesActivity oc = next(clean, OrderClothesActivity.class).get();
        // The first clothes line shows 3 × 19.9 = 59.7 exactly, not a binary double's rounding.
        assertEquals("59.7", text(((ViewGroup) oc.findViewById(R.id.ll_clothes)).getChildAt(0), R.id.tv_price));
        pickCoupon(oc, 2, 1);
        // Coupon 3 takes 10 off: 104.7 − 10 = 94.7.
        assertEquals("94.7", text(oc, R.id.tv_real_price));
        synchronized (server) {
            server.table("couponUsers").add(high);
        }
        // The third row is the added coupon, whose 200 minimum is above 104.7, so nothing is taken
        // off and the earlier 10 no longer applies.
        pickCoupon(oc, 3, 2);
        assertEquals("104.7", text(oc, R.id.tv_real_price));
        assertEquals("0元", text(oc, R.id.tv_yh));
        pickTime(oc, R.id.rl_time);
        click(oc, R.id.btn_pay);
        await(() -> found("payments", "subject", "衣物清洗", "payType", "wxPay"));
        // Both payable and pay must be sent as the full 104.7.
        assertTrue(found("orders", "orderType", "3", "pay", "104.7", "payable", "104.7"));
    }

    /** A unit price of 19.9 times 3 shows and sends 59.7, not the double's 59.699999999999996. */
    @Test
    public void orderTotalsAtDecimalPrices() throws Exception {
        login("13900000002");
        useAddress(2);
        synchronized (server) {
            // Item 6 gets a decimal customer price of 19.9 and a provider share of 6.4 per unit.
            server.find("items", "id", 6).addProperty("costPrice", new BigDecimal("19.9"));
            server.find("items", "id", 6).addProperty("receivePrice", new BigDecimal("6.4"));
        }
        OrderDetailActivity od = orderForm(6).get();
        // Two taps raise the count from 1 to 3: 3 × 19.9 = 59.7.
        plus(od.getWindow().getDecorView());
        plus(od.getWindow().getDecorView());
        assertEquals("59.7", text(od, R.id.tv_real_price));
        pickTime(od, R.id.rl_time);
        click(od, R.id.btn_pay);
        await(() -> found("payments", "subject", "水龙头更换", "payType", "wxPay"));
        // The provider share is computed per unit too: 3 × 6.4 = 19.2.
        assertTrue(found("orders", "attrId", 6, "number", 3, "payable", "59.7", "pay", "59.7", "receivePay", "19.2"));
    }

    @Test
    public void serverRefusesWrongAmountsCouponsAndProducts() throws Exception {
        login("13900000002");
        // Shared body for item 1: one unit at a payable of 80.
        String item = "\"orderType\":\"0\",\"attrId\":1,\"categoryId\":101,\"number\":1,\"payable\":80";
        // Coupon 2 needs an order of at least 100, and 80 falls short.
        assertEquals("订单金额未满100元，不能使用该优惠券", msg(call("addOrder", "{" + item + ",\"pay\":60,\"discount\":20,\"couponId\":2}")));
        // Without a coupon, pay must equal payable; 70 against 80 is refused.
        assertEquals("订单金额有误", msg(call("addOrder", "{" + item + ",\"pay\":70}")));
        // Coupon 3 is refused for this catalogue order.
        assertEquals("优惠券不可用", msg(call("addOrder", "{" + item + ",\"pay\":70,\"discount\":10,\"couponId\":3}")));
        String product = "\"orderType\":\"2\",\"number\":1,\"payable\":99,\"pay\":99,\"productId\":";
        // Product 3 cannot be ordered because it is not on sale.
        assertEquals("作品不存在或未上架", msg(call("addOrder", "{" + product + "3}")));
        // Product 1 priced 168 is accepted, and the server records 134.4, which is 80% of 168, as
        // receivePay.
        assertEquals("操作成功", msg(call("addOrder", "{" + product.replace("99", "168") + "1}")));
        synchronized (server) {
            assertEquals("134.4", str(server.find("orders", "productId", 1), "receivePay"));
        }
        // Payment 6 of order 6 is already paid, so no new payment is accepted for it.
        assertEquals("该账单已支付", msg(call("addOrderPayment", "{\"orderId\":6,\"id\":6,\"payType\":\"wxPay\"}")));
        assertEquals("订单不存在", msg(call("addOrderPayment", "{\"orderId\":3}")));
    }
}

/** Screens and server helpers shared by OrderTest and MyOrderTest; closes the screens a test opened. */
abstract class OrderScreens extends AppTest {
    /**
     * Returns the msg text of a server reply, throwing if the reply has no msg.
     */
    static String msg(JsonObject reply) {
        return reply.get("msg").getAsString();
    }

    /**
     * Opens the home screen on its "me" tab, where the address entry lives.
     */
    MainHomeActivity me() {
        MainHomeActivity home = screen(MainHomeActivity.class, null);
        click(home, R.id.rb_me);
        return home;
    }

    /**
     * Stores the server's address row as the default address JSON, so order forms open with that
     * address already set.
     */
    void useAddress(long id) {
        synchronized (server) {
            SPUtils.getInstance().putString("address_default", server.find("addresses", "id", id).toString());
        }
    }

    /**
     * Opens the time chooser behind the given row and confirms it with save, accepting whatever
     * time it offers first.
     */
    void pickTime(Activity a, int row) {
        click(a, row);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save).performClick();
    }

    /** Picks the district and detail on the location screen the address form opens, and hands the result back. */
    void pickDistrict(Activity form, String district, String detail) {
        // Geocoder.isPresent() now reports false on the location screen.
        ShadowGeocoder.setIsPresent(false);
        click(form, R.id.tv_area);
        Intent pick = shadowOf(form).getNextStartedActivity();
        IndoorLocationActivity loc = screen(IndoorLocationActivity.class, pick);
        Spinner districts = loc.findViewById(R.id.sp_area);
        // Selects the entry equal to the district name; if none matches, the spinner keeps its
        // current selection.
        for (int i = 0; i < districts.getCount(); i++) {
            if (district.equals(districts.getItemAtPosition(i))) districts.setSelection(i);
        }
        type(loc, R.id.et_detail, detail);
        click(loc, R.id.tv_save);
        // Passes the location screen's result intent back to the form, which fills its area field
        // from it.
        shadowOf(form).receiveResult(pick, shadowOf(loc).getResultCode(), shadowOf(loc).getResultIntent());
    }

    /** Opens the coupon picker from the order form, picks row i of the expected count and hands the choice back. */
    void pickCoupon(Activity form, int count, int i) {
        click(form, R.id.rl_djj);
        Intent pick = shadowOf(form).getNextStartedActivity();
        CouponSelectActivity sel = screen(CouponSelectActivity.class, pick);
        RecyclerView coupons = sel.findViewById(R.id.list);
        // Waits for the expected number of coupon rows so row i exists before it is tapped.
        await(() -> coupons.getAdapter().getItemCount() == count);
        row(coupons, i).performClick();
        click(sel, R.id.tv_save);
        shadowOf(form).receiveResult(pick, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
    }

    /** Taps "+" on the amount picker inside the view. */
    static void plus(View in) {
        ((ViewGroup) in.findViewById(R.id.amount_view)).getChildAt(2).performClick();
    }

    /** WeChat's answer to a pay request, handed to the app's pay callback screen. */
    WXPayEntryActivity payResult(int errCode, String orderId) {
        // The payment entry screen is opened first, then given the response as the payment SDK
        // would deliver it.
        WXPayEntryActivity wx = screen(WXPayEntryActivity.class, null);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // extData carries the order id the finish screen is opened for.
        resp.extData = orderId;
        wx.onResp(resp);
        return wx;
    }

    boolean found(String table, Object... fieldValues) {
        synchronized (server) {
            // A null from find means no row matched every given field and value pair.
            return server.find(table, fieldValues) != null;
        }
    }

    /** The order form opened from the catalogue item's detail screen ("下单"). */
    ActivityController<OrderDetailActivity> orderForm(long itemId) {
        CategoryAttribute item;
        synchronized (server) {
            // The server's item row is turned into the CategoryAttribute the detail screen expects
            // as its "bean" extra.
            item = StubServer.GSON.fromJson(server.find("items", "id", itemId), CategoryAttribute.class);
        }
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SelectDetailActivity.class).putExtra("bean", item);
        SelectDetailActivity detail = screen(SelectDetailActivity.class, in);
        click(detail, R.id.btn_up);
        // The returned controller lets callers pause and resume the form later.
        return next(detail, OrderDetailActivity.class);
    }

    /** Opens the screen for the request (null: as launched) and closes it after the test. */
    <T extends Activity> T screen(Class<T> type, Intent request) {
        return request == null ? open(type) : open(type, request);
    }

    <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Throws a NullPointerException if no screen was started since the last check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails early if the started screen is not of the expected class.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return controller(type, intent);
    }

    /** Row i of the list, scrolled to and laid out (which also fires a list's load-more at its last row). */
    static View row(RecyclerView rv, int i) {
        // A RecyclerView only creates view holders for laid-out rows, so the list is scrolled and
        // laid out at 1080 × 1920 before the lookup; otherwise the lookup returns null and this
        // throws.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
