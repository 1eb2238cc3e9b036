/*
 * Drives the home tab, city picker, service catalogue, hot and free service lists, search and the
 * item detail screen through real clicks. Each test checks what those screens show against the
 * server's seeded data, and what they write back to it and to SPUtils. Each test first grants fine
 * location, then opens MainHomeActivity or a screen directly and follows the intents it starts.
 * Private helpers find a tab's fragment view, lay a RecyclerView out at 1080×1920 so its view
 * holders exist, and tap rows or views, idling the main looper after each tap.
 */
package com.xm.mingservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.unis.baselibs.WebViewActivity;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.Article.ArticleDetailActivity;
import com.xm.mingservice.Article.ArticleListActivity;
import com.xm.mingservice.bean.Article;
import com.xm.mingservice.bean.service.Category;
import com.xm.mingservice.bean.service.CategoryAttribute;
import com.xm.mingservice.coupon.CouponListActivity;
import com.xm.mingservice.home.CityListActivity;
import com.xm.mingservice.home.HomeFragment;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.home.ServiceFragment;
import com.xm.mingservice.order.QiangActivity;
import com.xm.mingservice.services.CleanActivity;
import com.xm.mingservice.services.OrderAutoActivity;
import com.xm.mingservice.services.OrderDetailActivity;
import com.xm.mingservice.services.SearchValueActivity;
import com.xm.mingservice.services.SelectDetailActivity;
import com.xm.mingservice.services.ServiceAllActivity;
import com.xm.mingservice.services.ServiceFreeJobActivity;
import com.xm.mingservice.services.ServiceTypedActivity;
import com.xm.mingservice.services.TypeSelectdActivity;
import com.xm.mingservice.zuopin.ZuopinActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, city, service catalogue, search and item detail. */
public class CatalogueTest extends AppTest {

