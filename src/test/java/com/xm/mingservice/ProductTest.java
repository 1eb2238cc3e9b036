/*
 * Drives the product feed, the user's own product list, and adding, editing, praising and ordering
 * products through real screens against the stub server. Media stands in for the device's video
 * store, so the add screen lists two local videos. Helpers open the feed or my-products screen,
 * lay out list rows, swipe the feed, pick a gallery photo through the app's chooser, and count the
 * feed through the server API. Tests check the toasts and views the screens show, then the rows
 * stored in the server's products, orders and payments tables. Product approval is done directly
 * through ProductApi, which moves a product in or out of the feed.
 */
package com.xm.mingservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.view.MyVideoPlayer;
import com.xm.mingservice.zuopin.AddZpActivity;
import com.xm.mingservice.zuopin.EditZpActivity;
import com.xm.mingservice.zuopin.MyZuopinActivity;
import com.xm.mingservice.zuopin.ZpOrderDetailActivity;
import com.xm.mingservice.zuopin.ZuopinActivity;
import com.xm.mingservice.zuopin.adapter.AdapterAuthZp;

import cn.jzvd.Jzvd;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mingserver.ProductApi;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portfolio: the feed with search and praise, my products, adding and editing one. */
public class ProductTest extends AppTest {

    /** The device's media store: two local videos (no thumbnails). */
    public static class Media extends ContentProvider {
        /**
         * Path of the local video file; it must be set before the provider is built, since query
         * returns it.
         */
        static String video;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection; each row assumes three of them, read as
            // id, path and duration in milliseconds.
            MatrixCursor c = new MatrixCursor(projection);
            // Queries on the thumbnail table get an empty cursor, so the videos have no
            // thumbnails.
            if (!uri.getPath().contains("thumbnails")) {
                // 83000 ms is shown on the add screen as 01:23; the second video, 5000 ms, uses
                // the same path plus a suffix.
                c.addRow(new Object[]{7L, video, 83000L});
                c.addRow(new Object[]{8L, video + "2", 5000L});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MainHomeActivity home() {
        MainHomeActivity home = open(MainHomeActivity.class);
        // Waits for the home content to load, as the article name only appears after the server
        // answers.
        await(() -> text(home, R.id.tv_article_name).length() > 0);
        return home;
    }

    private ZuopinActivity feed() {
        MainHomeActivity home = home();
        click(home, R.id.ll_zp_more);
        ZuopinActivity zp = follow(home, ZuopinActivity.class);
        // The feed is ready once the current product's title is filled.
        await(() -> text(zp, R.id.tv_title).length() > 0);
        return zp;
    }

    private MyZuopinActivity mine() {
        MainHomeActivity home = home();
        click(home, R.id.rb_me);
        click(home, R.id.ll_zuopin);
        MyZuopinActivity my = follow(home, MyZuopinActivity.class);
        // Waits until my products have loaded, so rows exist before the caller uses them.
        await(() -> adapter(my).getItemCount() > 0);
        return my;
    }

    private static RecyclerView.Adapter<?> adapter(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.list)).getAdapter();
    }

