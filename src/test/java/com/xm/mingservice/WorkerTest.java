/*
 * Robolectric tests that drive the helper side of the app through its real screens against the
 * in-process stub server. The server's tables are then checked under its lock. Private helpers
 * fake the device position and open the launcher, lay out lists so rows bind, pick photos, and
 * grab orders. Because results between screens are not delivered on their own, each test hands a
 * finished screen's result back by hand. Most tests first log in as a seeded helper and may change
 * server rows before any screen reads them. Order statuses are compared only by the numbers the
 * server stores.
 */
package com.xm.mingservice;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.bean.Company;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.location.IndoorLocationActivity;
import com.xm.mingservice.location.OpenLocationAppActivity;
import com.xm.mingservice.order.QiangActivity;
import com.xm.mingservice.order.QiangDetailActivity;
import com.xm.mingservice.order.QiangListFragment;
import com.xm.mingservice.order.QiangOrderActivity;
import com.xm.mingservice.order.ServicedActivity;
import com.xm.mingservice.user.CancelOrderActivity;
import com.xm.mingservice.user.adapter.AdapterZheng;
import com.xm.mingservice.user.ruzhu.AllServiceActivity;
import com.xm.mingservice.user.ruzhu.CompanyRuzhuActivity;
import com.xm.mingservice.user.ruzhu.EditCertActivity;
import com.xm.mingservice.user.ruzhu.PeopleRuzhuActivity;
import com.xm.mingservice.user.ruzhu.SelectRuzhuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import mingserver.StubServer;
import mingserver.WorkerApi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Worker jobs: enrolment, grabbing, grabbed orders, order detail, service report. */
public class WorkerTest extends AppTest {
    /**
     * Shared test application, used to grant permissions, reach the location service and package
     * manager, and build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The launcher with the device about 89 m south of open order 1. */
    private MainHomeActivity home() {
        // The permission is granted and a last known GPS fix is set before the launcher opens, so
        // any position read on start sees these coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(24.479);
        l.setLongitude(118.0894);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        // Order 1 is listed first with a distance of 89 m in the grab test, which depends on this
        // fix.
        return open(MainHomeActivity.class);
    }

    /**
     * Reaches the enrolment page the way a user does: the me tab first, then the enrolment entry,
     * then the started screen is followed.
     */
    private SelectRuzhuActivity ruzhu() {
        MainHomeActivity home = home();
        click(home, R.id.rb_me);
        click(home, R.id.rl_ruzhu);
        return follow(home, SelectRuzhuActivity.class);
    }

    /**
     * Opens the order hall from the launcher, so the hall starts with the fix set in home().
     */
    private QiangActivity hall() {
        MainHomeActivity home = home();
        click(home, R.id.ll_qiang);
        return follow(home, QiangActivity.class);
    }

    /**
     * Measures and lays out the list at exactly 1080 by 6000 px without a real window, so the
     * RecyclerView binds rows; the tall height lets many rows bind in one pass. Calling it again
     * repeats the pass, which can bind a last row and ask for another page.
     */
    private static RecyclerView list(View root, int id) {
        RecyclerView rv = root.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        return rv;
    }

    /** Rows after a layout pass (which binds the last row and so asks for the next page). */
    private static int rows(View root, int id) {
        // The count can grow between calls when the layout pass triggers a next page, so callers
        // wait on it instead of reading it once.
        return list(root, id).getAdapter().getItemCount();
    }

    private static View row(View root, int id, int i) {
        // findViewHolderForAdapterPosition gives null for a row that is not bound, so this only
        // works for rows inside the 6000 px layout.
        return list(root, id).findViewHolderForAdapterPosition(i).itemView;
    }

    /** The row whose text view shows the text (the seed holds other helpers' orders too). */
    private static View row(View root, int id, int textId, String text) {
        // rows() lays the list out again on every loop, so rows appended by paging during the
        // search are still checked. If nothing matches, the AssertionError fails the test with the
        // text it was looking for.
        for (int i = 0; i < rows(root, id); i++) {
            View v = row(root, id, i);
            if (text.equals(((TextView) v.findViewById(textId)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + text);
    }

    /** Rows the server holds for the query (field, value, …). */
    private int count(String table, Object... where) {
        // Every read of the server in these tests holds its lock, and this query does too.
        synchronized (server) {
            return server.where(table, where).size();
        }
    }

    private static View root(Activity a) {
        // The decor view covers the whole window, so lists are found whatever part of the layout
        // holds them.
        return a.getWindow().getDecorView();
    }

    private static View tab(QiangOrderActivity a, int i) {
        // A tab's fragment view can be null until that tab is created, which is why callers wait
        // for it to be non-null before reading its list.
        return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_content)).getAdapter()).getItem(i).getView();
    }