    @Before
    public void locationGranted() {
        // Granted before each test, so screens opened afterwards find the location permission
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The confirm dialog on screen (DialogUtils), null when none. */
    private static AlertDialog confirm() {
        // Scans every dialog shown so far; dismissed ones are skipped and the first AlertDialog
        // still showing wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    private static View tab(MainHomeActivity home, Class<? extends Fragment> type) {
        // Looks through the fragments held by the home activity's fragment manager; the first
        // instance of the class wins.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // A missing fragment fails the test with the class name.
        throw new AssertionError(type.getSimpleName());
    }

    private static View root(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    private static void lay(View v) {
        // Exact measure and layout make the RecyclerView bind rows; a list never laid out has no
        // view holders.
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static int count(View root, int id) {
        // Reads the adapter's item count, which is known without layout, unlike the rows.
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    private static View row(View root, int id, int i) {
        RecyclerView rv = root.findViewById(id);
        lay(rv);
        // Position i must fall inside the laid-out 1920-pixel area, or the holder is null and this
        // line throws.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tapRow(View root, int id, int i) {
        row(root, id, i).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The spec text of a row the list reuses for row j after row i. */
    @SuppressWarnings("unchecked")
    private String reusedType(View root, int id, int i, int j) {
        RecyclerView rv = root.findViewById(id);
        // The unchecked cast lets the test call createViewHolder and bindViewHolder itself.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // One fresh holder bound to row i and then to row j, as a recycled row would be; view type
        // 0 is used for both.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, i);
        a.bindViewHolder(h, j);
        // An empty tv_type means binding row j cleared the specs left by row i.
        return text(h.itemView, R.id.tv_type);
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String sp(String key) {
        return SPUtils.getInstance().getString(key, "");
    }

    private static CategoryAttribute item(Activity a) {
        // The service item the list passed to the detail screen under the bean extra.
        return (CategoryAttribute) a.getIntent().getSerializableExtra("bean");
    }

    /** Banner of the ads (http link → web page, other link → nothing), first product and article; no ads → fallback image. */
    @Test
    public void homeContentFromGetAd() {
        MainHomeActivity home = open(MainHomeActivity.class);
        View h = tab(home, HomeFragment.class);
        // Waits for the article name to be filled before reading the rest of the home content.
        await(() -> text(h, R.id.tv_article_name).length() > 0);
        assertEquals("空调深度清洗套餐", text(h, R.id.tv_title));
        assertEquals("168元/次", text(h, R.id.tv_price));
        assertEquals("已售 35", text(h, R.id.tv_sale_num));
        assertEquals("230", text(h, R.id.tv_comment));
        // The banner view holds its ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) h.findViewById(R.id.banner)).getChildAt(0);
        // Layout gives the pager its page views, so they can be clicked.
        lay(pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page 1 is clicked before page 0, so the null check is not masked by the web page that
        // page 0 starts.
        pager.getChildAt(1).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        pager.getChildAt(0).performClick();
        assertEquals("https://www.example.com/promo", follow(home, WebViewActivity.class).getIntent().getStringExtra("url"));
        tap(h, R.id.ll_art);
        Article a = (Article) follow(home, ArticleDetailActivity.class).getIntent().getSerializableExtra("bean");
        assertEquals("夏季空调清洗小常识", a.getTitle());

        synchronized (server) {
            // Emptying ads and then opening a fresh home screen exercises the no-ads path.
            server.table("ads").clear();
        }
        View h2 = tab(open(MainHomeActivity.class), HomeFragment.class);
        // Once the empty ad reply arrives, img_banner becomes visible and the banner is gone.
        await(() -> h2.findViewById(R.id.img_banner).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, h2.findViewById(R.id.banner).getVisibility());
    }

    /** Located city label; city list (case-sensitive local search), pick → label; the switch prompt clears the pick; picking the located city drops the pick. */
    @Test
    public void chooseCityAndSwitchBack() {
        // The stored city acts as the located city and is shown before any pick.
        SPUtils.getInstance().putString("city", "厦门市");
        // Kept as a controller so the test can pause and resume this screen to make it show the
        // pick; it is not added to opened.
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = c.get();
        View h = tab(home, HomeFragment.class);
        assertEquals("厦门市", text(h, R.id.tv_distrct));
        // With no pick stored, opening home asks nothing.
        assertNull(confirm());
        tap(h, R.id.tv_distrct);
        CityListActivity cities = follow(home, CityListActivity.class);
        await(() -> count(root(cities), R.id.recy_view) == 13);
        // Setting the text filters at once, with no search button, so the counts are checked
        // without await.
        type(cities, R.id.et_search, "SH");
        assertEquals(0, count(root(cities), R.id.recy_view));
        type(cities, R.id.et_search, "sh");
        assertEquals(2, count(root(cities), R.id.recy_view));
        assertEquals("上海市", text(row(root(cities), R.id.recy_view, 0), R.id.tv_content));
        tapRow(root(cities), R.id.recy_view, 0);
        // Picking a city finishes the list and stores the chosen coordinates, such as
        // sel_latitude.
        assertTrue(cities.isFinishing());
        assertEquals("31.231706", sp("sel_latitude"));
        // Pause and resume make the first home screen show the stored pick.
        c.pause().resume();
        assertEquals("上海市", text(h, R.id.tv_distrct));

        // A second home screen, opened while a pick differing from the located city is stored,
        // shows the switch prompt.
        View h2 = tab(open(MainHomeActivity.class), HomeFragment.class);
        assertEquals("是否切到当前换城市", ((TextView) confirm().findViewById(android.R.id.message)).getText().toString());
        // The positive button clears sel_city and sel_longitude and relabels the new screen with
        // the located city.
        confirm().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("", sp("sel_city"));
        assertEquals("", sp("sel_longitude"));
        assertEquals("厦门市", text(h2, R.id.tv_distrct));
        // Back on the first screen, picking the located city (the xm filter's first row) leaves no
        // pick stored.
        tap(h, R.id.tv_distrct);
        CityListActivity again = follow(home, CityListActivity.class);
        await(() -> count(root(again), R.id.recy_view) == 13);
        type(again, R.id.et_search, "xm");
        tapRow(root(again), R.id.recy_view, 0);
        c.pause().resume();
        assertEquals("", sp("sel_city"));
        assertEquals("厦门市", text(h, R.id.tv_distrct));
    }

    /** Every shortcut; category shortcuts work once service_type is cached; "all services" switches tab. */
    @Test
    public void homeShortcuts() {
        MainHomeActivity home = open(MainHomeActivity.class);
        View h = tab(home, HomeFragment.class);
        // Pairs of view id and the activity class its tap must start; follow fails on any other
        // class.
        Object[][] plain = {{R.id.ll_qiang, QiangActivity.class}, {R.id.ll_dan, ServiceTypedActivity.class},
                {R.id.iv_fl, CouponListActivity.class}, {R.id.ll_jian, ServiceFreeJobActivity.class},
                {R.id.ll_zp_more, ZuopinActivity.class}, {R.id.rl_search, SearchValueActivity.class},
                {R.id.ll_kshs, OrderAutoActivity.class}, {R.id.ll_jdqx, CleanActivity.class},
                {R.id.ll_article_more, ArticleListActivity.class}};
        // Each follow pops its intent, so the queue is empty before the next tap.
        for (Object[] p : plain) {
            tap(h, (Integer) p[0]);
            @SuppressWarnings("unchecked")
            Class<Activity> type = (Class<Activity>) p[1];
            follow(home, type);
        }
        // The category shortcuts read the service_type cache, so the test waits until it is
        // written.
        await(() -> !sp("service_type").isEmpty());
        tap(h, R.id.ll_jdwx);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Parallel arrays: the i-th shortcut must start TypeSelectdActivity carrying the category
        // named names[i].
        int[] ids = {R.id.ll_jdwx, R.id.ll_sdwx, R.id.ll_gdst, R.id.ll_jzbj, R.id.ll_jjyh};
        String[] names = {"家电服务", "水电维修", "管道疏通", "家政保洁", "家居养护"};
        for (int i = 0; i < ids.length; i++) {
            tap(h, ids[i]);
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(TypeSelectdActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(names[i], ((Category) next.getSerializableExtra("bean")).getName());
        }
        tap(h, R.id.ll_service_all);
        // All services switches home to the service tab: its radio button is checked and the pager
        // is on page 1.
        assertTrue(((RadioButton) home.findViewById(R.id.rb_service)).isChecked());
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_main)).getCurrentItem());
    }

    /** Service tab left list and grid (≤6 per group); child → its items; chip re-queries; group → first child; a reused row shows no earlier specs; row → detail. */
    @Test
    public void serviceTabToItemsOfCategory() {
        MainHomeActivity home = open(MainHomeActivity.class);
        // click idles the looper, so the tab switch is done before tab() looks for the fragment.
        click(home, R.id.rb_service);
        View s = tab(home, ServiceFragment.class);
        await(() -> count(s, R.id.rcv_left) == 6);
        assertEquals("家电服务", text(s, R.id.tv_sub_title));
        assertTrue(sp("service_type").contains("空调维修"));
        // Grid positions mix children (tv_content) and group headers (tv_header) in one adapter:
        // position 1 is a child and position 4 is the next group's header.
        assertEquals("空调维修", text(row(s, R.id.gv_view, 1), R.id.tv_content));
        assertEquals("水电维修", text(row(s, R.id.gv_view, 4), R.id.tv_header));
        // Tapping a child opens the item list of its group.
        tapRow(s, R.id.gv_view, 1);
        TypeSelectdActivity list = follow(home, TypeSelectdActivity.class);
        await(() -> count(root(list), R.id.rcv_view) == 3);
        assertEquals("家电服务", text(list, R.id.tv_title));
        View r0 = row(root(list), R.id.rcv_view, 0);
        assertEquals("空调清洗", text(r0, R.id.tv_name));
        assertEquals("80", text(r0, R.id.tv_value));
        assertEquals("元/台", text(r0, R.id.tv_unit));
        // Binding row 2 after row 0 must leave none of row 0's spec text.
        assertEquals("", reusedType(root(list), R.id.rcv_view, 0, 2));
        // The second chip in rcv_sub re-queries, and the list shrinks to one item.
        tapRow(root(list), R.id.rcv_sub, 1);
        await(() -> count(root(list), R.id.rcv_view) == 1);
        assertEquals("冰箱不制冷维修", text(row(root(list), R.id.rcv_view, 0), R.id.tv_name));
        tapRow(root(list), R.id.rcv_view, 0);
        assertEquals(4, item(follow(list, SelectDetailActivity.class)).getId().intValue());

        // Tapping a group header instead opens the items of its first child.
        tapRow(s, R.id.gv_view, 4);
        TypeSelectdActivity group = follow(home, TypeSelectdActivity.class);
        await(() -> count(root(group), R.id.rcv_view) == 1);
        assertEquals("水龙头更换", text(row(root(group), R.id.rcv_view, 0), R.id.tv_name));
    }

    /** Hot services (priced, not laundry, best sellers first) → detail; a reused row shows no earlier specs; search entry. */
    @Test
    public void hotServices() {
        MainHomeActivity home = open(MainHomeActivity.class);
        tap(tab(home, HomeFragment.class), R.id.ll_dan);
        ServiceTypedActivity hot = follow(home, ServiceTypedActivity.class);
        await(() -> count(root(hot), R.id.rvc_gv) == 6);
        // Rows 0 and 1 are the two best sellers, in that order.
        assertEquals("空调清洗", text(row(root(hot), R.id.rvc_gv, 0), R.id.tv_name));
        assertEquals("日常保洁", text(row(root(hot), R.id.rvc_gv, 1), R.id.tv_name));
        tapRow(root(hot), R.id.rvc_gv, 1);
        assertEquals(11, item(follow(hot, SelectDetailActivity.class)).getId().intValue());
        assertEquals("", reusedType(root(hot), R.id.rvc_gv, 0, 1));
        click(hot, R.id.iv_search);
        follow(hot, SearchValueActivity.class);
    }

    /** Free jobs (cost 0) → detail. */
    @Test
    public void freeJobs() {
        MainHomeActivity home = open(MainHomeActivity.class);
        tap(tab(home, HomeFragment.class), R.id.ll_jian);
        ServiceFreeJobActivity free = follow(home, ServiceFreeJobActivity.class);
        // Only the two zero-cost items are listed.
        await(() -> count(root(free), R.id.rvc_gv) == 2);
        assertEquals("空调免费检测", text(row(root(free), R.id.rvc_gv, 0), R.id.tv_name));
        assertEquals("0", text(row(root(free), R.id.rvc_gv, 1), R.id.tv_value));
        tapRow(root(free), R.id.rvc_gv, 1);
        assertEquals(10, item(follow(free, SelectDetailActivity.class)).getId().intValue());
    }

    /** Blank search sends nothing; a keyword matches names/tags; no match clears the results; hot word; row → detail. */
    @Test
    public void searchByKeywordAndHotWord() {
        MainHomeActivity home = open(MainHomeActivity.class);
        tap(tab(home, HomeFragment.class), R.id.rl_search);
        SearchValueActivity search = follow(home, SearchValueActivity.class);
        View panel = search.findViewById(R.id.ll_search);
        // Blanks only: the search click must leave the hot-word panel visible.
        type(search, R.id.et_search, "  ");
        click(search, R.id.tv_search);
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Typing alone triggers this search, without a button click; the panel hides when results
        // arrive.
        type(search, R.id.et_search, "疏通");
        await(() -> panel.getVisibility() == View.GONE);
        assertEquals(3, count(root(search), R.id.rcv_view));
        // The panel is shown again by hand, so the next await sees it hidden only after the new
        // reply.
        panel.setVisibility(View.VISIBLE);
        type(search, R.id.et_search, "没有这种服务");
        await(() -> panel.getVisibility() == View.GONE);
        assertEquals(0, count(root(search), R.id.rcv_view));
        panel.setVisibility(View.VISIBLE);
        // Row 1 of the hot words is 冰箱; tapping it fills the field and searches.
        assertEquals("冰箱", text(row(root(search), R.id.rcv_all_search, 1), R.id.tv_content));
        tapRow(root(search), R.id.rcv_all_search, 1);
        await(() -> count(root(search), R.id.rcv_view) == 1);
        assertEquals("冰箱", text(search, R.id.et_search));
        tapRow(root(search), R.id.rcv_view, 0);
        assertEquals("冰箱不制冷维修", item(follow(search, SelectDetailActivity.class)).getName());
    }

    /** All services (nothing starts it): categories from the server; a child tapped at once carries the shown group. */
    @Test
    public void allServicesChildCarriesShownGroup() {
        // Opened directly, since no screen starts it.
        ServiceAllActivity all = open(ServiceAllActivity.class);
        await(() -> count(root(all), R.id.gv_view) > 0);
        tapRow(root(all), R.id.gv_view, 0);
        assertEquals("家电服务", ((Category) shadowOf(all).getNextStartedActivity().getSerializableExtra("bean")).getName());
    }

    /**
     * Opens the coupon dialog from tv_juan, lays out the list in the dialog's decor view and
     * clicks the claim button of the given row.
     */
    private static void claim(SelectDetailActivity d, int couponRow) {
        d.findViewById(R.id.tv_juan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        row(dialog.getWindow().getDecorView(), R.id.rcv_view, couponRow).findViewById(R.id.iv_btn_sel).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Detail from the hot list (its whole HTML in the web view); favourite on/off (colls); claim the limited coupon, again → refused; order button. */
    @Test
    public void itemDetailFavouriteCouponOrder() throws Exception {
        // The user id lets the test find this user's colls and couponUsers rows.
        long me = login("13800000000").get("userId").getAsLong();
        MainHomeActivity home = open(MainHomeActivity.class);
        tap(tab(home, HomeFragment.class), R.id.ll_dan);
        ServiceTypedActivity hot = follow(home, ServiceTypedActivity.class);
        await(() -> count(root(hot), R.id.rvc_gv) > 0);
        tapRow(root(hot), R.id.rvc_gv, 0);
        SelectDetailActivity d = follow(hot, SelectDetailActivity.class);
        // tv_juan becomes visible once the detail reply has been applied.
        await(() -> d.findViewById(R.id.tv_juan).getVisibility() == View.VISIBLE);
        assertEquals("空调清洗", text(d, R.id.tv_name));
        assertEquals("80", text(d, R.id.tv_price));
        // Spec names joined by " | ", with a trailing space.
        assertEquals("挂机 | 柜机 ", text(d, R.id.tv_type));
        // The item's whole detail HTML must appear inside the data loaded into the web view.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains(item(d).getDetail()));
        assertEquals("收藏", text(d, R.id.tv_coll));
        click(d, R.id.ll_coll);
        await(() -> "成功收藏".equals(toast()));
        assertEquals("已收藏", text(d, R.id.tv_coll));
        // A second detail screen, built from a copy of the intent, reads the favourite state back
        // from the server.
        SelectDetailActivity again = open(SelectDetailActivity.class, new Intent(d.getIntent()));
        await(() -> "已收藏".equals(text(again, R.id.tv_coll)));
        click(d, R.id.ll_coll);
        await(() -> "取消收藏".equals(toast()));
        synchronized (server) {
            assertTrue(server.where("colls", "userId", me).isEmpty());
        }
        // Row 2 of the dialog is coupon id 3, the limited one.
        claim(d, 2);
        await(() -> "领取成功".equals(toast()));
        synchronized (server) {
            assertEquals(1, server.where("couponUsers", "userId", me, "couponId", 3).size());
            // Claiming it sets that coupon's status to 1.
            assertEquals("1", server.find("coupons", "id", 3).get("status").getAsString());
        }
        claim(d, 2);
        await(() -> "已领取过该优惠券".equals(toast()));
        click(d, R.id.btn_up);
        assertEquals(1, item(follow(d, OrderDetailActivity.class)).getId().intValue());
    }

    /** Refusals: logged out, favourite and claim answer 请先登录 (state unchanged); a coupon out of stock is refused. */
    @Test
    public void detailRefusals() throws Exception {
        // Opened by attrId alone, with no bean and nobody logged in.
        SelectDetailActivity d = open(SelectDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectDetailActivity.class).putExtra("attrId", "1"));
        await(() -> d.findViewById(R.id.tv_juan).getVisibility() == View.VISIBLE);
        click(d, R.id.ll_coll);
        await(() -> "请先登录".equals(toast()));
        assertEquals("收藏", text(d, R.id.tv_coll));
        int claimed;
        synchronized (server) {
            // Counted under the lock before the guest claim, for comparison afterwards.
            claimed = server.table("couponUsers").size();
        }
        // Reset so the next await sees a new 请先登录, not the one left by the favourite attempt.
        ShadowToast.reset();
        claim(d, 0);
        await(() -> "请先登录".equals(toast()));
        synchronized (server) {
            assertTrue(server.table("colls").isEmpty());
            assertEquals(claimed, server.table("couponUsers").size());
        }
        // One user claims coupon 3 directly; after that the coupon is exhausted, so the next user
        // is told 优惠券已领完.
        login("13900000002");
        assertEquals(200, call("addCoupon?couponId=3", null).get("code").getAsInt());
        login("13900000003");
        assertEquals("优惠券已领完", call("addCoupon?couponId=3", null).get("msg").getAsString());
    }
}
