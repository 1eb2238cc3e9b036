/*
 * Robolectric tests of the login screen, the WeChat callback, the settings screen, and the Me and
 * Messages tabs of MainHomeActivity, all run against the stub server inherited from AppTest. Each
 * test checks results in the UI, in the SPUtils keys token and login_info, and in the server's
 * JSON rows, which are always read while holding the server's monitor. The small helpers find a
 * tab fragment's view, click and then drain the main looper, confirm the showing AlertDialog, and
 * feed a WeChat SendAuth response straight to WXEntryActivity. The @Before method grants fine
 * location so the home activity's startup location step can run in every test.
 */
package com.xm.mingservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.unis.baselibs.WebViewActivity;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.Article.ArticleListActivity;
import com.xm.mingservice.coupon.CouponListActivity;
import com.xm.mingservice.coupon.CouponUserActivity;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.home.MeFragment;
import com.xm.mingservice.home.MsgFragment;
import com.xm.mingservice.login.LoginPwdActivity;
import com.xm.mingservice.order.QiangOrderActivity;
import com.xm.mingservice.user.CommentListActivity;
import com.xm.mingservice.user.MyCollectionActivity;
import com.xm.mingservice.user.NewsActivity;
import com.xm.mingservice.user.UserAboutActivity;
import com.xm.mingservice.user.UserAddressActivity;
import com.xm.mingservice.user.UserDetailActivity;
import com.xm.mingservice.user.UserNoFinishActivity;
import com.xm.mingservice.user.UserOrderActivity;
import com.xm.mingservice.user.UserPayOrderActivity;
import com.xm.mingservice.user.UserSettingActivity;
import com.xm.mingservice.user.UserShareActivity;
import com.xm.mingservice.user.invoice.InvoiceOrderActivity;
import com.xm.mingservice.user.money.UserMoneyActivity;
import com.xm.mingservice.user.ruzhu.SelectRuzhuActivity;
import com.xm.mingservice.wxapi.WXEntryActivity;
import com.xm.mingservice.zuopin.MyZuopinActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SMS and WeChat login, logout/unregister, the Me and Messages tabs. */
public class LoginTest extends AppTest {

    /**
     * A missing key reads as "", so cleared entries are asserted against "" and never against
     * null.
     */
    private static String sp(String key) {
        return SPUtils.getInstance().getString(key, "");
    }

