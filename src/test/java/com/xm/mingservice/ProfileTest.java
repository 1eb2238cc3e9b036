/*
 * Drives the profile-related screens under Robolectric against the stub server shared through
 * AppTest, and asserts both what the screens show and what ends up in the server's tables. Each
 * test logs in a phone number, or stays logged out. It reaches a screen from the Me tab through
 * WalletTest.meTab, then moves into child activities with follow. Server rows are read inside
 * synchronized(server) blocks. Direct call(...) requests check refusals the screens cannot
 * trigger: rebinding or self-binding an invite code, a missing token, and claiming a reward twice.
 */
package com.xm.mingservice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.unis.baselibs.utils.SPUtils;
import com.xm.mingservice.home.MainHomeActivity;
import com.xm.mingservice.user.UserAboutActivity;
import com.xm.mingservice.user.UserDetailActivity;
import com.xm.mingservice.user.UserEditActivity;
import com.xm.mingservice.user.UserPicActivity;
import com.xm.mingservice.user.UserQuestionActivity;
import com.xm.mingservice.user.UserShareActivity;
import com.xm.mingservice.user.money.TuiMoneyActivity;
import com.xm.mingservice.user.money.UserMoneyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static com.xm.mingservice.WalletTest.meTab;
import static mingserver.StubServer.dec;
import static mingserver.StubServer.str;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, avatar, about and update, feedback, invitation and promotion rewards. */
public class ProfileTest extends AppTest {
    /**
     * MIME type that the about test looks for on started intents; each intent carrying it counts
     * as one install.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @Test
    public void profileRowsEditNicknameAndBindInviter() throws Exception {
        login("13800000000");
        MainHomeActivity home = meTab(this, R.id.ll_userinfo);
        // Built by hand from the intent that home just started, so the controller is kept and the
        // screen can later be paused and resumed.
        ActivityController<UserDetailActivity> detail = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        UserDetailActivity d = detail.get();
        // The phone row shows the number that login used.
        assertEquals("13800000000", text(d, R.id.tv_phone));
        click(d, R.id.rl_nickname);
        UserEditActivity edit = follow(d, UserEditActivity.class);
        assertEquals("修改昵称", text(edit, R.id.tv_title));
        // Saving with the field still empty is refused locally, so the toast can be read at once
        // without waiting.
        click(edit, R.id.edit_btn);
        assertEquals("输入不能为空", toast());
        type(edit, R.id.et_edit, "小明");
        click(edit, R.id.edit_btn);
        // The edit screen finishes only after the save goes through, so waiting on isFinishing
        // puts the success toast check after the request.
        await(edit::isFinishing);
        assertEquals("修改成功", toast());
        // The same edit screen serves the invite code row; an unknown code is refused by the
        // server, so that toast is awaited rather than read at once.
        click(d, R.id.rl_yqm);
        UserEditActivity code = follow(d, UserEditActivity.class);
        type(code, R.id.et_edit, "NOSUCH");
        click(code, R.id.edit_btn);
        await(() -> "邀请码不存在".equals(toast()));
        type(code, R.id.et_edit, "MING01");
        click(code, R.id.edit_btn);
        await(code::isFinishing);
        assertEquals("绑定成功", toast());
        // Cycling through pause and resume lets the detail screen show the edited nickname and
        // code; the two asserts below depend on that refresh.
        detail.pause().resume();
        assertEquals("小明", text(d, R.id.tv_nickname));
        assertEquals("MING01", text(d, R.id.tv_yqm));
        synchronized (server) {
            JsonObject u = server.find("users", "phonenumber", "13800000000");
            assertEquals("小明", str(u, "nickName"));
            assertEquals("MING01", str(u, "inviteUserCode"));
        }
        // Binding again on an account that already has an inviter is refused; after logging in as
        // the other account, binding its own code is refused with a different message.
        assertEquals("已绑定邀请人", call("userEditCode?inviteCode=MING01", null).get("msg").getAsString());
        login("13900000001");
        assertEquals("不能绑定自己的邀请码", call("userEditCode?inviteCode=MING01", null).get("msg").getAsString());
    }

    @Test
    public void avatarIsPickedUploadedAndSaved() throws Exception {
        login("13800000000");
        UserDetailActivity d = follow(meTab(this, R.id.ll_userinfo), UserDetailActivity.class);
        click(d, R.id.circle);
        UserPicActivity pic = follow(d, UserPicActivity.class);
        // Saving before any image is picked is refused with a toast.
        click(pic, R.id.btn_edit);
        assertEquals("请选择描述图片", toast());
        click(pic, R.id.circle);
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the chooser dialog is the gallery option, as the GET_CONTENT check below
        // confirms.
        choose.getListView().performItemClick(null, 1, 1);
        Intent gallery = shadowOf(pic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // The shadow content resolver serves a few fake bytes for the picked URI, so the screen
        // has content to read and upload.
        shadowOf(pic.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("jpeg".getBytes()));
        shadowOf(pic).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(image));
        // Waits until the latest dialog has closed before saving.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(pic, R.id.btn_edit);
        await(() -> "修改成功".equals(toast()));
        assertTrue(pic.isFinishing());
        String avatar;
        synchronized (server) {
            avatar = str(server.find("users", "phonenumber", "13800000000"), "avatar");
        }
        // The server stores an uploaded file path, and the cached login_info must contain the same
        // path, so both the server row and the local copy were updated.
        assertTrue(avatar.startsWith("/files/up"));
        assertTrue(SPUtils.getInstance().getString("login_info", "").contains(avatar));
    }

    @Test
    public void aboutShowsNewVersionAndInstallsTheDownloadedApp() throws Exception {
        // No login happens here; the version check and download run without a token.
        UserAboutActivity about = follow(meTab(this, R.id.rl_about), UserAboutActivity.class);
        // The new-version marker turns visible once the update check has returned.
        await(() -> about.findViewById(R.id.iv_new_version).getVisibility() == View.VISIBLE);
        // Storage permissions are granted up front so that tapping the version row goes straight
        // to downloading instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(about, R.id.rl_version);
        int[] installs = new int[1];
        // Each poll drains every started intent and counts those typed as an APK; other intents
        // are dropped.
        await(() -> {
            for (Intent intent; (intent = shadowOf(about).getNextStartedActivity()) != null; ) {
                if (APK.equals(intent.getType())) installs[0]++;
            }
            return installs[0] > 0;
        });
        // Running the remaining main-looper work and then checking again proves exactly one
        // install intent was started and nothing follows it.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, installs[0]);
        assertNull(shadowOf(about).getNextStartedActivity());
        // update.apk in the cache dir must match the server's packaged file byte for byte.
        byte[] served = getClass().getResourceAsStream("/mingserver/files/mingservice.apk").readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(new File(about.getCacheDir(), "update.apk").toPath()));
        // The service row dials a tel: URI.
        click(about, R.id.rl_kefu);
        assertEquals("tel:01234567890", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void feedbackIsSentFromAbout() throws Exception {
        login("13800000000");
        UserAboutActivity about = follow(meTab(this, R.id.rl_about), UserAboutActivity.class);
        click(about, R.id.rl_question);
        UserQuestionActivity q = follow(about, UserQuestionActivity.class);
        // Content of spaces only is refused like empty input, so the text is checked after
        // trimming.
        type(q, R.id.et_content, "   ");
        click(q, R.id.add_btn);
        assertEquals("请输入反馈内容", toast());
        type(q, R.id.et_content, "师傅很准时");
        click(q, R.id.add_btn);
        await(q::isFinishing);
        assertEquals("反馈成功", toast());
        synchronized (server) {
            // The first row of the feedback table is taken as the one just sent.
            JsonObject f = server.table("feedback").get(0);
            assertEquals("师傅很准时", str(f, "content"));
            assertEquals(str(server.find("users", "phonenumber", "13800000000"), "userId"), str(f, "userId"));
        }
    }

    @Test
    public void inviteIsActivatedThenShowsCodeAndCounts() throws Exception {
        login("13800000000");
        UserShareActivity share = follow(meTab(this, R.id.ll_yao), UserShareActivity.class);
        // The count row stays hidden until inviting is turned on.
        assertEquals(View.GONE, share.findViewById(R.id.rl_count).getVisibility());
        click(share, R.id.tv_kai);
        // Activation counts as done only when the success toast has shown and the user count reads
        // 0.
        await(() -> "开通成功".equals(toast()) && text(share, R.id.tv_usercount).equals("0"));
        String code;
        synchronized (server) {
            JsonObject u = server.find("users", "phonenumber", "13800000000");
            // Turning on sets inviteFlag to 1 and gives the user an invite code, and the screen
            // shows that same code.
            assertEquals("1", str(u, "inviteFlag"));
            code = str(u, "inviteCode");
        }
        assertEquals(code, text(share, R.id.tv_yao));
        assertEquals(View.GONE, share.findViewById(R.id.tv_kai).getVisibility());
        assertEquals("0", text(share, R.id.tv_ordercount));
        // With the token cleared, the server answers getInviteCode with 401.
        SPUtils.getInstance().putString("token", "");
        assertEquals(401, call("getInviteCode", null).get("code").getAsInt());
    }

    @Test
    public void rewardTaskIsClaimedOnceAndCreditsTheBalance() throws Exception {
        login("13900000001");
        UserMoneyActivity money = follow(meTab(this, R.id.ll_money), UserMoneyActivity.class);
        click(money, R.id.ll_tui);
        // The token is saved, cleared so the reward screen can be opened logged out, and restored
        // afterwards.
        String token = SPUtils.getInstance().getString("token", "");
        SPUtils.getInstance().putString("token", "");
        TuiMoneyActivity unloaded = open(TuiMoneyActivity.class);
        await(() -> "请先登录".equals(toast()));
        // The claim button is clicked on the screen that loaded without a token.
        click(unloaded, R.id.tv_one_get);
        SPUtils.getInstance().putString("token", token);
        // follow picks up the reward screen started by the earlier ll_tui click; the token is back
        // by then.
        TuiMoneyActivity tui = follow(money, TuiMoneyActivity.class);
        await(() -> text(tui, R.id.tv_one_get).equals("领取"));
        assertEquals("2", text(tui, R.id.tv_money));
        long orders;
        synchronized (server) {
            // The expected count is the number of orders created by users 2 and 3, which must
            // equal the screen's order count.
            orders = server.table("orders").stream().filter(o -> "2".equals(str(o, "createId")) || "3".equals(str(o, "createId"))).count();
        }
        assertEquals("" + orders, text(tui, R.id.tv_bank_count));
        // Tiers two and three are still in progress, while tier one can be claimed.
        assertEquals("任务中", text(tui, R.id.tv_two_get));
        assertEquals("任务中", text(tui, R.id.tv_three_get));
        click(tui, R.id.tv_one_get);
        await(() -> text(tui, R.id.tv_one_get).equals("已领取"));
        assertEquals("领取成功", toast());
        String task;
        synchronized (server) {
            JsonObject u = server.find("users", "userId", 1);
            // Claiming tier one credits 10: the amount ends at 330.5, which is 10 on top of the
            // 320.5 that the wallet test reads for this user. inviteAmount becomes 10, and a fee
            // row of 10 is logged.
            assertEquals(0, dec(u, "amount").compareTo(new java.math.BigDecimal("330.5")));
            assertEquals("10", str(u, "inviteAmount"));
            assertEquals("10", str(server.find("fees", "content", "推广奖励：邀请1人"), "fee"));
            // The id of this user's tier-one task is kept so it can be claimed again directly.
            task = str(server.find("inviteTasks", "userId", 1, "num", 1), "id");
            // Three more users bound to MING01 are added, which raises the invitee count; on the
            // fresh screen below tier two becomes claimable and tier three does not.
            for (int i = 0; i < 3; i++) {
                JsonObject friend = new JsonObject();
                friend.addProperty("userId", 100 + i);
                friend.addProperty("inviteUserCode", "MING01");
                server.table("users").add(friend);
            }
        }
        // Claiming the same task a second time is refused by the server.
        assertEquals("奖励已领取", call("addTuiFeeById?id=" + task, null).get("msg").getAsString());
        TuiMoneyActivity again = open(TuiMoneyActivity.class);
        await(() -> text(again, R.id.tv_two_get).equals("领取"));
        assertEquals("任务中", text(again, R.id.tv_three_get));
    }
}