    private void awaitToast(String text) {
        // Used for toasts that appear only after a server reply, where reading toast() once could
        // come too early.
        await(() -> text.equals(toast()));
    }

    /** Picks a photo from the gallery through the screen's chooser and waits for the compressed copy. */
    private void pick(Activity a, int id) throws Exception {
        // Item 1 of the chooser dialog is clicked. An 8×8 PNG is written to the cache as the
        // picked image and returned with RESULT_OK for the screen's next started intent. The
        // nanoTime file name keeps several picks in one test from overwriting each other.
        click(a, id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        File f = new File(a.getCacheDir(), "pic" + System.nanoTime() + ".png");
        try (OutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Returns only once the latest dialog has closed.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Hands the finished screen's result to the screen that started it. */
    private void back(Activity from, Activity done) {
        // Passes the done screen's own start intent, result code and result data to the opener,
        // then runs the main looper so work posted in reaction to the result finishes before the
        // test goes on.
        shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private void grab(View row) {
        // Taps the row's grab button, then confirms the dialog; whether the grab succeeds is
        // judged from the toast or the list that follows.
        row.findViewById(R.id.tv_qiang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Logs in as user 1 and grabs the order through the API. It opens the grabbed-orders screen
     * and waits until its first tab shows every order with receiveId 1 and status 10, so the
     * target row is there. The row is found by the order number read from the server, and the
     * detail screen it starts is returned.
     */
    private QiangDetailActivity detail(int orderId) throws Exception {
        login("13900000001");
        call("getQiangReceive?orderId=" + orderId, null);
        int taken = count("orders", "receiveId", 1, "status", 10);
        QiangOrderActivity mine = open(QiangOrderActivity.class);
        await(() -> rows(tab(mine, 0), R.id.rcv_view) == taken);
        synchronized (server) {
            row(tab(mine, 0), R.id.rcv_view, R.id.tv_num, server.find("orders", "id", orderId).get("num").getAsString()).performClick();
        }
        return follow(mine, QiangDetailActivity.class);
    }

    @Test
    public void enrolmentPageShowsServerStatesAndRoutesTaps() throws Exception {
        // User 1's company state is set to "1" before the page opens, so the page loads it on
        // start.
        login("13900000001");
        synchronized (server) {
            JsonObject company = new JsonObject();
            company.addProperty("state", "1");
            server.find("users", "userId", 1).add("company", company);
        }
        SelectRuzhuActivity page = ruzhu();
        await(() -> "待审核".equals(text(page, R.id.tv_company_auth)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_woman).getVisibility());
        assertEquals("已认证", text(page, R.id.tv_ww_auth));
        assertEquals("李明", text(page, R.id.tv_ww_name));
        // Index 1 of the service list must read as the fridge repair service, the same name that
        // certificate index 2 shows in other tests.
        assertEquals("冰箱维修", text(row(root(page), R.id.rcv_service, 1), R.id.tv_content));
        assertEquals(3, rows(root(page), R.id.rcv_view));
        click(page, R.id.ll_company);
        // A pending company is not opened again; the tap only shows a toast.
        assertEquals("公司信息认证中", toast());
        click(page, R.id.ll_woman);
        PeopleRuzhuActivity people = follow(page, PeopleRuzhuActivity.class);
        assertEquals("350203199001011234", text(people, R.id.tv_idcard));
        // The personal form opens with the stored ID number and no next button, so it can only be
        // viewed.
        assertEquals(View.GONE, people.findViewById(R.id.btn_next).getVisibility());
        row(root(page), R.id.rcv_view, 0).performClick();
        // Tapping certificate row 0 opens the editor with its upload button hidden.
        assertEquals(View.GONE, follow(page, EditCertActivity.class).findViewById(R.id.btn_upload).getVisibility());
    }

    @Test
    public void personalEnrolmentPicksServicesAndWaitsForReview() throws Exception {
        // User 13800000000 starts with no enrolment, so each check here meets its first refusal.
        long id = login("13800000000").get("userId").getAsLong();
        SelectRuzhuActivity page = ruzhu();
        click(page, R.id.ll_company);
        // The company entry is refused until personal enrolment is done.
        assertEquals("请先个人认证成功后，在认证公司", toast());
        click(page, R.id.ll_man);
        AllServiceActivity all = follow(page, AllServiceActivity.class);
        await(() -> rows(root(all), R.id.recy_view) > 3);
        click(all, R.id.next_btn);
        assertEquals("请选择服务类别", toast());
        // Rows 1 and 2 chosen here are stored as tags "101=空调维修;102=冰箱维修;" in that order. In the
        // company test, row 1 alone gives "101=空调维修;".
        row(root(all), R.id.recy_view, 1).performClick();
        row(root(all), R.id.recy_view, 2).performClick();
        click(all, R.id.next_btn);
        PeopleRuzhuActivity people = follow(all, PeopleRuzhuActivity.class);
        type(people, R.id.tv_name, "张三");
        type(people, R.id.tv_idcard, "350203199202021111");
        click(people, R.id.btn_next);
        assertEquals("请上传身份证正面", toast());
        // With no geocoder present, the location screen is filled in by hand: spinner index 3 and
        // a street line. The server later stores area "350203", and x equals the 118.0894
        // longitude from home().
        ShadowGeocoder.setIsPresent(false);
        click(people, R.id.tv_area);
        IndoorLocationActivity where = follow(people, IndoorLocationActivity.class);
        ((Spinner) where.findViewById(R.id.sp_area)).setSelection(3);
        type(where, R.id.et_detail, "湖滨南路1号");
        click(where, R.id.tv_save);
        back(people, where);
        // Each side of the ID card is picked, then uploaded by its own button; the label change is
        // awaited before next is tapped again.
        pick(people, R.id.img_zheng);
        click(people, R.id.tv_up_zheng);
        await(() -> "已上传".equals(text(people, R.id.tv_up_zheng)));
        click(people, R.id.btn_next);
        assertEquals("请上传身份证反面", toast());
        pick(people, R.id.img_fan);
        click(people, R.id.tv_up_fan);
        await(() -> "已上传".equals(text(people, R.id.tv_up_fan)));
        click(people, R.id.btn_next);
        await(people::isFinishing);
        // Results go back one screen at a time, form to service picker to enrolment page, so each
        // opener can refresh.
        back(all, people);
        back(page, all);
        await(() -> "待审核".equals(text(page, R.id.tv_auth)));
        click(page, R.id.ll_man);
        assertEquals("个人信息认证中", toast());
        synchronized (server) {
            JsonObject u = server.find("users", "userId", id);
            assertEquals("张三", u.get("realName").getAsString());
            assertEquals("350203", u.get("area").getAsString());
            assertEquals(118.0894, u.get("x").getAsDouble(), 1e-9);
            assertEquals("101=空调维修;102=冰箱维修;", u.get("tags").getAsString());
            assertTrue(u.get("cardFan").getAsString().startsWith("/files/"));
            // One certificate entry is created per chosen service, two here, and index 1 is named
            // after the second service.
            assertEquals(2, u.getAsJsonArray("certList").size());
            assertEquals("冰箱维修", u.getAsJsonArray("certList").get(1).getAsJsonObject().get("name").getAsString());
        }
        // Sending the submission again through the API gets this message back.
        assertEquals("个人认证已提交", call("addAuthUser", "{\"realName\":\"张三\"}").get("msg").getAsString());
    }

    @Test
    public void companyEnrolmentThenCompanyPrices() throws Exception {
        login("13900000001");
        // The saved area and street are joined with a space into the company address, as "思明区
        // 莲前西路100号" asserted after the second submit.
        SPUtils.getInstance().putString("AREA", "思明区");
        SPUtils.getInstance().putString("AREA_DESCRIBE", "莲前西路100号");
        SelectRuzhuActivity page = ruzhu();
        click(page, R.id.ll_company);
        AllServiceActivity all = follow(page, AllServiceActivity.class);
        await(() -> rows(root(all), R.id.recy_view) > 3);
        row(root(all), R.id.recy_view, 1).performClick();
        click(all, R.id.next_btn);
        CompanyRuzhuActivity form = follow(all, CompanyRuzhuActivity.class);
        int[] fields = {R.id.et_name, R.id.et_number, R.id.et_fa_name, R.id.et_fa_phone, R.id.et_idcard};
        String[] values = {"厦门明家政服务有限公司", "91350200MA0000001X", "李明", "13900000001", "350203199001011234"};
        for (int i = 0; i < fields.length; i++) type(form, fields[i], values[i]);
        click(form, R.id.btn_next);
        assertEquals("请上传营业执照", toast());
        pick(form, R.id.iv_one);
        click(form, R.id.tv_up_one);
        pick(form, R.id.iv_two);
        click(form, R.id.tv_up_two);
        await(() -> "已上传".equals(text(form, R.id.tv_up_one)) && "已上传".equals(text(form, R.id.tv_up_two)));
        click(form, R.id.btn_next);
        await(form::isFinishing);
        back(all, form);
        back(page, all);
        await(() -> "待审核".equals(text(page, R.id.tv_company_auth)));
        synchronized (server) {
            JsonObject c = server.find("users", "userId", 1).getAsJsonObject("company");
            assertEquals("91350200MA0000001X", c.get("xyCode").getAsString());
            assertEquals("101=空调维修;", c.get("tags").getAsString());
        }
        // The company is rejected, then its stored record is copied. deepCopy keeps the copy
        // unchanged while the server record is updated by the resubmission.
        WorkerApi.reviewCompany(server, 1, false);
        JsonObject sent;
        synchronized (server) {
            sent = server.find("users", "userId", 1).getAsJsonObject("company").deepCopy();
        }
        // The form is reopened with the stored company as an extra, as in an edit.
        CompanyRuzhuActivity again = open(CompanyRuzhuActivity.class, new Intent(app, CompanyRuzhuActivity.class)
                .putExtra("company", StubServer.GSON.fromJson(sent, Company.class)));
        type(again, R.id.et_fa_phone, "13900000009");
        click(again, R.id.btn_next);
        await(again::isFinishing);
        synchronized (server) {
            JsonObject c = server.find("users", "userId", 1).getAsJsonObject("company");
            assertEquals("思明区 莲前西路100号", c.get("address").getAsString());
            // Only the phone is changed. cardZheng must equal the previously stored value, so
            // unchanged images are sent as they were.
            assertEquals(sent.get("cardZheng"), c.get("cardZheng"));
            assertEquals("13900000009", c.get("frPhone").getAsString());
        }
        // After approval, logging in again gives the session the approved state before the hall
        // loads.
        WorkerApi.reviewCompany(server, 1, true);
        login("13900000001");
        QiangActivity hall = hall();
        await(() -> rows(root(hall), R.id.list) == count("orders", "status", 5));
        // The same order listed at ￥128 for a personal helper in the grab test shows ￥136 once the
        // company is approved.
        assertEquals("￥136", text(row(root(hall), R.id.list, R.id.tv_name, "空调清洗"), R.id.tv_price));
    }

    @Test
    public void certificateUploadWaitsForReview() throws Exception {
        login("13900000001");
        SelectRuzhuActivity page = ruzhu();
        // Certificate index 2 is the one edited here; the review below uses cert id 3 for this
        // entry.
        row(root(page), R.id.rcv_view, 2).performClick();
        EditCertActivity cert = follow(page, EditCertActivity.class);
        assertEquals("冰箱维修", text(cert, R.id.tv_title));
        click(cert, R.id.btn_upload);
        assertEquals("请上传图片", toast());
        pick(cert, R.id.iv_pic);
        click(cert, R.id.btn_upload);
        await(cert::isFinishing);
        assertEquals("上传成功，等待验证", toast());
        back(page, cert);
        AdapterZheng certs = (AdapterZheng) ((RecyclerView) page.findViewById(R.id.rcv_view)).getAdapter();
        // Status "1" is awaited on the adapter's data because the page reloads after the result;
        // tapping the row before then would not show the pending-review toast.
        await(() -> "1".equals(certs.getData().get(2).getStatus()));
        row(root(page), R.id.rcv_view, 2).performClick();
        assertEquals("证书审核中", toast());
        // Review with true moves the stored status to "2", and the file URL starts with
        // "/files/up".
        WorkerApi.reviewCert(server, 1, 3, true);
        synchronized (server) {
            JsonObject c = server.find("users", "userId", 1).getAsJsonArray("certList").get(2).getAsJsonObject();
            assertEquals("2", c.get("status").getAsString());
            assertTrue(c.get("fileUrl").getAsString().startsWith("/files/up"));
        }
    }

    @Test
    public void grabsTheNearestOpenOrder() throws Exception {
        login("13900000001");
        // The hall must show as many rows as orders with status 5.
        int open = count("orders", "status", 5);
        QiangActivity hall = hall();
        await(() -> rows(root(hall), R.id.list) == open);
        View first = row(root(hall), R.id.list, 0);
        assertEquals("空调清洗", text(first, R.id.tv_name));
        assertEquals("89米", text(first, R.id.tv_distance));
        assertEquals("￥128", text(first, R.id.tv_price));
        View custom = row(root(hall), R.id.list, R.id.tv_name, "旧房厨房翻新咨询");
        // Order 4 lies at 24.576, 118.097, as the detail test shows. That is about 0.097° of
        // latitude and 0.0076° of longitude from the fix, roughly 10.8 km, and it is shown as
        // "10千米".
        assertEquals("10千米", text(custom, R.id.tv_distance));
        assertEquals("￥24(可议价)", text(custom, R.id.tv_price));
        grab(first);
        // A successful grab removes the row from the hall, so exactly one fewer row remains.
        await(() -> rows(root(hall), R.id.list) == open - 1);
        assertEquals("抢单成功", toast());
        synchronized (server) {
            JsonObject o = server.find("orders", "id", 1);
            assertEquals(10, o.get("status").getAsInt());
            assertEquals(1, o.get("receiveId").getAsInt());
            assertEquals("李明", o.get("receiveName").getAsString());
            // Exactly one news record with this title is created for user 2.
            assertEquals(1, server.where("news", "userId", 2, "title", "订单已接单").size());
        }
    }

    @Test
    public void grabNeedsVerificationAndAnApprovedCertificate() throws Exception {
        long id = login("13900000002").get("userId").getAsLong();
        // This test opens the hall directly, so the position comes from saved latitude and
        // longitude strings instead of the location service.
        SPUtils.getInstance().putString("latitude", "24.479");
        SPUtils.getInstance().putString("longitude", "118.0894");
        QiangActivity hall = open(QiangActivity.class);
        // The hall holds every status-5 order except those this user created.
        await(() -> rows(root(hall), R.id.list) == count("orders", "status", 5) - count("orders", "status", 5, "createId", id));
        View mine = row(root(hall), R.id.list, R.id.tv_name, "洗衣机清洗");
        View other = row(root(hall), R.id.list, R.id.tv_name, "旧房厨房翻新咨询");
        grab(mine);
        awaitToast("请先完成个人认证");
        // The first refusal opens the enrolment page with code 300.
        assertEquals(300, follow(hall, SelectRuzhuActivity.class).getIntent().getIntExtra("code", 0));
        call("addAuthUser", "{\"realName\":\"王芳\",\"idcard\":\"350203198803033333\",\"tags\":\"301=马桶疏通;\",\"cardZheng\":\"/files/a.png\",\"cardFan\":\"/files/b.png\"}");
        // Personal enrolment is submitted and approved on the server. The next grab then fails on
        // the certificate instead, and opens the enrolment page with code 400.
        WorkerApi.review(server, id, true);
        grab(mine);
        awaitToast("请先上传资质证书，审核通过后再抢单");
        assertEquals(400, follow(hall, SelectRuzhuActivity.class).getIntent().getIntExtra("code", 0));
        synchronized (server) {
            long certId = server.find("users", "userId", id).getAsJsonArray("certList").get(0).getAsJsonObject().get("id").getAsLong();
            WorkerApi.reviewCert(server, id, certId, true);
            // The first certificate is approved and order 4 is set to status 10 on the server. The
            // app's list still shows order 4, but grabbing it must fail.
            server.find("orders", "id", 4).addProperty("status", 10);
        }
        grab(other);
        awaitToast("订单已被抢或已取消");
        // An order already taken or cancelled only shows a toast and starts no screen.
        assertNull(shadowOf(hall).getNextStartedActivity());
        grab(mine);
        awaitToast("抢单成功");
    }

    @Test
    public void grabbedOrdersByTabAndCancel() throws Exception {
        login("13900000001");
        // Orders 1 and 3 are grabbed, and order 3 is reported done with result 1, which sets
        // status 20, as the last test shows. So tab 0 and tab 1 each have a known row count.
        call("getQiangReceive?orderId=1", null);
        call("getQiangReceive?orderId=3", null);
        call("getQiangService", "{\"orderId\":3,\"result\":1}");
        int taken = count("orders", "receiveId", 1, "status", 10);
        int done = count("orders", "receiveId", 1, "status", 20);
        QiangActivity hall = hall();
        click(hall, R.id.tv_event);
        QiangOrderActivity mine = follow(hall, QiangOrderActivity.class);
        await(() -> rows(tab(mine, 0), R.id.rcv_view) == taken && rows(tab(mine, 1), R.id.rcv_view) == done);
        assertEquals("服务完成", text(row(tab(mine, 1), R.id.rcv_view, R.id.tv_num, "202612150003"), R.id.tv_status));
        // The tab for all of this helper's orders is created only after this tap, which is why its
        // view is awaited before its rows.
        click(mine, R.id.tv_five);
        await(() -> tab(mine, 3) != null && rows(tab(mine, 3), R.id.rcv_view) == count("orders", "receiveId", 1));
        View order1 = row(tab(mine, 0), R.id.rcv_view, R.id.tv_num, "202612150001");
        assertEquals("已接单", text(order1, R.id.tv_status));
        order1.findViewById(R.id.tv_cancel).performClick();
        CancelOrderActivity cancel = follow(mine, CancelOrderActivity.class);
        type(cancel, R.id.et_content, "临时有事无法上门");
        click(cancel, R.id.btn_cancel);
        // The cancelled order leaves tab 0 once the cancel screen finishes, and its stored status
        // is no longer 10.
        await(() -> rows(tab(mine, 0), R.id.rcv_view) == taken - 1);
        synchronized (server) {
            assertTrue(server.find("orders", "id", 1).get("status").getAsInt() != 10);
        }
    }

    /** Coming back to a list that paged on shows its first page again, not page 2 appended twice. */
    @Test
    public void listsReloadTheirFirstPageOnResume() throws Exception {
        login("13900000001");
        // Giving user 1 every order at status 10 makes the grabbed list longer than one page of
        // 10.
        synchronized (server) {
            for (JsonObject o : server.table("orders")) {
                o.addProperty("receiveId", 1);
                o.addProperty("status", 10);
            }
        }
        ActivityController<QiangOrderActivity> mine = controller(QiangOrderActivity.class, new Intent(app, QiangOrderActivity.class));
        pageTwiceThenResume(mine, tab(mine.get(), 0));

        synchronized (server) {
            // All orders are reset to status 5, and user 13900000003 views the open list in a bare
            // host activity so the fragment's own resume is tested.
            for (JsonObject o : server.table("orders")) o.addProperty("status", 5);
        }
        login("13900000003");
        ActivityController<FragmentActivity> host = controller(FragmentActivity.class, new Intent(app, FragmentActivity.class));
        QiangListFragment open = new QiangListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, open).commitNow();
        pageTwiceThenResume(host, open.getView());
    }

    /**
     * Waits for a first page of 10 rows. One more layout pass binds the last row and loads page 2.
     * Pause and resume must then reload: the count changes from the paged value and settles at
     * exactly 10, not 10 plus a duplicate page.
     */
    private void pageTwiceThenResume(ActivityController<?> c, View tab) {
        RecyclerView rv = tab.findViewById(R.id.rcv_view);
        await(() -> rv.getAdapter().getItemCount() == 10);
        list(tab, R.id.rcv_view);
        await(() -> rv.getAdapter().getItemCount() > 10);
        int paged = rv.getAdapter().getItemCount();
        c.pause().resume();
        await(() -> rv.getAdapter().getItemCount() != paged);
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void orderDetailSendsExtraPriceDialsAndNavigates() throws Exception {
        // Order 4 is the one with an extra-price area, so the detail screen offers an extra
        // charge.
        QiangDetailActivity d = detail(4);
        assertEquals("已抢单", text(d, R.id.tv_status));
        assertEquals("旧房厨房翻新咨询", text(d, R.id.tv_name));
        assertEquals("￥24", text(d, R.id.tv_real_price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_add_price).getVisibility());
        click(d, R.id.tv_pay);
        assertEquals("请输入金额", toast());
        type(d, R.id.et_price, "50");
        click(d, R.id.tv_pay);
        awaitToast("已发送给下单方支付");
        click(d, R.id.iv_lianxi);
        // The contact button starts a dial intent with the tel: URI of the number shown.
        assertEquals("tel:13900000003", shadowOf(d).getNextStartedActivity().getData().toString());
        click(d, R.id.ll_nav);
        OpenLocationAppActivity map = follow(d, OpenLocationAppActivity.class);
        assertEquals("纬度：24.576  经度：118.097", text(map, R.id.tv_location));
        click(map, R.id.tv_open);
        // Without any app for the geo intent, the open button only shows a toast.
        assertEquals("未安装地图应用", toast());
        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:24.576,118.097?q=24.576,118.097"));
        ResolveInfo mapApp = new ResolveInfo();
        mapApp.activityInfo = new android.content.pm.ActivityInfo();
        mapApp.activityInfo.packageName = "map.app";
        mapApp.activityInfo.name = "map.app.Map";
        mapApp.isDefault = true;
        // An activity is registered for the exact geo URI the screen builds; the next tap must
        // start an intent with that data.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(geo, mapApp);
        click(map, R.id.tv_open);
        assertEquals(geo.getData(), shadowOf(map).getNextStartedActivity().getData());
        login("13900000003");
        // The customer, user 13900000003, sees the 50 request as the first unpaid payment for
        // order 4.
        JsonObject pay = call("getPayList?status=0&pageNo=1&pageSize=10", null).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(4, pay.get("orderId").getAsInt());
        assertEquals(50, pay.get("amount").getAsDouble(), 0);
        assertEquals("议价单", pay.get("body").getAsString());
        login("13900000001");
        type(d, R.id.et_price, "12.5");
        click(d, R.id.tv_pay);
        // After switching back, a second request of 12.5 is stored, and the count query matches
        // its amount as the string "12.5".
        await(() -> count("payments", "orderId", 4, "amount", "12.5") == 1);
    }

    @Test
    public void reportsServiceNotFinishedWithReason() throws Exception {
        QiangDetailActivity d = detail(1);
        click(d, R.id.btn_status);
        ServicedActivity s = follow(d, ServicedActivity.class);
        click(s, R.id.btn_over);
        assertEquals("请上传描述图片", toast());
        ((RadioButton) s.findViewById(R.id.rb_two)).setChecked(true);
        type(s, R.id.et_comment, "还差一台，明天再来");
        pick(s, R.id.iv_pic);
        click(s, R.id.btn_over);
        await(s::isFinishing);
        assertEquals("已确认", toast());
        back(d, s);
        assertEquals("未完成", text(d, R.id.tv_status));
        // After the result comes back, the detail shows the new status and hides the report
        // button.
        assertEquals(View.GONE, d.findViewById(R.id.btn_status).getVisibility());
        synchronized (server) {
            JsonObject o = server.find("orders", "id", 1);
            assertEquals(18, o.get("status").getAsInt());
            assertEquals("部分完成服务", o.get("reason").getAsString());
            assertEquals("还差一台，明天再来", o.get("serviceRemark").getAsString());
        }
    }

    @Test
    public void handlingRefusedOnOrdersNotTakenOrNotOpen() throws Exception {
        login("13900000001");
        call("getQiangReceive?orderId=2", null);
        // Result 1 on a grabbed order returns code 200, sets status 20 and records a finish time.
        assertEquals(200, call("getQiangService", "{\"orderId\":2,\"result\":1}").get("code").getAsInt());
        synchronized (server) {
            assertEquals(20, server.find("orders", "id", 2).get("status").getAsInt());
            assertTrue(server.find("orders", "id", 2).has("finishTime"));
        }
        // A second report, or a payment on the finished order, gets the state-changed message.
        assertEquals("订单状态已变更", call("getQiangService", "{\"orderId\":2,\"result\":1}").get("msg").getAsString());
        assertEquals("订单状态已变更", call("addPay", "{\"orderId\":2,\"amount\":10}").get("msg").getAsString());
        // Order 3 was never grabbed by this user, so its report is refused with a different
        // message.
        assertEquals("订单信息失效", call("getQiangService", "{\"orderId\":3,\"result\":1}").get("msg").getAsString());
        // Grabbing the finished order again puts code 500 inside data, not at the top level.
        assertEquals(500, call("getQiangReceive?orderId=2", null).getAsJsonObject("data").get("code").getAsInt());
    }
}
