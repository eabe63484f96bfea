/*
 * Base activity that sets up a layout's toolbar as the support action bar, makes the toolbar's
 * back arrow finish the screen, and handles login results. Every setContentView path ends in the
 * View overload, which records rootView and runs initToolbar. getToolbar and getTitleView look
 * their views up once and cache them in the protected fields. handleLoginResult checks the freeze
 * and account-deletion states before it saves the user and opens a main screen, and the
 * reactivation dialog feeds back into it through CancelDestroyLoginCallback. Each network helper
 * shows the shared loading dialog, and each outcome dismisses it.
 */
package com.belvinex.shejiao.activity.base;

import androidx.annotation.Nullable;
import androidx.annotation.DrawableRes;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.belvinex.channel.activity.MainActivity;
import com.belvinex.shejiao.R;
import com.belvinex.shejiao.activity.LoginActivity;
import com.belvinex.shejiao.dialog.AlertDialogHelper;
import com.belvinex.shejiao.eventbus.StatusEvent;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.UsersLoginModel;
import com.belvinex.shejiao.net.CancelDestroyLoginRequest;
import com.belvinex.shejiao.net.SmsCaptchaRequest;
import com.belvinex.shejiao.net.base.ErrorResult;
import com.belvinex.shejiao.utils.AppInitHelper;
import com.belvinex.shejiao.widget.utils.LoadingDialogHelper;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends AppCompatActivity {

    /**
     * The view passed to setContentView; the view lookups search it first and fall back to the
     * window.
     */
    protected View rootView;
    /**
     * Cached by getToolbar; it stays null until a layout containing R.id.actionbar has been set.
     */
    protected Toolbar toolbar;
    protected TextView titleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so this setup is finished before any base-class creation
        // work starts.
        AppInitHelper.init(getApplication());

        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Once the toolbar is the support action bar, its navigation icon reports
        // android.R.id.home, so tapping the back arrow set in initToolbar finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with no parent and routes through the View overload, so callers that pass a
        // layout id also get rootView recorded and the toolbar set up.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        rootView = view;

        initToolbar();
    }

    /**
     * Caches the toolbar and title view and sets the black back arrow. When the layout has a
     * custom title view, it copies the toolbar's title into that view and turns off the action
     * bar's own title. Any exception is printed, and setup stops at the point where it was thrown.
     */
    private void initToolbar() {
        try {
            // getToolbar also installs the toolbar as the support action bar, and
            // getSupportActionBar below then returns it.
            getToolbar();
            getTitleView();

            if (toolbar != null) {
                toolbar.setNavigationIcon(R.mipmap.icon_action_bar_back_black);

                if (titleView != null) {
                    String title = toolbar.getTitle().toString();
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }

                    ActionBar supportActionBar = getSupportActionBar();
                    if (supportActionBar != null) {
                        supportActionBar.setDisplayShowTitleEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up R.id.toolbar_title once and caches it; on a miss the field stays null, so the next
     * call searches again.
     */
    protected TextView getTitleView() {
        try {
            if (titleView == null) {
                if (rootView != null) {
                    titleView = rootView.findViewById(R.id.toolbar_title);
                } else {
                    titleView = findViewById(R.id.toolbar_title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return titleView;
    }

    /**
     * setSupportActionBar runs only on the lookup that finds R.id.actionbar, so repeated calls do
     * not install it again; on a miss the field stays null and the next call searches again.
     */
    protected Toolbar getToolbar() {
        try {
            if (toolbar == null) {
                if (rootView != null) {
                    toolbar = rootView.findViewById(R.id.actionbar);
                } else {
                    toolbar = findViewById(R.id.actionbar);
                }

                if (toolbar != null) {
                    setSupportActionBar(toolbar);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return toolbar;
    }

    /**
     * Checks run in a fixed order: freeze, then pending deletion (destroyStatus 1), then completed
     * deletion (destroyStatus 2). Each one returns before saveUserInfo, so only an account that
     * passes all three is saved. For example, destroyStatus 1 with isFreeze false shows the
     * reactivation dialog and saves nothing. A null model is ignored.
     */
    protected void handleLoginResult(UsersLoginModel model) {
        if (model == null) {
            return;
        }

        try {
            //判断是否被冻结
            if (model.isFreeze) {
                showAccountFreezeDialog();
                return;
            }

            //判断是否申请注销
            if (model.destroyStatus == 1) {
                showCancelDestroyDialog(model.sessionId);
                return;
            }

            if (model.destroyStatus == 2) {
                ToastUtils.showShort("该账户已被注销");
                return;
            }

            //保存用户信息
            UserManager.getInstance().saveUserInfo(model);

            // reviewStatus 1 opens the MainActivity from the channel package; any other value
            // opens the one in this app's activity package. Both branches then finish all
            // activities.
            if (model.reviewStatus == 1) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                ActivityUtils.finishAllActivities(true);
            } else {
                Intent intent = new Intent(this, com.belvinex.shejiao.activity.MainActivity.class);
                startActivity(intent);
                ActivityUtils.finishAllActivities(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reactivation request: the loading dialog is shown when the request starts, and both
     * outcomes dismiss it; an error also shows the server message.
     */
    class CancelDestroyLoginCallback extends CancelDestroyLoginRequest {

        @Override
        public void onPostExecute(UsersLoginModel model) {
            LoadingDialogHelper.getInstance().dismiss();

            // The reactivated model goes back through handleLoginResult, so the freeze and
            // deletion checks run again before it is saved.
            handleLoginResult(model);
        }

        @Override
        public void onErrorResult(ErrorResult result) {
            LoadingDialogHelper.getInstance().dismiss();

            ToastUtils.showShort(result.msg);
        }

        @Override
        public Call request(String sessionId) {
            LoadingDialogHelper.getInstance().show(BaseActivity.this, R.string.dialog_request_submit);
            return super.request(sessionId);
        }
    }


    /**
     * The request takes phoneNumber before areaCode, the reverse of this method's parameters.
     * value is not sent; it only comes back to EventBus subscribers inside a StatusEvent with code
     * 200 when the request succeeds.
     */
    protected void requestSmsCaptcha(String areaCode, String phoneNumber, String value, int type) {
        try {
            LoadingDialogHelper.getInstance().show(this, R.string.dialog_request_submit);

            new SmsCaptchaRequest() {
                @Override
                public void onPostExecute(Boolean object) {
                    LoadingDialogHelper.getInstance().dismiss();

                    EventBus.getDefault().post(new StatusEvent(200, value));
                }

                @Override
                public void onErrorResult(ErrorResult result) {
                    LoadingDialogHelper.getInstance().dismiss();

                    ToastUtils.showShort(result.msg);
                }
            }.request(phoneNumber, areaCode, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCancelDestroyDialog(String sessionId) {
        try {
            // The reactivate button sends the login's session id to onReactivateClick; the cancel
            // button only closes the dialog.
            AlertDialogHelper.showConfirmDialog(
                    this,
                    R.string.tips,
                    R.string.cancel_destroy,
                    R.string.reactivate,
                    (dialog, which) -> onReactivateClick(sessionId, dialog, which),
                    R.string.cancel,
                    BaseActivity::onDismissClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onReactivateClick(String sessionId, DialogInterface dialog, int which) {
        dialog.dismiss();

        new CancelDestroyLoginCallback().request(sessionId);
    }

    private static void onDismissClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showAccountFreezeDialog() {
        try {
            // Not cancelable, so back presses and outside taps do not close it. Only OK closes it,
            // which opens login and clears the stack.
            AlertDialogHelper.showTipDialog(this, R.string.tips, R.string.account_freeze_tips, R.string.ok,
                            (dialog, which) -> onFreezeConfirmClick(dialog, which))
                    .setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onFreezeConfirmClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        ActivityUtils.finishAllActivities(true);
    }

    protected void logout() {
        //清除缓存的用户信息
        UserManager.getInstance().clearUserInfo();

        ActivityUtils.finishAllActivities();

        //到登录页
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Scales the drawable to a square of size dp; for example, 24 on a screen with density 3.0
     * gives 72×72 px. It then tints it with SRC_ATOP, so colorInt replaces the colour of its
     * opaque pixels, and sets it as the navigation icon. A drawable that is not a BitmapDrawable
     * fails the cast, and the catch leaves the icon unchanged; so does a layout with no toolbar.
     */
    protected void setNavigationIconTinted(@DrawableRes int resId, int colorInt, int size) {
        try {
            Drawable iconDrawable = AppCompatResources.getDrawable(this, resId);

            if (iconDrawable != null) {
                Bitmap bitmap = ((BitmapDrawable) iconDrawable).getBitmap();
                Drawable newDrawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap,
                        ConvertUtils.dp2px(size), ConvertUtils.dp2px(size), true));
                newDrawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP);

                getToolbar().setNavigationIcon(newDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
