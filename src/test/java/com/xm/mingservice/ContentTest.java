/*
 * Runs the coupon centre, my coupons, coupon item lists, the article list and likes, order notices
 * and favourites through MainHomeActivity's tabs. Tests check both the screens and the server's
 * tables. A test logs in through login when it needs a user, and uses call to check server answers
 * the screens do not show. The local helpers differ from CatalogueTest's: rows lays a list out at
 * 1080×1920 and returns only the rows that got a view holder, texts reads one text view from each
 * of those rows, and shows compares a row's iv_btn_sel image with a mipmap resource.
 */
package com.xm.mingservice;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.Article.ArticleDetailActivity;
import com.xm.mingservice.Article.ArticleListActivity;
import com.xm.mingservice.coupon.CouponListActivity;
import com.xm.mingservice.coupon.CouponUserActivity;
import com.xm.mingservice.coupon.CouponValueActivity;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.services.SearchValueActivity;
import com.xm.mingservice.services.SelectDetailActivity;
import com.xm.mingservice.user.MyCollectionActivity;
import com.xm.mingservice.user.NewsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Coupons, articles, notices and favourites, from the launcher's tabs against the server stand-in. */
public class ContentTest extends AppTest {

    @Test
    public void couponCentreClaimsOnce() throws Exception {
        // The user id finds this user's couponUsers rows at the end.
        long me = login("13800000000").get("userId").getAsLong();
        MainHomeActivity home = open(MainHomeActivity.class);
        click(home, R.id.iv_fl);
        CouponListActivity list = follow(home, CouponListActivity.class);
        await(() -> count(list, R.id.list) == 5);
        View first = rows(list, R.id.list).get(0);
        assertEquals("新人通用券", text(first, R.id.tv_title));
        assertEquals("2026.01.01-2027.12.31", text(first, R.id.tv_time));
        // The button image depends on each coupon's state: row 0 shows ka_btn_sy and row 4
        // ka_sel_over.
        assertTrue(shows(first, R.mipmap.ka_btn_sy));
        assertTrue(shows(rows(list, R.id.list).get(4), R.mipmap.ka_sel_over));
        first.findViewById(R.id.iv_btn_sel).performClick();
        // rows is recomputed on each check, since rebinding may replace the row views.
        await(() -> "已领取".equals(toast()) && shows(rows(list, R.id.list).get(0), R.mipmap.ka_sel_ysy));
        // The screen sends a second claim of a claimed coupon: the server refuses it.
        rows(list, R.id.list).get(0).findViewById(R.id.iv_btn_sel).performClick();
        await(() -> "已领取过该优惠券".equals(toast()));
        synchronized (server) {
            // Exactly one claim row remains after the two clicks.
            assertEquals(1, server.where("couponUsers", "userId", me, "couponId", 1).size());
        }
    }

    @Test
    public void myCouponsSplitUsableFromUsedAndExpired() throws Exception {
        // This user's usable tab lists one coupon, whose button is visible.
        CouponUserActivity mine = myCoupons("13900000001");
        assertEquals(Arrays.asList("家电服务券"), texts(mine, R.id.list, R.id.tv_title));
        assertEquals(View.VISIBLE, rows(mine, R.id.list).get(0).findViewById(R.id.iv_btn_sel).getVisibility());
        // tv_two switches to the used and expired coupons.
        click(mine, R.id.tv_two);
        await(() -> texts(mine, R.id.list, R.id.tv_title).equals(Arrays.asList("新人通用券", "国庆家电券")));
        assertTrue(shows(rows(mine, R.id.list).get(0), R.mipmap.ka_sel_finish));
        assertTrue(shows(rows(mine, R.id.list).get(1), R.mipmap.ka_sel_over));
    }

    @Test
    public void couponShowsItsItemsAndOpensOne() throws Exception {
        CouponUserActivity mine = myCoupons("13900000001");
        // The usable coupon's button opens its item list.
        rows(mine, R.id.list).get(0).findViewById(R.id.iv_btn_sel).performClick();
        CouponValueActivity value = follow(mine, CouponValueActivity.class);
        assertEquals("家电服务券", text(value, R.id.tv_title));
        // Five items of the coupon's category, in server order; row 3 then opens the fridge repair
        // item.
        await(() -> count(value, R.id.rcv_view) == 5);
        assertEquals(Arrays.asList("空调清洗", "空调加氟", "空调免费检测", "冰箱不制冷维修", "洗衣机清洗"),
                texts(value, R.id.rcv_view, R.id.tv_name));
        rows(value, R.id.rcv_view).get(3).performClick();
        SelectDetailActivity detail = follow(value, SelectDetailActivity.class);
        await(() -> text(detail, R.id.tv_name).equals("冰箱不制冷维修"));
    }