    /**
     * Scans the fragments currently held by the home activity's support FragmentManager and
     * returns the root view of the first one of the given type. If none is attached it throws an
     * AssertionError naming the type, so the tab has to be shown first, for example by clicking
     * its radio button.
     */
    private static View tab(MainHomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type.getSimpleName());
    }

    private static void tap(View root, int id) {
        // Idling the main looper after the click runs any posted work, such as fragment
        // transactions or handler callbacks, before the caller asserts.
        root.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Before
    public void locationGranted() {
        // Runs before every test, so each MainHomeActivity started here finds the location
        // permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Confirms the DialogUtils dialog on screen. */
    private static void sure() {
        // Dialogs that were shown and then dismissed stay in getShownDialogs, so only an
        // AlertDialog that is still showing gets its positive button pressed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    /** The WeChat callback screen handed a granted sign-in with this code. */
    private static void wechatAuth(String code) {
        // Only the code is set. errCode keeps its int default of 0, which equals
        // BaseResp.ErrCode.ERR_OK, so the callback sees a granted sign-in.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // A fresh WXEntryActivity is created for every call and onResp is invoked directly,
        // bypassing the WeChat SDK's own delivery.
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
    }

    private LoginPwdActivity loginScreen(MainHomeActivity home) {
        click(home, R.id.rb_me);
        View me = tab(home, MeFragment.class);
        // The prompt text is asserted first, so this helper needs the user to be logged out.
        assertEquals("点击登录认证", text(me, R.id.tv_name));
        tap(me, R.id.ll_userinfo);
        return follow(home, LoginPwdActivity.class);
    }

    /** Me header → login screen, get code (countdown), tick the agreement, log in, back on Me showing the user. */
    @Test
    public void smsLoginFromMeTab() {
        // The controller is kept so that pause().resume() later on makes the Me tab refresh from
        // the newly stored login.
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = c.get();
        LoginPwdActivity login = loginScreen(home);
        type(login, R.id.et_phone, "13800000000");
        click(login, R.id.tv_getcode);
        // During the countdown the button label ends in "s" and the button is disabled. Waiting
        // for that label proves the send request succeeded.
        await(() -> text(login, R.id.tv_getcode).endsWith("s"));
        assertFalse(login.findViewById(R.id.tv_getcode).isEnabled());
        String code;
        synchronized (server) {
            code = server.smsCode("13800000000");
        }
        type(login, R.id.et_code, code);
        click(login, R.id.login_btn);
        // The code check has already passed, so the missing agreement tick is the only thing that
        // blocks login here.
        assertEquals("请选择阅读用户协议", toast());
        ((CheckBox) login.findViewById(R.id.cb_box)).setChecked(true);
        click(login, R.id.login_btn);
        await(login::isFinishing);
        follow(login, MainHomeActivity.class);
        assertFalse(sp("token").isEmpty());
        assertTrue(sp("login_info").contains("13800000000"));
        // Resuming the activity refreshes the Me header. The expected display name ends with the
        // same four digits as the tail of the phone number.
        c.pause().resume();
        assertEquals("用户0000", text(tab(home, MeFragment.class), R.id.tv_name));
        synchronized (server) {
            // The token stored on the device must be the one the server recorded for that user's
            // row.
            assertEquals(sp("token"), server.find("users", "phonenumber", "13800000000").get("token").getAsString());
        }
    }

    /** Login checks: empty phone, a wrong code refused by the server (no token), a failed send keeps the button; links. */
    @Test
    public void loginInputChecksAndRefusals() {
        // The checks fire in this order: an empty phone stops getting a code, and an empty code
        // stops login before the agreement tick is checked.
        LoginPwdActivity login = open(LoginPwdActivity.class);
        click(login, R.id.tv_getcode);
        assertEquals("电话号码不能为空", toast());
        type(login, R.id.et_phone, "13800000000");
        click(login, R.id.login_btn);
        assertEquals("验证码不能为空", toast());
        ((CheckBox) login.findViewById(R.id.cb_box)).setChecked(true);
        type(login, R.id.et_code, "000000");
        click(login, R.id.login_btn);
        // The server refuses the wrong code, so no token is stored and the login screen stays
        // open.
        await(() -> "验证码错误".equals(toast()));
        assertEquals("", sp("token"));
        assertFalse(login.isFinishing());
        // With the server stopped, the send fails. The button stays enabled with its original
        // label, so a failed send never starts the countdown.
        server.stop();
        click(login, R.id.tv_getcode);
        await(() -> "网络连接失败，请稍后重试".equals(toast()));
        assertTrue(login.findViewById(R.id.tv_getcode).isEnabled());
        assertEquals("获取验证码", text(login, R.id.tv_getcode));
        click(login, R.id.tv_xieyi);
        // Each link opens WebViewActivity; the test checks only the tail of its url extra.
        assertTrue(follow(login, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("agreement.html"));
        click(login, R.id.tv_pravicy);
        assertTrue(follow(login, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("privacy.html"));
    }

    /** WeChat: not installed → toast; an unbound union asks for SMS; the SMS login binds it; the next WeChat login succeeds. */
    @Test
    public void wechatUnionBindsThenLogsIn() throws Exception {
        LoginPwdActivity login = open(LoginPwdActivity.class);
        click(login, R.id.iv_weixin);
        // Robolectric has no WeChat app installed, so the button only toasts. The sign-in is then
        // delivered directly through wechatAuth.
        assertEquals("您的设备未安装微信客户端", toast());
        wechatAuth("wx-union-7");
        // The server knows no account for this union, so the app asks the user to log in by SMS
        // first.
        await(() -> "未绑定手机，请先通过短信登录".equals(toast()));
        type(login, R.id.et_phone, "13900000002");
        click(login, R.id.tv_getcode);
        await(() -> text(login, R.id.tv_getcode).endsWith("s"));
        synchronized (server) {
            type(login, R.id.et_code, server.smsCode("13900000002"));
        }
        ((CheckBox) login.findViewById(R.id.cb_box)).setChecked(true);
        click(login, R.id.login_btn);
        await(login::isFinishing);
        synchronized (server) {
            // After the SMS login, the union code from the earlier WeChat attempt is bound to seed
            // user 2, the account behind the phone used here.
            assertEquals("wx-union-7", server.find("users", "userId", 2).get("unionId").getAsString());
        }
        LoginPwdActivity again = open(LoginPwdActivity.class);
        // The token is empty before the second WeChat attempt, so any token found afterwards must
        // come from that attempt.
        assertEquals("", sp("token"));
        wechatAuth("wx-union-7");
        await(again::isFinishing);
        follow(again, MainHomeActivity.class);
        assertTrue(sp("login_info").contains("王女士"));
        assertFalse(sp("token").isEmpty());
    }

    /** Me → settings: clear cache, log out (Me shows the login prompt), unregister (token dead, phone starts afresh). */
    @Test
    public void settingsClearLogoutUnregister() throws Exception {
        // The login helper returns the user's JSON. service_type is planted so the test can see
        // whether clearing the cache removes it.
        JsonObject user = login("13800000000");
        SPUtils.getInstance().putString("service_type", "[{\"id\":1}]");
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = c.get();
        click(home, R.id.rb_me);
        tap(tab(home, MeFragment.class), R.id.iv_setting);
        UserSettingActivity set = follow(home, UserSettingActivity.class);
        // Clearing the cache waits for a confirmation dialog. It then removes service_type but
        // keeps the token, so the user stays logged in.
        click(set, R.id.rl_cache);
        sure();
        assertEquals("清除成功", toast());
        assertEquals("", sp("service_type"));
        assertFalse(sp("token").isEmpty());
        click(set, R.id.logout_btn);
        // Logging out finishes the settings screen and clears login_info straight away, with no
        // server round trip awaited.
        assertTrue(set.isFinishing());
        assertEquals("", sp("login_info"));
        c.pause().resume();
        assertEquals("点击登录认证", text(tab(home, MeFragment.class), R.id.tv_name));

        // The fresh token is kept so that, after unregistering, it can be put back to prove the
        // server no longer accepts it.
        String token = login("13800000000").get("token").getAsString();
        UserSettingActivity set2 = open(UserSettingActivity.class);
        click(set2, R.id.rl_unregister);
        sure();
        await(() -> "注销成功".equals(toast()));
        assertEquals("", sp("token"));
        synchronized (server) {
            // Unregistering sets the user's server-side status to "1" and clears the local token.
            assertEquals("1", server.find("users", "userId", user.get("userId").getAsLong()).get("status").getAsString());
        }
        SPUtils.getInstance().putString("token", token);
        // With the old token restored, getUserInfo answers code 401, so the server itself
        // invalidated that token.
        assertEquals(401, call("getUserInfo", null).get("code").getAsInt());
        UserSettingActivity set3 = open(UserSettingActivity.class);
        // A login_info of "{}" carries no user, so unregistering stops with the please-log-in
        // toast and leaves login_info unchanged.
        SPUtils.getInstance().putString("login_info", "{}");
        click(set3, R.id.rl_unregister);
        sure();
        await(() -> "请先登录".equals(toast()));
        assertEquals("{}", sp("login_info"));
        // Logging in again with the same phone yields a different userId, so the unregistered
        // account is not reused.
        assertNotEquals(user.get("userId"), login("13800000000").get("userId"));
    }

    /** Logged out → prompt, no dots; the worker with a verified company → name, badges, dots from getOrdedrCount; every entry; logging out drops the badges. */
    @Test
    public void meTabShowsUserAndOpensEveryEntry() throws Exception {
        MainHomeActivity out = open(MainHomeActivity.class);
        View me0 = tab(out, MeFragment.class);
        // Logged out, the header shows the login prompt and the unpaid dot stays GONE.
        await(() -> text(me0, R.id.tv_name).equals("点击登录认证") && me0.findViewById(R.id.dian_pay_tv).getVisibility() == View.GONE);
        assertEquals(View.GONE, me0.findViewById(R.id.dian_qiang_tv).getVisibility());
        synchronized (server) {
            // User 1 gets a company whose state is "2". Order 1 becomes status 10 received by user
            // 1, and order 2 becomes status 0 created by user 1. With these rows the received dot
            // and the unpaid dot show below, while dian_save_tv stays hidden.
            server.find("users", "userId", 1).add("company", JsonParser.parseString("{\"state\":\"2\",\"name\":\"李师傅维修部\"}"));
            server.find("orders", "id", 1).addProperty("status", 10);
            server.find("orders", "id", 1).addProperty("receiveId", 1);
            server.find("orders", "id", 2).addProperty("createId", 1);
            server.find("orders", "id", 2).addProperty("status", 0);
        }
        login("13900000001");
        ActivityController<MainHomeActivity> c = controller(MainHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainHomeActivity.class));
        MainHomeActivity home = c.get();
        click(home, R.id.rb_me);
        View me = tab(home, MeFragment.class);
        await(() -> me.findViewById(R.id.dian_qiang_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, me.findViewById(R.id.dian_pay_tv).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.dian_save_tv).getVisibility());
        assertEquals("李师傅", text(me, R.id.tv_name));
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_user_auth).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.iv_company_auth).getVisibility());
        // login_company holds the company's state, "2" from the edit above, and logging out clears
        // it again.
        assertEquals("2", sp("login_company"));
        // Each row gives a view id, the screen it must open, and the "flag" extra expected on that
        // screen's intent. A value of -1 matches getIntExtra's default, meaning no flag is checked
        // beyond its absence. For example, ll_serviced opens UserOrderActivity with flag 3, and
        // the four worker order entries open QiangOrderActivity with flags 1, 5, 3 and 4.
        Object[][] entries = {{R.id.ll_userinfo, UserDetailActivity.class, -1}, {R.id.ll_pay, UserOrderActivity.class, -1},
                {R.id.ll_servive, UserPayOrderActivity.class, -1}, {R.id.ll_serviced, UserOrderActivity.class, 3},
                {R.id.ll_cancel, UserNoFinishActivity.class, -1}, {R.id.ll_money, UserMoneyActivity.class, -1},
                {R.id.ll_zuopin, MyZuopinActivity.class, -1}, {R.id.ll_collection, MyCollectionActivity.class, -1},
                {R.id.ll_djj, CouponUserActivity.class, -1}, {R.id.rl_about, UserAboutActivity.class, -1},
                {R.id.ll_yao, UserShareActivity.class, -1}, {R.id.rl_ruzhu, SelectRuzhuActivity.class, -1},
                {R.id.rl_comment, CommentListActivity.class, -1}, {R.id.iv_setting, UserSettingActivity.class, -1},
                {R.id.ll_order_received, QiangOrderActivity.class, 1}, {R.id.ll_order_serviced, QiangOrderActivity.class, 5},
                {R.id.ll_order_over, QiangOrderActivity.class, 3}, {R.id.ll_order_cancel, QiangOrderActivity.class, 4},
                {R.id.ll_fapiao, InvoiceOrderActivity.class, -1}, {R.id.ll_address, UserAddressActivity.class, -1}};
        for (Object[] e : entries) {
            tap(me, (Integer) e[0]);
            @SuppressWarnings("unchecked")
            Activity screen = follow(home, (Class<Activity>) e[1]);
            // The class name is the failure message, so a mismatch shows which entry broke.
            assertEquals(e[1].toString(), e[2], screen.getIntent().getIntExtra("flag", -1));
        }
        tap(me, R.id.iv_setting);
        click(follow(home, UserSettingActivity.class), R.id.logout_btn);
        // After logout, resuming the activity hides both auth badges and leaves login_company
        // empty.
        c.pause().resume();
        assertEquals(View.GONE, me.findViewById(R.id.iv_user_auth).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.iv_company_auth).getVisibility());
        assertEquals("", sp("login_company"));
    }

    /** The unread badge counts the user's unread notices (all read hides it) and the four entries open their screens. */
    @Test
    public void messagesTabBadgeAndEntries() throws Exception {
        long me = login("13800000000").get("userId").getAsLong();
        synchronized (server) {
            // Three unread notices for this user should make the badge read "3".
            for (int i = 0; i < 3; i++) server.notice(me, "订单通知", "您的订单已接单");
        }
        ActivityController<MainHomeActivity> c = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = c.get();
        click(home, R.id.rb_msg);
        View msg = tab(home, MsgFragment.class);
        await(() -> msg.findViewById(R.id.tv_order_read).getVisibility() == View.VISIBLE);
        assertEquals("3", text(msg, R.id.tv_order_read));
        tap(msg, R.id.rl_order_news);
        follow(home, NewsActivity.class);
        tap(msg, R.id.rl_order_you);
        follow(home, CouponListActivity.class);
        tap(msg, R.id.rl_article);
        follow(home, ArticleListActivity.class);
        tap(msg, R.id.rl_kefu);
        assertTrue(follow(home, WebViewActivity.class).getIntent().getStringExtra("url").endsWith("question.html"));
        synchronized (server) {
            // Every one of the user's notices is marked read on the server. After the resume the
            // badge must become INVISIBLE, not GONE.
            for (JsonObject n : server.where("news", "userId", me)) n.addProperty("hasRead", "1");
        }
        c.pause().resume();
        await(() -> msg.findViewById(R.id.tv_order_read).getVisibility() == View.INVISIBLE);
        // Each entry's started screen was consumed by follow, so nothing else may remain queued,
        // including after the badge refresh.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
