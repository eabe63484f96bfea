/*
 * Robolectric tests of shared activity behaviour, driven through a LoginActivity: the custom
 * toolbar, routing after a login result, captcha requests, logout and the tinted navigation icon.
 * Each test starts the app's API server and a resumed LoginActivity. Tests that reach the server
 * wait with TestSupport.await, since BaseRequest hands results to the main thread. Dialogs are
 * read back with ShadowDialog.getLatestDialog and driven through click, which idles the looper so
 * button handlers finish before the next assertion.
 */
package com.belvinex.shejiao.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvinex.shejiao.R;
import com.belvinex.shejiao.TestSupport;
import com.belvinex.shejiao.activity.LoginActivity;
import com.belvinex.shejiao.eventbus.StatusEvent;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.UsersLoginModel;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private ApiServer server;
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Each call takes that intent off the shadow's queue, so two calls read two separate starts in
     * order.
     */
    private String nextScreen() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The dialog must be an androidx.appcompat AlertDialog for getButton to reach its buttons.
     */
    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Idling runs whatever the click posted, such as dismissal or a started request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void toolbarShowsTheTitleInItsTitleViewAndHomeClosesTheScreen() {
        assertEquals(screen.getString(R.string.login), screen.titleView.getText().toString());
        // The toolbar's own title stays null so the text shows only in titleView.
        assertNull(screen.toolbar.getTitle());
        assertEquals(R.mipmap.icon_action_bar_back_black,
                shadowOf(screen.toolbar.getNavigationIcon()).getCreatedFromResId());
        // Home is handled and finishes the screen.
        assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void layoutWithoutToolbarStillShows() {
        // A plain BaseActivity given a layout with no toolbar must still inflate it, with
        // getToolbar returning null.
        BaseActivity plain = Robolectric.buildActivity(BaseActivity.class).setup().get();
        plain.setContentView(R.layout.item_member_privilege);
        assertNotNull(plain.findViewById(R.id.title));
        assertNull(plain.getToolbar());
    }

    @Test
    public void frozenAccountGetsATipThatLeadsToLogin() {
        UsersLoginModel model = TestSupport.user(7);
        model.isFreeze = true;
        // A frozen account gets a non-cancelable tip. Its positive button reopens login, finishes
        // this screen and saves no user.
        screen.handleLoginResult(model);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.account_freeze_tips), message(dialog));
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void accountMarkedForDeletionCanBeReactivatedOrLeftAlone() throws Exception {
        UsersLoginModel model = TestSupport.user(8);
        model.destroyStatus = 1;
        // The server must know this user for the reactivation request to succeed.
        server.users.put(model.sessionId, new Gson().toJsonTree(model).getAsJsonObject());
        screen.handleLoginResult(model);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.cancel_destroy), message(confirm));
        // The negative button only closes the dialog; no screen starts.
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.handleLoginResult(model);
        // The positive button shows the loading dialog and sends the request; the user is saved,
        // with destroyStatus 0, only once the answer returns.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        TestSupport.await(() -> UserManager.getInstance().getUser() != null);
        assertFalse(loading.isShowing());
        assertEquals(0, UserManager.getInstance().getUser().destroyStatus);
        assertEquals(com.belvinex.shejiao.activity.MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void reactivationErrorShowsTheServerMessage() throws Exception {
        UsersLoginModel model = TestSupport.user(9);
        model.destroyStatus = 1;
        // User 9 is never put on the server, so reactivation gets an error answer, whose msg is
        // shown as a toast; no user is saved.
        screen.handleLoginResult(model);
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> !loading.isShowing());
        assertEquals("登录已失效，请重新登录", TestSupport.lastToast());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void deletedAccountIsToldSo() {
        UsersLoginModel model = TestSupport.user(10);
        model.destroyStatus = 2;
        // destroyStatus 2 gives a toast at once, with no dialog and no saved user.
        screen.handleLoginResult(model);
        assertEquals("该账户已被注销", TestSupport.lastToast());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void loginIsSavedAndRoutedByReviewStatus() {
        UsersLoginModel model = TestSupport.user(11);
        // reviewStatus 1 routes to the channel module's MainActivity and 0 to shejiao's; the user
        // is saved either way.
        model.reviewStatus = 1;
        screen.handleLoginResult(model);
        assertEquals(11, UserManager.getInstance().getUser().uid);
        assertEquals(com.belvinex.channel.activity.MainActivity.class.getName(), nextScreen());
        assertTrue(screen.isFinishing());

        model.reviewStatus = 0;
        screen.handleLoginResult(model);
        // The first start was consumed by the nextScreen call above, so this reads the second.
        assertEquals(com.belvinex.shejiao.activity.MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void nullLoginResultDoesNothing() {
        // A null result must show no dialog and start nothing.
        screen.handleLoginResult(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void smsCaptchaIsRequestedAndAnnounced() throws Exception {
        TestSupport.Events events = TestSupport.events();
        // Loading shows at once; the answer must dismiss it.
        screen.requestSmsCaptcha("86", "13800000000", "register", 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Success shows up as a StatusEvent with status 200 and the request's type as value.
        TestSupport.await(() -> !events.of(StatusEvent.class).isEmpty());
        assertFalse(loading.isShowing());
        StatusEvent event = events.of(StatusEvent.class).get(0);
        assertEquals(200, event.status);
        assertEquals("register", event.value);
        // The server recorded the phone number sent in the last captcha request.
        assertEquals("13800000000", server.captchaRequests.get(server.captchaRequests.size() - 1)
                .get("phone").getAsString());
    }

    @Test
    public void smsCaptchaErrorShowsTheServerMessage() throws Exception {
        // An empty phone gets an error answer, whose msg becomes the toast.
        screen.requestSmsCaptcha("86", "", "register", 1);
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.await(() -> !loading.isShowing());
        assertEquals("手机号不能为空", TestSupport.lastToast());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() throws Exception {
        TestSupport.login(12);
        // Logout clears the saved user, finishes the screen and opens login.
        screen.logout();
        assertNull(UserManager.getInstance().getUser());
        assertTrue(screen.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void navigationIconIsScaledAndTintedWhenItIsABitmap() {
        // A bitmap icon is scaled to dp2px(20) pixels wide and given a colour filter for the tint.
        screen.setNavigationIconTinted(R.mipmap.icon_action_bar_back_black, Color.RED, 20);
        Drawable icon = screen.toolbar.getNavigationIcon();
        assertEquals(ConvertUtils.dp2px(20), ((BitmapDrawable) icon).getBitmap().getWidth());
        assertNotNull(icon.getColorFilter());

        // A colour resource is not a bitmap, so the icon set above must stay, the same object.
        screen.setNavigationIconTinted(android.R.color.black, Color.RED, 20);
        assertSame(icon, screen.toolbar.getNavigationIcon());
    }
}