    @Test
    public void couponScopes() throws Exception {
        login("13800000000");
        // Claims coupons 1 and 3 for this user directly over HTTP.
        call("addCoupon?couponId=1", null);
        call("addCoupon?couponId=3", null);
        // The all-categories coupon has no cateType: it reaches the items screen as the root "0".
        CouponUserActivity mine = myCoupons(null);
        assertEquals(Arrays.asList("新人通用券", "空调清洗限量券"), texts(mine, R.id.list, R.id.tv_title));
        rows(mine, R.id.list).get(0).findViewById(R.id.iv_btn_sel).performClick();
        CouponValueActivity all = follow(mine, CouponValueActivity.class);
        // The root category 0 lists all 18 items.
        await(() -> count(all, R.id.rcv_view) == 18);
        // limitItems narrows the category to the listed items.
        assertEquals(1, call("getCouponValue?cateType=101&limitItems=1", null).getAsJsonArray("data").size());
    }

    @Test
    public void articleListPages() throws Exception {
        // Nine copies of article 1 with ids 4 to 12 are added under the lock, making 12 articles.
        synchronized (server) {
            for (int i = 4; i <= 12; i++) {
                JsonObject a = server.find("articles", "id", 1).deepCopy();
                a.addProperty("id", i);
                a.addProperty("title", "文章" + i);
                server.table("articles").add(a);
            }
        }
        MainHomeActivity home = open(MainHomeActivity.class);
        // The message tab holds the article entry.
        click(home, R.id.rb_msg);
        click(home, R.id.rl_article);
        ArticleListActivity list = follow(home, ArticleListActivity.class);
        // The first page holds 10 articles.
        await(() -> count(list, R.id.list) == 10);
        RecyclerView rv = list.findViewById(R.id.list);
        // Scrolling to the last row loads the next page, bringing the count to 12.
        rv.scrollToPosition(9);
        await(() -> rows(list, R.id.list).size() > 0 && count(list, R.id.list) == 12);
        // Scrolls back so row 1 is laid out and can be clicked.
        rv.scrollToPosition(0);
        rows(list, R.id.list).get(1).performClick();
        ArticleDetailActivity detail = follow(list, ArticleDetailActivity.class);
        await(() -> text(detail, R.id.tv_read).equals("151"));
    }

    @Test
    public void articleLikeAndUnlike() throws Exception {
        login("13800000000");
        MainHomeActivity home = open(MainHomeActivity.class);
        click(home, R.id.rb_msg);
        click(home, R.id.rl_article);
        ArticleListActivity list = follow(home, ArticleListActivity.class);
        await(() -> count(list, R.id.list) == 3);
        rows(list, R.id.list).get(0).performClick();
        ArticleDetailActivity detail = follow(list, ArticleDetailActivity.class);
        // Opening the article shows its read count, and its likes start at 12.
        await(() -> text(detail, R.id.tv_read).equals("231"));
        assertEquals("12", text(detail, R.id.tv_like_num));
        // A like raises both the shown count and the stored likes to 13.
        click(detail, R.id.iv_like);
        await(() -> text(detail, R.id.tv_like_num).equals("13"));
        synchronized (server) {
            assertEquals(13, server.find("articles", "id", 1).get("likes").getAsInt());
        }
        // A direct call with type=0 answers 已点赞 while liked; after the unlike, type=1 answers
        // 尚未点赞.
        assertEquals("已点赞", call("getarticleLike?id=1&type=0", null).get("msg").getAsString());
        click(detail, R.id.iv_like);
        await(() -> text(detail, R.id.tv_like_num).equals("12"));
        assertEquals("尚未点赞", call("getarticleLike?id=1&type=1", null).get("msg").getAsString());
        // Logged out, the like is refused and the count stays.
        SPUtils.getInstance().putString("token", "");
        click(detail, R.id.iv_like);
        await(() -> "请先登录".equals(toast()));
        assertEquals("12", text(detail, R.id.tv_like_num));
    }

    @Test
    public void noticesReadAndUnreadCount() throws Exception {
        login("13900000001");
        // Kept as a controller, so pausing and resuming home makes the tab recount unread notices.
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = c.get();
        click(home, R.id.rb_msg);
        // Two of this user's three notices are unread.
        await(() -> text(home, R.id.tv_order_read).equals("2"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_order_read).getVisibility());
        click(home, R.id.rl_order_news);
        NewsActivity news = follow(home, NewsActivity.class);
        await(() -> count(news, R.id.list) == 3);
        assertEquals(Arrays.asList("新订单提醒", "新订单提醒", "认证通过"), texts(news, R.id.list, R.id.tv_title));
        // A visible iv_read marks an unread notice.
        assertEquals(View.VISIBLE, rows(news, R.id.list).get(0).findViewById(R.id.iv_read).getVisibility());
        assertEquals(View.GONE, rows(news, R.id.list).get(2).findViewById(R.id.iv_read).getVisibility());
        // Tapping an unread notice marks it read on the server and hides its mark.
        rows(news, R.id.list).get(0).performClick();
        await(() -> "已阅读".equals(toast()) && rows(news, R.id.list).get(0).findViewById(R.id.iv_read).getVisibility() == View.GONE);
        c.pause().resume();
        await(() -> text(home, R.id.tv_order_read).equals("1"));
        // An order event writes a notice; the tab counts it on its next resume.
        synchronized (server) {
            // Two notices for two user ids; only one of them raises this user's count from 1 to 2.
            server.notice(1, "订单已完成", "客户已确认完成");
            server.notice(2, "订单已支付", "等待师傅接单");
        }
        c.pause().resume();
        await(() -> text(home, R.id.tv_order_read).equals("2"));
        // Another user's notice cannot be marked read.
        assertEquals("消息不存在", call("readNews?id=5", null).get("msg").getAsString());
        synchronized (server) {
            // Notice 5 stays unread on the server.
            assertEquals("0", server.find("news", "id", 5).get("hasRead").getAsString());
        }
    }