    private static View row(Activity a, int id, int i) {
        // Lays out without scrolling, so only rows that fit in 1920 pixels have a view holder;
        // others make this throw.
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Swipes the feed up by one page, as the user does, and lets it settle. */
    private static void swipeUp(Activity a) {
        RecyclerView rv = a.findViewById(R.id.list);
        // Sends 16 touch events at x 500: a down at y 1500, moves every 100 pixels from 1400 to
        // 100, and an up at 0.
        for (int y = 1500; y >= 0; y -= 100) {
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 1500 ? MotionEvent.ACTION_DOWN
                    : y == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        // Two seconds of idle time let the paging scroll settle on the next item.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private JsonObject product(long id) {
        synchronized (server) {
            return server.find("products", "id", id);
        }
    }

    /** Picks a photo from the gallery through the app's chooser, as the user does (iv_pic). */
    private void pickPhoto(Activity a) throws Exception {
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{9, 8, 7});
        click(a, R.id.iv_pic);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns the temporary file as the gallery's pick.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        Dialog compressing = ShadowDialog.getLatestDialog();
        // The picked image is compressed behind a dialog; the photo is ready once that dialog
        // closes.
        await(() -> !compressing.isShowing());
    }

    private int feedSize() throws Exception {
        // Counts the feed as the logged-in user sees it through the server API, not through the
        // screen.
        return call("getProduct", "").getAsJsonObject("data").getAsJsonArray("list").size();
    }

    @Test
    public void feedShowsApprovedProductsSearchesAndPraises() throws Exception {
        login("13800000000");
        ZuopinActivity zp = feed();
        assertEquals("空调深度清洗套餐", text(zp, R.id.tv_title));
        assertEquals("元/次", text(zp, R.id.tv_unit));
        assertEquals("168", text(zp, R.id.tv_price));
        assertEquals(2, adapter(zp).getItemCount());
        MyVideoPlayer player = row(zp, R.id.list, 0).findViewById(R.id.mp_video);
        // The first product's video is attached to the player, and that player is the one
        // currently active.
        assertEquals("https://cdn.media-store.example/files/zp1.mp4", player.jzDataSource.getCurrentUrl());
        assertSame(player, Jzvd.CURRENT_JZVD);
        click(zp, R.id.iv_paise);
        // The first tap praises (12 to 13); the second tap below withdraws it (back to 12).
        await(() -> "13".equals(text(zp, R.id.tv_praise)));
        assertEquals("13", product(1).get("voteNum").getAsString());
        // The feed reports that this user has praised product 1.
        assertEquals("1", call("getProduct", "").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("hasVote").getAsString());
        click(zp, R.id.iv_paise);
        await(() -> "12".equals(text(zp, R.id.tv_praise)));
        // After one swipe the header shows the second product, its player becomes active and its
        // own praise count is shown.
        swipeUp(zp);
        assertEquals("卫生间水路改造", text(zp, R.id.tv_title));
        assertSame(row(zp, R.id.list, 1).findViewById(R.id.mp_video), Jzvd.CURRENT_JZVD);
        assertEquals("4", text(zp, R.id.tv_praise));
        type(zp, R.id.et_search, "空调");
        // Typing filters the feed; only one product matches and the header shows it.
        await(() -> "空调深度清洗套餐".equals(text(zp, R.id.tv_title)) && adapter(zp).getItemCount() == 1);
        type(zp, R.id.et_search, "没有这个");
        await(() -> adapter(zp).getItemCount() == 0);
        // An empty result shows the large placeholder picture.
        assertEquals(View.VISIBLE, zp.findViewById(R.id.iv_default_big).getVisibility());
    }

    @Test
    public void searchShowsItsFirstItemAndOnlyTheLatestText() throws Exception {
        login("13900000001");
        // A second product matching the search is added and approved as product 4, so the search
        // finds two.
        call("addProduct", "{\"name\":\"空调加氟\",\"price\":90,\"unit\":\"次\"}");
        ProductApi.review(server, 4, true);
        ZuopinActivity zp = feed();
        type(zp, R.id.et_search, "空调");
        await(() -> adapter(zp).getItemCount() == 2);
        swipeUp(zp);
        assertEquals("空调加氟", text(zp, R.id.tv_title));
        // an edit on the second item: the new list shows from the item the header names
        type(zp, R.id.et_search, "空");
        await(() -> "空调深度清洗套餐".equals(text(zp, R.id.tv_title)));
        // Gives the list a second so any late scroll would have shown before the position is
        // checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rv = zp.findViewById(R.id.list);
        // The new result list starts at its first item instead of keeping the old position.
        assertEquals(0, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        // the two searches are answered out of order: the older answer must not replace the newer
        List<Runnable> io = new ArrayList<>();
        // Each search's I/O work is queued in the list instead of run, so the test decides the
        // order the answers arrive.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(io::add));
        type(zp, R.id.et_search, "卫生间");
        type(zp, R.id.et_search, "空调加氟");
        // Restores the default I/O scheduler for later work.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // The newer search runs first and the older second, so the older answer arrives last.
        io.get(1).run();
        io.get(0).run();
        shadowOf(getMainLooper()).idle();
        assertEquals("空调加氟", text(zp, R.id.tv_title));
        // The later-typed text wins: one result titled as searched.
        assertEquals(1, adapter(zp).getItemCount());
    }

    @Test
    public void praiseNeedsLoginAndIsCountedOncePerUser() throws Exception {
        ZuopinActivity zp = feed();
        click(zp, R.id.iv_paise);
        // Without a login, praising only toasts and leaves the count unchanged.
        await(() -> "请先登录".equals(toast()));
        assertEquals("12", text(zp, R.id.tv_praise));
        login("13800000000");
        // type=0 praises, accepted the first time and refused the second, so one user adds at most
        // one praise.
        assertEquals(200, call("addProductPraise?id=1&type=0", "").get("code").getAsInt());
        assertEquals("已点赞", call("addProductPraise?id=1&type=0", "").get("msg").getAsString());
        // type=1 withdraws, and is refused for a product this user has not praised.
        assertEquals("未点赞", call("addProductPraise?id=2&type=1", "").get("msg").getAsString());
        assertEquals("作品不存在", call("addProductPraise?id=3&type=0", "").get("msg").getAsString());
        // Only the single accepted praise counted: 12 + 1 = 13.
        assertEquals("13", product(1).get("voteNum").getAsString());
    }

    @Test
    public void myProductsShowStatusAndDeleteAfterConfirm() throws Exception {
        login("13900000001");
        MyZuopinActivity my = mine();
        assertEquals(3, adapter(my).getItemCount());
        // Row 2 is a product awaiting approval, marked with the pending icon.
        assertEquals(R.mipmap.ic_auth_apply, shadowOf(((ImageView) row(my, R.id.list, 2).findViewById(R.id.iv_auth))
                .getDrawable()).getCreatedFromResId());
        // Earlier starts are cleared so the null checks below only see starts caused here.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Tapping a pending product only toasts; its editor does not open.
        row(my, R.id.list, 2).performClick();
        assertEquals("审核中", toast());
        assertNull(shadowOf(my).getNextStartedActivity());
        View first = row(my, R.id.list, 0);
        // Down, two seconds of idle time, then up at 2000 ms makes a long press, which asks for
        // delete confirmation instead of opening the product.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(my).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "删除成功".equals(toast()) && adapter(my).getItemCount() == 2);
        assertNull(product(1));
        // A second delete of the same id is refused as not found.
        assertEquals("作品不存在", call("deleteProduct?id=1", "").get("msg").getAsString());
    }

    @Test
    public void reusedRowOfAProductWithoutImageKeepsThePlaceholder() throws Exception {
        // Product 2 loses its picture before the list loads, so its row has no image URL.
        product(2).remove("imgUrl");
        login("13900000001");
        MyZuopinActivity my = mine();
        row(my, R.id.list, 0);
        RecyclerView rv = my.findViewById(R.id.list);
        BaseViewHolder h = (BaseViewHolder) rv.findViewHolderForAdapterPosition(0);
        AdapterAuthZp a = (AdapterAuthZp) rv.getAdapter();
        // the row loading product 1's picture is reused for product 2, which has none
        a.bindViewHolder(h, 0);
        a.bindViewHolder(h, 1);
        ImageView iv = h.itemView.findViewById(R.id.iv_bg);
        // Waits until the image view has no running Glide request.
        await(() -> {
            Object r = iv.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return r == null || !((com.bumptech.glide.request.Request) r).isRunning();
        });
        assertNotNull(iv.getDrawable());
        // The row ends up with the placeholder picture, not product 1's image.
        assertEquals(R.mipmap.default_bx, shadowOf(iv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addedProductWaitsForReview() throws Exception {
        login("13900000001");
        // Granting storage read lets the add screen query the video store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = Files.createTempDirectory("zp").toFile();
        Media.video = new File(dir, "v.mp4").getPath();
        Files.write(new File(Media.video).toPath(), new byte[]{1, 2, 3, 4});
        // Registers Media under the authority "media", so media-store queries reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        ZuopinActivity zp = feed();
        click(zp, R.id.tv_add);
        AddZpActivity add = follow(zp, AddZpActivity.class);
        // Saving with no name is refused before anything is sent.
        click(add, R.id.tv_save);
        assertEquals("请输入作品名称", toast());
        type(add, R.id.et_name, "油烟机清洗");
        type(add, R.id.et_price, "120");
        type(add, R.id.et_unit, "台");
        type(add, R.id.et_detail, "拆洗叶轮");
        pickPhoto(add);
        assertEquals("01:23", text(row(add, R.id.rcv_video, 0), R.id.tv_time));
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rcv_video)).getAdapter().getItemCount());
        // Tapping a video row selects it for upload.
        row(add, R.id.rcv_video, 0).performClick();
        assertEquals("已选择视频", toast());
        click(add, R.id.tv_save);
        await(() -> "提交成功，请等待审核".equals(toast()));
        assertTrue(add.isFinishing());
        JsonObject p = product(4);
        // A new product is stored with status 1, awaiting approval, until approved.
        assertEquals("1", p.get("status").getAsString());
        assertEquals("油烟机清洗", p.get("name").getAsString());
        assertEquals("120", p.get("price").getAsString());
        assertTrue(p.get("imgUrl").getAsString().startsWith("/files/"));
        // Fetches the uploaded video from the stub server to check its bytes match the local file.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.port() + p.get("videoUrl").getAsString()).build()).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, r.body().bytes());
        }
        // Until approved, the new product stays out of the feed; approval adds it.
        assertEquals(2, feedSize());
        ProductApi.review(server, 4, true);
        assertEquals(3, feedSize());
    }

    @Test
    public void editedProductGoesBackToReview() throws Exception {
        login("13900000001");
        MyZuopinActivity my = mine();
        row(my, R.id.list, 1).performClick();
        EditZpActivity edit = follow(my, EditZpActivity.class);
        assertEquals("编辑作品", text(edit, R.id.tv_title));
        assertEquals("卫生间水路改造", text(edit, R.id.et_name));
        assertEquals("880", text(edit, R.id.et_price));
        // Clearing the price makes saving refuse with a toast.
        type(edit, R.id.et_price, "");
        click(edit, R.id.tv_save);
        assertEquals("请输入价格", toast());
        type(edit, R.id.et_price, "900.5");
        click(edit, R.id.tv_save);
        await(() -> "提交成功，请等待审核".equals(toast()));
        JsonObject p = product(2);
        assertEquals("900.5", p.get("price").getAsString());
        // Any accepted edit puts the product back to status 1 while keeping its video.
        assertEquals("1", p.get("status").getAsString());
        assertEquals("/files/zp2.mp4", p.get("videoUrl").getAsString());
        // The edited product leaves the feed, leaving one.
        assertEquals(1, feedSize());
        // Refusing approval sets status 3.
        ProductApi.review(server, 2, false);
        assertEquals("3", product(2).get("status").getAsString());
    }

    /** A customer with a default address opens the order screen of the feed's first product. */
    private ZpOrderDetailActivity orderScreen() throws Exception {
        login("13800000000");
        // Adds an address through the API and stores the returned row as the default, so the order
        // screen needs only a time.
        SPUtils.getInstance().putString("address_default", call("addAddress", "{\"userName\":\"张三\",\"userTelephone\":"
                + "\"13800000000\",\"area\":\"思明区\",\"detail\":\"湖滨南路1号\",\"areaCode\":\"350203\",\"x\":118.1,\"y\":24.5}")
                .get("data").toString());
        ZuopinActivity zp = feed();
        // The shop button opens the order screen for the product currently shown, the feed's
        // first.
        click(zp, R.id.iv_shop);
        ZpOrderDetailActivity order = follow(zp, ZpOrderDetailActivity.class);
        assertEquals("空调深度清洗套餐", text(order, R.id.tv_goods_name));
        return order;
    }

    @Test
    public void orderingAProductSendsOrderType2ThenThePayRequest() throws Exception {
        ZpOrderDetailActivity order = orderScreen();
        ((ViewGroup) order.findViewById(R.id.amount_view)).getChildAt(2).performClick();
        assertEquals("336", text(order, R.id.tv_real_price));
        click(order, R.id.btn_pay);
        assertEquals("请选择服务时间", toast());
        pickPhoto(order);
        click(order, R.id.rl_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save).performClick();
        click(order, R.id.btn_pay);
        await(() -> "订单提交成功".equals(toast()));
        JsonObject o;
        synchronized (server) {
            o = server.find("orders", "orderType", "2", "productId", 1);
            // compareTo ignores scale, so 336 and 336.0 both count as equal.
            assertEquals(0, new BigDecimal(336).compareTo(o.get("pay").getAsBigDecimal()));
            assertEquals("2", o.get("number").getAsString());
            assertTrue(o.get("descImgUrl").getAsString().startsWith("/files/"));
            assertEquals("0", o.get("status").getAsString());
            // Submission creates the order and an unpaid payment (status 0) in the same step.
            assertEquals("0", server.find("payments", "orderId", o.get("id").getAsLong()).get("status").getAsString());
        }
        // The prepay id arrives after the order is stored, so it is awaited separately.
        await(() -> { synchronized (server) { return server.find("payments", "orderId", o.get("id").getAsLong()).has("prepayId"); } });
    }

    @Test
    public void decimalPriceIsOrderedAndTotalledExactly() throws Exception {
        // Product 1's price becomes 16.8 before the order screen reads it.
        product(1).addProperty("price", new BigDecimal("16.8"));
        ZpOrderDetailActivity order = orderScreen();
        View plus = ((ViewGroup) order.findViewById(R.id.amount_view)).getChildAt(2);
        // Two taps raise the count from 1 to 3: 3 × 16.8 = 50.4.
        plus.performClick();
        plus.performClick();
        assertEquals("50.4", text(order, R.id.tv_real_price));
        click(order, R.id.rl_time);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save).performClick();
        click(order, R.id.btn_pay);
        await(() -> "订单提交成功".equals(toast()));
        // The price is copied into the order as sent, and payable and pay are the exact product,
        // not a rounded double.
        JsonObject o = server.find("orders", "orderType", "2", "productId", 1);
        assertEquals("16.8", o.get("price").getAsString());
        assertEquals("50.4", o.get("payable").getAsString());
        assertEquals("50.4", o.get("pay").getAsString());
    }

    @Test
    public void serverRefusesForeignPendingAndUnverifiedEdits() throws Exception {
        login("13900000001");
        // A product awaiting approval (product 3) cannot be edited.
        assertEquals("审核中", call("editProduct", "{\"id\":3,\"name\":\"x\",\"price\":1}").get("msg").getAsString());
        assertEquals("请输入作品名称", call("addProduct", "{\"price\":1}").get("msg").getAsString());
        login("13800000000");
        // This user has not completed identity verification, so adding is refused.
        assertEquals("请先完成实名认证", call("addProduct", "{\"name\":\"x\",\"price\":1}").get("msg").getAsString());
        // Product 1 belongs to another user, so for this user it does not exist.
        assertEquals("作品不存在", call("editProduct", "{\"id\":1,\"name\":\"x\",\"price\":1}").get("msg").getAsString());
        // This user owns no products, so the list is empty.
        assertEquals(0, call("getMyProduct?pageNo=1&pageSize=10", "").getAsJsonObject("data").getAsJsonArray("list").size());
    }
}