    @Test
    public void loggedOutHasNoNoticesNorCouponsNorFavourites() throws Exception {
        MainHomeActivity home = open(MainHomeActivity.class);
        click(home, R.id.rb_msg);
        // Logged out, NEWS_ORDER becomes "0", the badge stays invisible and no toast is shown.
        await(() -> SPUtils.getInstance().getString("NEWS_ORDER", "").equals("0"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tv_order_read).getVisibility());
        assertNull(toast());
        click(home, R.id.rb_me);
        click(home, R.id.ll_collection);
        follow(home, MyCollectionActivity.class);
        await(() -> "请先登录".equals(toast()));
        // A direct call without a token gets code 401.
        assertEquals(401, call("getMyCouponList?type=1&status=0", null).get("code").getAsInt());
    }

    @Test
    public void favouritesFollowTheItemScreen() throws Exception {
        login("13800000000");
        MainHomeActivity home = open(MainHomeActivity.class);
        click(home, R.id.rb_service);
        // Fragment 1 is the service tab; its search icon opens the search screen.
        home.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.iv_search).performClick();
        SearchValueActivity search = follow(home, SearchValueActivity.class);
        type(search, R.id.et_search, "空调");
        click(search, R.id.tv_search);
        await(() -> count(search, R.id.rcv_view) == 3);
        // Favourites the first two search results in turn, waiting for each label to change.
        for (int i = 0; i < 2; i++) {
            rows(search, R.id.rcv_view).get(i).performClick();
            SelectDetailActivity detail = follow(search, SelectDetailActivity.class);
            await(() -> detail.findViewById(R.id.tv_juan).getVisibility() == View.VISIBLE);
            click(detail, R.id.ll_coll);
            await(() -> text(detail, R.id.tv_coll).equals("已收藏"));
        }
        click(home, R.id.rb_me);
        click(home, R.id.ll_collection);
        MyCollectionActivity colls = follow(home, MyCollectionActivity.class);
        await(() -> count(colls, R.id.list) == 2);
        assertEquals(Arrays.asList("空调加氟", "空调清洗"), texts(colls, R.id.list, R.id.tv_name));
        // Row 1 opens its detail, already shown as favourited.
        rows(colls, R.id.list).get(1).performClick();
        SelectDetailActivity detail = follow(colls, SelectDetailActivity.class);
        await(() -> text(detail, R.id.tv_coll).equals("已收藏"));
        click(detail, R.id.ll_coll);
        await(() -> "取消收藏".equals(toast()));
        // Reopening the list from the Me tab shows only the remaining favourite.
        click(home, R.id.ll_collection);
        MyCollectionActivity again = follow(home, MyCollectionActivity.class);
        await(() -> texts(again, R.id.list, R.id.tv_name).equals(Arrays.asList("空调加氟")));
    }

    /** Logs the phone in (null: as already logged in) and opens 我的优惠券 from the Me tab. */
    private CouponUserActivity myCoupons(String phone) throws Exception {
        // Without a phone, the current login is kept.
        if (phone != null) login(phone);
        MainHomeActivity home = open(MainHomeActivity.class);
        click(home, R.id.rb_me);
        click(home, R.id.ll_djj);
        CouponUserActivity mine = follow(home, CouponUserActivity.class);
        await(() -> count(mine, R.id.list) > 0);
        return mine;
    }

    private static int count(Activity a, int listId) {
        // The adapter's item count, which is valid without layout.
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The laid-out rows of the list. */
    private static List<View> rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Rows outside the 1920-pixel area have no holder and are left out, so the result may
            // be shorter than the count.
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null) out.add(h.itemView);
        }
        return out;
    }

    private List<String> texts(Activity a, int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(a, listId)) out.add(text(row, textId));
        return out;
    }

    private static boolean shows(View row, int image) {
        ImageView iv = row.findViewById(R.id.iv_btn_sel);
        // The same constant state means the ImageView's drawable came from the same resource as
        // image.
        return iv.getDrawable().getConstantState() == row.getContext().getDrawable(image).getConstantState();
    }
}
