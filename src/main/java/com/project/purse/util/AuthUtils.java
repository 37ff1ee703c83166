/*
 * Builds and shows the app's modal prompts, each as one static call that creates a fresh Dialog or
 * PopupWindow. Nothing is kept between calls. Every method inflates one of a few shared layouts,
 * fills in the title, message and button labels, and wires listeners that do one of three things
 * after a tap: dismiss, start another activity or a system settings page, or tear down app state
 * through BaseApplication and PreferencesUtils. The coupon prompt uses readBitMap and setP to load
 * and size its picture. The password-keyboard popup restores the window opacity through
 * poponDismissListener and backgroundAlpha. Both ShowPrompting overloads funnel into
 * ShowPromptingDailog, which decides what the buttons do from its type and SP_type arguments.
 */
package com.project.purse.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevia.view.util.MD5Util;
import com.evtevia.view.util.PreferencesUtils;
import com.project.purse.BaseApplication;
import com.project.purse.R;
import com.project.purse.activity.home.card.AddJskStep1Activity;
import com.project.purse.activity.home.card.AddPayPwdActivity;
import com.project.purse.activity.home.fk.FkResultActivity;
import com.project.purse.activity.home.web.XYKtActivity;
import com.project.purse.activity.home.web.XYKtActivity_new;
import com.project.purse.activity.login.LoginActivity;
import com.project.purse.activity.login.VerifyPhoneActivity;
import com.project.purse.activity.selfcenter.next.CouponActivityTwo;
import com.project.purse.activity.selfcenter.next.CustomerActivity;
import com.project.purse.activity.selfcenter.smrz.SmrzActivity;
import com.project.purse.activity.selfcenter.smrz.exp.FaceDetectExpActivity;
import com.project.purse.activity.selfcenter.smrz.shiming.AuthFailActivity;
import com.project.purse.activity.sk.td.ZtcOponActivity;
import com.project.purse.activity.sk.yl.AddCvvActivity;
import com.project.purse.http.HttpRequest;
import com.project.purse.https.LogUtil;

import org.json.JSONException;

/**
 * A holder of static dialog builders plus one nested dismiss listener. It has no fields. Each
 * dialog's lifetime belongs to the Context or Activity passed in, so a prompt shown from an
 * activity that is finishing will not outlive it.
 */
public class AuthUtils {

    /**
     * 单按钮提示框，确定后退出所有页面并清空本地数据
     */
    public static void showDialogSafety2(final Context context, String titles, String messages){
        // Every Dialog built in this class uses the flashbuyDialog style, so a change to that
        // style changes the look of all these prompts at once.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        // Not cancelable, so neither the back key nor an outside tap closes it. The only exit is
        // the single visible button, and that button always runs the full teardown.
        dialogs.setCancelable(false);
        // Inflated with a null root, so the layout_* attributes on the layout's root view are not
        // applied; the dialog window decides the size.
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);

        message.setText(messages);

        // Hiding cancel leaves determine as the only control, so this prompt cannot be declined.
        cancel.setVisibility(View.GONE);
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Teardown order is: close the app's activities through BaseApplication, wipe the
                // values PreferencesUtils stores, then dismiss. The app therefore comes back with
                // no saved state after this tap.
                BaseApplication.getInstance().exitAll();
                PreferencesUtils.clear(context);
                dialogs.dismiss();
            }
        });
        title.setText(titles);
        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }

    /**
     * 提示框，取消时退出所有页面并清空本地数据
     * @param context
     * @param titles
     * @param messages
     */
    public static void showDialogSafety(final Context context, String titles, String messages){
        // Same layout and non-cancelable setup as showDialogSafety2, but here both buttons stay
        // visible and their roles differ (see the two listeners below).
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);

        message.setText(messages);

        // Determine only closes the prompt and leaves the app's state untouched.
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        // Cancel is the destructive button here: it closes every activity and clears stored
        // preferences, the same teardown showDialogSafety2 runs on its confirm button.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getInstance().exitAll();
                PreferencesUtils.clear(context);

                dialogs.dismiss();
            }
        });
        title.setText(titles);
        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }


    /**
     * 权限设置提示
     *
     *            back=1时退出应用，否则仅关闭dialog
     */
    public static void showSetPermissionsDialog(final Activity context, String content, final int back) {
        // This dialog stays cancelable by default, so the back key closes it without running
        // either listener, even when back is 1.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("需要权限");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        TextView txt_content= (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(content);
        bt_bind.setText("手动设置");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // The dialog is dismissed before leaving for the app settings screen, so it is not
                // left open when the user returns.
                PermissionUtils.toAppSetting(context);
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        // Only the exact value 1 switches this button to the exit label and the exit action. Any
        // other value, for example 0 or 2, gives a plain cancel.
        if (back == 1) {
            bt_nobind.setText("退出APP");
        } else {
            bt_nobind.setText("取消");
        }
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On exit the host activity is finished first. BaseApplication then closes the
                // rest of the app's activities and the preferences are cleared, before the dialog
                // is dismissed.
                if (back == 1) {
                    context.finish();
                    BaseApplication.getInstance().exitAll();
                    PreferencesUtils.clear(context);
                    PreferencesUtils.clear(context);
                }

                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 实名提示框，确认后跳转网页并关闭实名流程页面
     */
    public static void showSmrzDialog(final Activity context, String messages) {
        // Cancelable by default, so back closes it silently. Only the confirm button opens the web
        // page and ends the flow.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        TextView txt_content = (TextView) vv.findViewById(R.id.txt_content);
        TextView bt_nobind = (TextView) vv.findViewById(R.id.bt_nobind);
        TextView bt_bind = (TextView) vv.findViewById(R.id.bt_bind);

        txt_content.setVisibility(View.VISIBLE);
        txt_content.setText(messages);
        txt_title.setText("友情提醒");

        bt_nobind.setText("取消");
        bt_bind.setText("确认继续");

        bt_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent inte = new Intent(context, XYKtActivity_new.class);
                // The stored AUTHADDITIONAL value is appended as a query fragment before
                // UrlConstants_html builds the address. If that value is "X", the constructor
                // receives "&authAdditional=X", and getUrl_ren turns that into the page address
                // passed as "content".
                inte.putExtra("content", new UrlConstants_html(context, "&authAdditional=" + PreferencesUtils.getString(context, PreferencesUtils.AUTHADDITIONAL)).getUrl_ren());
                context.startActivity(inte);
                // The web page is started before exitSmrz runs, so the new activity is already
                // requested when the flow's activities are closed.
                BaseApplication.getInstance().exitSmrz();
                dialogs.dismiss();

            }

        });
        bt_nobind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();

            }

        });

        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }

    }


    /**
     * 未绑定结算储蓄卡确认弹框
     *
     */
    public static void showBindcardDialog(final Activity context) {
        // This no-flag overload opens the native AddJskStep1Activity. The overload that takes a
        // flag opens a web page through XYKtActivity_new instead.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        txt_title.setText("您未绑定结算储蓄卡");

        TextView bt_bind = (TextView) vv.findViewById(R.id.bt_bind);
        bt_bind.setText("现在绑定");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing before startActivity keeps the dialog from leaking its window when
                // the host is paused by the new page.
                dialogs.dismiss();
                // 绑定结算储蓄卡

                Intent intent = new Intent(context,
                        AddJskStep1Activity.class);
                context.startActivity(intent);


            }
        });
        TextView bt_nobind = (TextView) vv.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后绑定");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        dialogs.setContentView(vv);
        dialogs.show();
    }


    /**
     * Shows a two-line informational prompt (content as the title, content2 below it) with one
     * button that only dismisses.
     */
    public static void showWenhaoDialog(final Activity context, String content, String content2) {
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(R.layout.new_prompt_dialog, null);
        final TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        TextView txt_title2 = (TextView) vv.findViewById(R.id.txt_title2);
        View mView = vv.findViewById(R.id.mView);
        txt_title.setText(content);
        txt_title2.setText(content2);

        // txt_title2 must be made visible because other users of new_prompt_dialog leave it in its
        // layout default state. mView is hidden in the same step.
        txt_title2.setVisibility(View.VISIBLE);
        mView.setVisibility(View.GONE);
        // setTextSize with a bare number uses scaled pixels (sp), so the title shrinks to 14sp and
        // still follows the user's font-size setting.
        txt_title.setTextSize(14);


        TextView bt_bind = (TextView) vv.findViewById(R.id.bt_bind);
        bt_bind.setText("确定");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        TextView bt_nobind = (TextView) vv.findViewById(R.id.bt_nobind);
        // The second button is removed entirely (GONE, not INVISIBLE), so the layout reflows
        // around the single confirm button.
        bt_nobind.setVisibility(View.GONE);


        dialogs.setContentView(vv);
        dialogs.show();

    }

    /**
     * A non-cancelable two-button prompt. Cancel abandons the flow through exitFK. Confirm opens
     * FkResultActivity for a result with request code 102, which the calling activity's
     * onActivityResult must check for.
     */
    public static void showDialogFk(final Activity context, String titles, String messages, final String openCardUrl){
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);

        message.setText(messages);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before exitFK so that it is gone before the activities
                // it may sit on are closed.
                dialogs.dismiss();
                BaseApplication.getInstance().exitFK();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();

                Intent mIntent = new Intent(context, FkResultActivity.class);
                // openCardUrl is passed through unchanged as the "content" extra. The "name" extra
                // is a fixed label for the result page.
                mIntent.putExtra("content", openCardUrl);
                mIntent.putExtra("name", "银联绑卡");
                context.startActivityForResult(mIntent, 102);
            }
        });
        title.setText(titles);
        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }

    /**
     * 绑卡提示框
     */
    public static void showBindcardDialog(final Activity context, final int flag) {

        // Cancelable by default. The "bind now" button opens a web page rather than the native
        // card screen used by the other showBindcardDialog overload.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        txt_title.setText("您的商户未绑卡");

        TextView bt_bind = (TextView) vv.findViewById(R.id.bt_bind);
        bt_bind.setText("现在绑定");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();

                // 绑定结算储蓄卡
                Intent inte = new Intent(context, XYKtActivity_new.class);
                // The stored REALNAME value is appended as "&realName=" plus that value before
                // UrlConstants_html builds the bank-card page address.
                inte.putExtra("content", new UrlConstants_html(context, "&realName=" + PreferencesUtils.getString(context, PreferencesUtils.REALNAME)).getUrl_bank());
                context.startActivity(inte);

            }
        });
        TextView bt_nobind = (TextView) vv.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后绑定");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        dialogs.setContentView(vv);
        dialogs.show();
    }




    /**
     * 网络异常提示框，type=1为网络连接异常，否则为请求地址异常
     * @param context
     */
    public static void showIsNetLinkDialog(final Activity context, int type) {

        // Offers three exits. The close button and the delete icon both finish the host activity,
        // while the settings button keeps it alive.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(
                R.layout.bindcardno_dialog_merchants, null);
        // Only outside taps are blocked; the dialog is still cancelable, so the back key dismisses
        // it without finishing the activity.
        dialog.setCanceledOnTouchOutside(false);

        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        ImageView mIma_deletes = (ImageView) view.findViewById(R.id.mIma_deletes);
        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);

        String content;
        // Only type 1 selects the connection-failure text. Every other value, including 0, selects
        // the request-address text.
        if (type == 1) {
            content = "当前网络连接异常，无法继续请求。\n请检查网络设置或关闭后重新登录！";
        } else {
            content = "当前网络请求地址异常，无法继续请求。\n请检查网络设置或关闭当前页面！";
        }

        txt_content.setVisibility(View.VISIBLE);
        // The message and both separator views start hidden in bindcardno_dialog_merchants and
        // must all be made visible together, or the text shows without its dividers.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        txt_content.setText(content);

        txt_title.setText("友情提示");

        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText("关闭页面");
        bt_bind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Dismiss runs before finish so that the dialog window is released before its
                // owning activity goes away.
                context.finish();
            }
        });

        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("设置网络");
        bt_nobind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                // ACTION_SETTINGS opens the top-level system settings rather than a
                // network-specific page, and the host activity stays on the back stack.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);

            }
        });


        mIma_deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                context.finish();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }


    /**
     * 完善商户信息提示框
     */
    public static void showMerTypeDialog(final Activity context) {
        // Its confirm button opens ZtcOponActivity with type "1". The showZTCDialog prompts open
        // the same activity with type "0", so that extra is what tells the two entry points apart.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.new_prompt_dialog, null);
        final TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        txt_title.setText("完善商户信息");

        TextView bt_bind = (TextView) vv.findViewById(R.id.bt_bind);
        bt_bind.setText("确定");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();

				Intent intent = new Intent(context, ZtcOponActivity.class);
				intent.putExtra("type", "1");
				context.startActivity(intent);

            }
        });
        TextView bt_nobind = (TextView) vv.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     ** 提示  未开启摄像头权限的 dialog.
     *
     */

    public static void showCameraDialog(final Activity context) {
        // bindcardno_dialog is cast to Button for both buttons, so that layout must declare
        // Buttons there. The new_prompt_dialog prompts cast to TextView, which a Button also
        // satisfies.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.bindcardno_dialog, null);
        TextView txt_title = (TextView) vv.findViewById(R.id.txt_title);
        txt_title.setText("未开启摄像头权限");

        Button bt_bind = (Button) vv.findViewById(R.id.bt_bind);
        bt_bind.setText("现在开启");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();

                // Opens the general system settings rather than this app's permission page, so the
                // user still has to navigate to the camera permission.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);

            }
        });
        Button bt_nobind = (Button) vv.findViewById(R.id.bt_nobind);
        bt_nobind.setText("取消");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });

        dialogs.setContentView(vv);
        dialogs.show();

    }

    /**
     * 开启权限，back 为0 时取消 dialog，否则退出
     */
    public static void showPermissionsDialog(final Activity context, final int back, String mess) {
        // Outside taps are ignored, but back and cancel lead to termination unless back is 0 (see
        // the cancel and key listeners).
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_04, null);
        final TextView title = (TextView) vv.findViewById(R.id.message);
        title.setText(mess);

        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("现在开启");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开应用详情设置页面
                Uri packageURI = Uri.parse("package:com.project.purse");
                // The package URI is the fixed string "package:com.project.purse", not
                // context.getPackageName(), so the details page shown is always for that package
                // name.
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        packageURI);
                context.startActivity(intent);
                dialogs.dismiss();
            }
        });
        Button bt_nobind = (Button) vv.findViewById(R.id.cancel);
        bt_nobind.setText("取消");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only back == 0 keeps the app running. Any other value finishes the host and then
                // ends the whole process with System.exit(0).
                if (back == 0) {
                    dialogs.dismiss();
                } else {
                    context.finish();
                    System.exit(0);
                    PreferencesUtils.clear(context);
                }

            }
        });

        // The key listener does not check event.getAction, so the first back event (the key press
        // itself) already finishes the activity and exits the process, whatever the back argument
        // is.
        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    context.finish();
                    System.exit(0);
                    PreferencesUtils.clear(context);
                }
                // Returning false leaves the key unconsumed, so the dialog's default back handling
                // would also run if the process were still alive.
                return false;
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();

    }



    /**
     **地理位置权限dialog
     *
     */


    public static void showPermissionsDialog(final Activity context, String mess, final String text) {
        // Location variant. Its cancel button, and the back key, always end the process; the only
        // path that keeps the app running is the settings button.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_04, null);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final TextView txt_title = (TextView) vv.findViewById(R.id.message);
        final TextView view1 = (TextView) vv.findViewById(R.id.message2);
        title.setText("定位服务未开启");

        txt_title.setText(mess);

        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        // The caller supplies the settings button label, while the title is fixed.
        bt_bind.setText(text);
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_LOCATION_SOURCE_SETTINGS goes straight to the system location page. The
                // dialog is dismissed after startActivity, so it is gone when the user comes back.
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
                dialogs.dismiss();
            }
        });
        Button bt_nobind = (Button) vv.findViewById(R.id.cancel);
        bt_nobind.setText("取消");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss the dialog first; finishing the activity and exiting the
                // process takes the window down with it.
                context.finish();
                System.exit(0);

            }
        });

        // Fires on the first back event for the same reason as the other permission dialog, so
        // back always terminates the app here.
        dialogs.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    context.finish();
                    System.exit(0);
                }
                return false;
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();

    }

    /**
     * 允许设备登录验证弹框，允许后跳转到验证手机号页面
     */
    public static void showReplaceDialog(final Activity context, final String et_username, final String et_password) {
        // The device-login prompt: allow continues to phone verification with the given
        // credentials, and cancel ends the process.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_04, null);
        final TextView txt_title = (TextView) vv.findViewById(R.id.message);
        txt_title.setText("允许该移动设备登录验证");

        Button bt_bind = (Button) vv.findViewById(R.id.determine);
        bt_bind.setText("允许");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                // The login name and the password string are forwarded as the extras "loginName"
                // and "loginPwd"; VerifyPhoneActivity reads them by those keys.
                Intent intent = new Intent(context, VerifyPhoneActivity.class);
                intent.putExtra("loginName", et_username);
                // Callers pass the MD5 hash of the password (all a stored login keeps); it goes on to
                // the phone verification page as is, never the plain text.
                intent.putExtra("loginPwd", et_password);
                context.startActivity(intent);
            }
        });
        Button bt_nobind = (Button) vv.findViewById(R.id.cancel);
        bt_nobind.setText("取消");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel calls System.exit(0) without dismissing or finishing, so the process ends
                // at this call.
                System.exit(0);
                PreferencesUtils.clear(context);
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();

    }


    /**
     *	商户入驻流程弹框
     */

    public static void showMerTypeDialog(final Activity context, String title, String but_1, String but_2, String content, int flag) {
        // content works both as a sentinel and as text: exactly "1" hides the message, and any
        // other string is shown with a retry line appended. content must not be null, because
        // equals is called on it.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.bindcardno_dialog_merchants, null);

        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        ImageView mIma_deletes = (ImageView) view.findViewById(R.id.mIma_deletes);
        View view1 = view.findViewById(R.id.view1);
        View view2 = view.findViewById(R.id.view2);

        // For content "abc" the else branch shows "abc" followed by a newline and the fixed retry
        // sentence. Only that branch reveals view1 and view2, so with "1" the separators keep
        // their layout default.
        if (content.equals("1")) {
            txt_content.setVisibility(View.GONE);
        } else {
            txt_content.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            txt_content.setText(content + "\n点击下方按钮重新开通");
        }

        txt_title.setText(title);

        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText(but_1);
        bt_bind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent inte = new Intent(context, XYKtActivity_new.class);
                // The two buttons lead to different web flows: bt_bind loads getUrl_license, while
                // bt_nobind, despite its name, loads getUrl_fastlicense.
                inte.putExtra("content", new UrlConstants_html(context).getUrl_license());
                context.startActivity(inte);
            }
        });

        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText(but_2);
        bt_nobind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent inte = new Intent(context, XYKtActivity_new.class);
                inte.putExtra("content", new UrlConstants_html(context).getUrl_fastlicense());
                context.startActivity(inte);
            }
        });

        // The close icon is the only control that dismisses without navigating, and the host
        // activity stays open.
        mIma_deletes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }



    /**
     * 未实名,跳转认证页
     */
    public static void showAuthDialog(final Activity context) {
        // Goes to the native SmrzActivity. The showAuthDialog overload that takes a flag sends the
        // user to the license web page instead.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您未实名认证，请先认证！");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在认证");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(context, SmrzActivity.class);
                context.startActivity(intent);
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后认证");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 认证失败
     */
    public static void showAuthErrorDialog(final Activity context) {
        // Both buttons navigate: bt_bind opens AuthFailActivity, and bt_nobind, despite its name,
        // reopens SmrzActivity for resubmission. Neither button simply closes the prompt; only the
        // back key does.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("认证失败");


        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("查看原因");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(context, AuthFailActivity.class);
                context.startActivity(intent);
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("重新提交");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                Intent intent = new Intent(context, SmrzActivity.class);
                context.startActivity(intent);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     *  人脸验证提示，跳转验证页
     *  flag:0代表人脸验证失败，否则代表待验证
     */
    public static void showExpDialog(final Activity context, int flag) {
        // flag 0 selects the failure wording, and every other value selects the
        // pending-verification wording. The labels differ, but both buttons do the same thing in
        // either case.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(
                R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);

        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        if (flag == 0) {
            txt_title.setText("人脸验证失败");
            bt_bind.setText("重新验证");
            bt_nobind.setText("稍后验证");
        } else {
            txt_title.setText("请申请人进行人脸识别验证，认证通过即可使用。");
            bt_bind.setText("现在验证");
            bt_nobind.setText("稍后验证");

        }

        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                Intent intent2 = new Intent(context, FaceDetectExpActivity.class);
                // CodeType "200" is the only extra FaceDetectExpActivity receives from here. That
                // activity reads it as a string, not as an int.
                intent2.putExtra("CodeType", "200");
                context.startActivity(intent2);

                dialog.dismiss();
            }
        });
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 未开通信用，去开通；稍后开通时关闭当前页面
     */

    public static void showXinYongDialog(final Activity context) {
        // Outside taps are ignored, but back still dismisses without running either listener.
        // Cancel finishes the host page as well as closing the prompt.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCanceledOnTouchOutside(false);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_03_merchants, null);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        title.setText("友情提示");
        message.setText("使用店铺二维码前，请先开通宝贝信用");
        determine.setText("去开通");
        cancel.setText("稍后开通");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                context.finish();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                Intent mIntent_creditRating = new Intent(context, XYKtActivity_new.class);
                // The stored CREDITRATINGTYPE decides the target page: exactly "1" loads the
                // creditRatingShow address, and any other stored value loads the creditRating
                // address.
                if (PreferencesUtils.getString(context, PreferencesUtils.CREDITRATINGTYPE).equals("1")) {
                    mIntent_creditRating.putExtra("content", new UrlConstants_html(context).getUrl_creditRatingShow());
                } else {
                    mIntent_creditRating.putExtra("content", new UrlConstants_html(context).getUrl_creditRating());
                }
                context.startActivity(mIntent_creditRating);

            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }


    /**
     * Unlike the one-argument showAuthDialog, "verify now" here loads the license web page, and
     * both buttons use the bt_pay_bg_jb_lr background.
     */
    public static void showAuthDialog(final Activity context, int flag) {
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您的商户未实名");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在实名");
        bt_bind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent inte = new Intent(context, XYKtActivity_new.class);
                inte.putExtra("content", new UrlConstants_html(context).getUrl_license());
                context.startActivity(inte);
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后实名");
        bt_nobind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        dialog.show();

    }


    /**
     *	未进行子商户报备确认框
     */
    public static void showZTCDialog(final Activity context) {
        // Cancelable by default. Confirm opens ZtcOponActivity with type "0", the value that
        // separates this entry point from showMerTypeDialog's "1".
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.bindcardno_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您未进行子商户报备");
        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在报备");


        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // 报备
                Intent intent = new Intent(context, ZtcOponActivity.class);
                intent.putExtra("type", "0");
                context.startActivity(intent);
            }
        });

        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后报备");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     *	未进行子商户报备确认框
     */

    public static void showZTCDialog(final Activity context, int flag) {
        // Same navigation as the one-argument showZTCDialog; the only difference is the
        // bt_pay_bg_jb_lr background on both buttons.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.bindcardno_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您未进行子商户报备");
        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在报备");
        bt_bind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                Intent intent = new Intent(context, ZtcOponActivity.class);
                intent.putExtra("type", "0");
                context.startActivity(intent);
            }
        });
        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后报备");
        bt_nobind.setBackgroundResource(R.drawable.bt_pay_bg_jb_lr);
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 未设置支付密码,跳转到设置支付密码页
     * @param context
     */
    public static void showPayPwdDialog(final Activity context) {
        // "Set now" opens AddPayPwdActivity, and "later" only dismisses. Nothing here checks
        // whether a payment password already exists; the caller decides when to show this.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.new_prompt_dialog, null);
        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("您未设置支付密码");
        TextView bt_bind = (TextView) view.findViewById(R.id.bt_bind);
        bt_bind.setText("现在设置");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                Intent intent = new Intent(context, AddPayPwdActivity.class);
                context.startActivity(intent);
            }
        });
        TextView bt_nobind = (TextView) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("稍后设置");
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 拨打或复制手机号
     * @param context
     */
    public static void showPoneDialog(final Activity context, final String poene) {
        // Offers a call or a copy of poene. Both buttons dismiss first, so a failed check below
        // leaves only a toast on screen.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(
                R.layout.bindcardno_dialog, null);

        TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setText("请选择操作类型");

        Button bt_bind = (Button) view.findViewById(R.id.bt_bind);
        bt_bind.setText("拨打");
        bt_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                // The number must pass Utils.isMobileNO before any call is tried. Otherwise the
                // user sees an invalid-number toast and nothing is dialled.
                if (Utils.isMobileNO(poene)) {
                    LogUtil.i("", "要拨打的电话是: "+poene);
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // needs the CALL_PHONE permission. Utils.Permission_CALL_PHONE must report it
                    // as granted, or only a toast is shown.
                    if(Utils.Permission_CALL_PHONE(context)){
                        String number = poene; // 电话号码
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + number));
                        context.startActivity(intent);
                    }else{
                        Utils.showToast(context,"请开启电话权限");
                    }
                }else{
                    Utils.showToast(context,"手机号不正确");
                }
            }
        });
        Button bt_nobind = (Button) view.findViewById(R.id.bt_nobind);
        bt_nobind.setText("复制");
        // Copying needs no permission and works for any string, so it skips the mobile-number
        // check used by the call button.
        bt_nobind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();

                // 复制手机号
                Utils.setCopy_Text(context, poene, 1);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 公告弹框
     *
     * @param context
     *            页面context
     * @param messages
     *            弹框内容
     */
    public static void showDialogNotice(final Activity context, String messages) {
        // Not cancelable, and the determine button is hidden. The relabelled cancel button is
        // therefore the only way to close the notice, and it is also the only place CONTENTFLG
        // gets written.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_02, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);

        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                // CONTENTFLG is set to "1" only after an explicit tap, so anything that reads it
                // sees the notice as shown only once the user pressed the button.
                PreferencesUtils.putString(context,PreferencesUtils.CONTENTFLG,"1");
            }
        });
        title.setText("公告");
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 联系客服询问弹框
     *
     * @param context
     *            页面context
     * @param messages
     *            弹框内容
     */
    public static void showDialogUp(final Activity context, String messages) {
        // Not cancelable: "later" only dismisses, while the customer-service button opens
        // CustomerActivity before dismissing.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("联系客服");

        message.setText(messages);
        cancel.setText("稍后");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerActivity.class);
                context.startActivity(intent);
                dialogs.dismiss();
            }
        });
        title.setText("提示");
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 协作通
     * @param context 页面context
     * @param messages  弹框内容
     */
    public static void showDialogLookUp(final Activity context, String messages) {
        // Not cancelable. "Go" opens an in-app web page, and "later" only dismisses.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("前往");

        message.setText(messages);
        cancel.setText("稍后");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentline_xzs = new Intent(context, XYKtActivity.class);
                // The address is the xzs_url string resource with "?agentId=" and
                // HttpRequest.agentId appended. A resource value "U" with agentId 7 yields
                // "U?agentId=7", so the resource must not already contain a query string.
                intentline_xzs.putExtra("content", context.getResources().getString(R.string.xzs_url) + "?agentId=" + HttpRequest.agentId);
                intentline_xzs.putExtra("text", context.getResources().getString(R.string.web_xzs_name));
                context.startActivity(intentline_xzs);

                dialogs.dismiss();
            }
        });
        title.setText("提示");
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 安全提示弹框
     */
    public static void showDialogLoan(final Activity context, String messages) {
        // Not cancelable. Refusing finishes the host page; allowing records the choice through
        // XYKtActivity.SetLoanType.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("允许");

        message.setText(messages);
        cancel.setText("不允许");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                context.finish();
                dialogs.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SetLoanType can throw JSONException. The exception is caught and printed, and
                // the dialog is dismissed either way, so a failure leaves no visible sign to the
                // user.
                try {
                    XYKtActivity.SetLoanType(context);
                } catch (JSONException mE) {
                    mE.printStackTrace();
                }

                dialogs.dismiss();
            }
        });
        title.setText("安全提示");
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 联系客服建议弹框
     *
     * @param context
     *            页面context
     * @param messages
     *            弹框内容
     */
    public static void showDialogSuggest(final Activity context, String messages) {
        // Behaves the same as showDialogUp: "later" dismisses, and the customer-service button
        // opens CustomerActivity and then dismisses.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_01, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("联系客服");

        message.setText(messages);
        cancel.setText("稍后");
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();

            }
        });
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomerActivity.class);
                context.startActivity(intent);
                dialogs.dismiss();
            }
        });
        title.setText("提示");
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Same behaviour as the two-argument showDialogNotice, including the CONTENTFLG write, but the
     * caller supplies the title instead of the fixed one.
     */
    public static void showDialogNotice(final Activity context, String titles, String messages) {
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_02, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);

        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                PreferencesUtils.putString(context, PreferencesUtils.CONTENTFLG, "1");
            }
        });
        title.setText(titles);
        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }

    /**
     * Cancelable by default. Tapping the picture opens the coupon list, and the close icon only
     * dismisses. titles and messages must be non-null, because equals and substring are called on
     * them.
     */
    public static void showDialogCoupon(final Activity context, final String titles, String messages) {
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_coupon, null);

        ImageView mIma_bg = (ImageView) vv.findViewById(R.id.mIma_bg);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final ImageView mIma_quxiao = (ImageView) vv.findViewById(R.id.mIma_quxiao);

        // Only these five exact titles pick a background picture. Any other title leaves mIma_bg
        // with whatever its layout declares.
        if (titles.equals("恭喜注册成功")) {
            mIma_bg.setImageBitmap(readBitMap(context, R.drawable.img_coupon_1));
        } else if (titles.equals("邀请好友成功")) {
            mIma_bg.setImageBitmap(readBitMap(context, R.drawable.img_coupon_2));
        } else if (titles.equals("获得邀请奖励")) {
            mIma_bg.setImageBitmap(readBitMap(context, R.drawable.img_coupon_3));
        } else if (titles.equals("获得推荐升级奖励")) {
            mIma_bg.setImageBitmap(readBitMap(context, R.drawable.img_coupon_4));
        } else if (titles.equals("红包过期提醒")) {
            mIma_bg.setImageBitmap(readBitMap(context, R.drawable.img_coupon_5));
        }

        // The arguments are h = 112 and w = 125, so the picture spans the screen width with height
        // = width × 112 / 125. On a 720-pixel screen that is 645.
        setP(context, mIma_bg, 112, 125);

        // The expiry reminder keeps its text as given, in a larger font. Every other title splits
        // the text after its third character, so "abcdef" becomes "abc\ndef\n". Such messages need
        // at least three characters, or substring throws.
        if (titles.equals("红包过期提醒")) {
            message.setTextSize(18);
        } else {
            messages = messages.substring(0, 3) + "\n" + messages.substring(3, messages.length()) + "\n";
        }
        message.setText(messages);

        mIma_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogs.dismiss();
            }
        });
        // The picture itself is the link: it opens CouponActivityTwo with type "0", then closes
        // the prompt.
        mIma_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CouponActivityTwo.class);
                intent.putExtra("type", "0");
                context.startActivity(intent);
                dialogs.dismiss();
            }
        });

        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }

    /**
     * Stretches the view to the full screen width and derives its height from w and h. With a
     * 720-pixel screen, w = 125 and h = 112, the result is 720 * 112 / 125 = 645. The view's layout params must be RelativeLayout params, or the cast fails.
     */
    public static void setP(Activity context, View vv, int h, int w) {
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) vv.getLayoutParams();
        llp.width = Utils.getScreenWidth(context);
        // This branch runs only when w is larger than the screen width. Integer division happens
        // before the multiply, so with a 720-pixel screen, w = 1440 and h = 112, the height is
        // (1440 / 720) × 112 = 224.
        if (w - Utils.getScreenWidth(context) > 0) {
            llp.height = (w / Utils.getScreenWidth(context)) * h;
        } else {
            llp.height = Utils.getScreenWidth(context) * h / w;
        }
        vv.setLayoutParams(llp);
    }

    /**
     * Decodes a drawable resource through its raw stream, which skips the density scaling that
     * BitmapFactory.decodeResource applies. It returns null if the bytes cannot be decoded.
     */
    public static Bitmap readBitMap(Activity context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four, with no alpha channel, so transparent
        // areas of the coupon pictures come out opaque.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable are deprecated, and Android ignores them from API 21
        // on, so on newer devices only the RGB_565 setting reduces memory use.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return BitmapFactory.decodeStream(
                context.getResources().openRawResource(resId), null, opt);

    }

    /**
     * 公告弹框
     *
     * @param context
     *            页面context
     * @param messages
     *            弹框内容
     */
    public static void showDialogNotice_merchants(final Activity context, String titles, String messages) {
        // A copy of the three-argument showDialogNotice that inflates the merchants layout. It is
        // also closed only through its relabelled cancel button, which writes CONTENTFLG.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_02_merchants, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);

        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                PreferencesUtils.putString(context, PreferencesUtils.CONTENTFLG, "1");

            }
        });
        title.setText(titles);
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 补全卡信息询问弹框
     *
     * @param context
     *            页面context
     * @param cardId
     *            bank_card_id
     * @param mcardNo
     *            bank_card_no
     */
    public static void showDialogCVV(final Activity context, final String cardId, final String mcardNo) {
        // The question goes in the title and the message view is left as the layout declares it.
        // "No" only dismisses.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_02, null);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        title.setText("是否现在补全缺失卡的信息");
        determine.setText("是");
        cancel.setText("否");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogs.dismiss();

                // The card id and number are forwarded unchanged under the keys "cardId" and
                // "mcardNo", which AddCvvActivity reads.
                Intent mIntent = new Intent(context, AddCvvActivity.class);
                mIntent.putExtra("cardId", cardId);
                mIntent.putExtra("mcardNo", mcardNo);
                context.startActivity(mIntent);

            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 结算卡不可删除提示
     */
    public static void showLoginOutDialog(final Activity context) {
        // Despite its name, this only shows a single-button notice that the settlement card cannot
        // be removed. Nothing here signs the user out.
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        View vv = LayoutInflater.from(context).inflate(R.layout.custom_dailog_01, null);
        TextView title = (TextView) vv.findViewById(R.id.title);
        TextView message = (TextView) vv.findViewById(R.id.message);
        title.setText("系统通知");
        message.setText("结算卡不可删除");
        // The message is centred horizontally to suit the short one-line notice.
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setText("确定");
        determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        Button cancel = (Button) vv.findViewById(R.id.cancel);
        // Hiding cancel leaves determine as the only button.
        cancel.setVisibility(View.GONE);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
            }
        });
        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * 认证失败自定义dialog(实名)
     */
    public static void showAuthFailStep1Dialog(final Activity context, String content) {
        // The dialog width is set in code to fourteen sixteenths of the screen, so a 720-pixel
        // screen gives 720 × 14 / 16 = 630. lLayout_bg must sit inside a LinearLayout, or the cast
        // of its layout params fails.
        final Dialog dialog = new Dialog(context, R.style.flashbuyDialog);
        View view = context.getLayoutInflater().inflate(R.layout.authfailstep1_dialog, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lLayout_bg.getLayoutParams();
        llp.width = Utils.getScreenWidth(context)*14/16;
        lLayout_bg.setLayoutParams(llp);
        TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
        txt_content.setText(content);
        Button bt_rebind = (Button) view.findViewById(R.id.bt_rebind);
        bt_rebind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Rebinding closes the prompt and then the whole Smrz flow through exitSmrz, so
                // the user goes back to the screen before that flow.
                BaseApplication.getInstance().exitSmrz();

            }
        });
        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * 密码输入自定义键盘弹窗
     */
    public static void inputPwdDialog(final Activity context, View contentView) {

        // The window is wrap-content in height and full width. The caller supplies the keyboard
        // view, which is shown at the bottom of the screen.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置popupwindow可点击，不然点击不了按钮
        popupWindow.setFocusable(true);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //添加pop窗口关闭事件
        popupWindow.setOnDismissListener(new poponDismissListener(context));
        //设置pop窗口出现动画
        popupWindow.setAnimationStyle(R.style.animation);
        // The popup is anchored to the decor view at the bottom edge, so it can only be shown once
        // the activity's window is attached. This method does not dim the window itself, but
        // dismissing it always restores full opacity through poponDismissListener.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //pop窗口关闭时恢复背景透明度
    public static class poponDismissListener implements PopupWindow.OnDismissListener {
        /**
         * The activity whose window opacity is restored. The popup holds it through its listener
         * for as long as the popup exists.
         */
        Activity ac;
        /**
         * The activity passed in here must be the one whose window was dimmed, since onDismiss
         * changes that activity's window only.
         */
        public  poponDismissListener(Activity ac){
            this.ac =ac;
        }
        /**
         * Always restores alpha to 1f, whatever value the window had before the popup opened.
         */
        @Override
        public void onDismiss() {
            AuthUtils.backgroundAlpha(ac,1f);
        }
    }

    //设置屏幕背景透明效果 ，范围0~1
    public static void backgroundAlpha(Activity context,float bgAlpha) {
        // getAttributes returns the window's own parameter object, but the change takes effect
        // only through setAttributes. The value is not clamped, so callers must keep it between 0
        // and 1.
        WindowManager.LayoutParams lp =context.getWindow().getAttributes();
        lp.alpha = bgAlpha;         //调节透明度
        context.getWindow().setAttributes(lp);
    }


    /**
     * ShowPrompting:(提示公共方法).
     */
    public static void ShowPrompting(Activity mActivity, String title, String message, String determine, String cancel, int type, SharedPreferences mSp) {
        // Passes SP_type 1, which lets the determine button with type 0 run the full logout
        // through the caller's preferences.
        ShowPromptingDailog(mActivity, title, message, determine, cancel, type, mSp, 1);
    }

    /**
     * Passes SP_type 0 with a private preferences file from the activity. With that value the
     * determine button does nothing for any type, and only cancel with type 0 closes the dialog.
     */
    public static void ShowPrompting(Activity mActivity, String title, String message, String determine, String cancel, int type) {
        ShowPromptingDailog(mActivity, title, message, determine, cancel, type, mActivity.getSharedPreferences("", Context.MODE_PRIVATE), 0);
    }

    /**
     * ShowPromptingDailog:(创建ShowPrompting).
     * type为0时：SP_type为1则确定按钮退出登录并跳转登录页；取消按钮关闭弹框
     */
    public static void ShowPromptingDailog(final Activity mActivity, String title, String message, String determine, String cancel, final int type, final SharedPreferences mSp, final int SP_type) {
        // Not cancelable, so the buttons are the only exits. Both act only when type is 0; with
        // any other type both listeners reach default and the dialog stays on screen.
        final Dialog dialogs = new Dialog(mActivity, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(mActivity).inflate(R.layout.custom_dailog_new, null);

        LinearLayout layout = (LinearLayout) vv.findViewById(R.id.mLin_dailog_L);
        LinearLayout layout1 = (LinearLayout) vv.findViewById(R.id.mLin_dailog_R);
        Button mText_dailog_determine = (Button) vv.findViewById(R.id.mText_dailog_determine);
        Button mText_dailog_cancel = (Button) vv.findViewById(R.id.mText_dailog_cancel);
        TextView mText_dailog_title = (TextView) vv.findViewById(R.id.mText_dailog_title);
        TextView mText_dailog_message = (TextView) vv.findViewById(R.id.mText_dailog_message);
        mText_dailog_title.setText(title);
        mText_dailog_message.setText(message);

        mText_dailog_determine.setText(determine);
        mText_dailog_cancel.setText(cancel);
        mText_dailog_determine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        // The logout runs only for type 0 together with SP_type 1. Determine never
                        // dismisses the dialog itself; finishing mActivity takes its window down.
                        if (SP_type == 1) {

                            // Order: close the app's activities, clear PreferencesUtils, then
                            // reset the caller's preferences, start LoginActivity and finish the
                            // current page.
                            BaseApplication.getInstance().exitAll();
                            PreferencesUtils.clear(mActivity);

                            // Two separate edits, each saved with a synchronous commit: the stored
                            // loginPwd becomes an empty string and the login flag becomes false.
                            mSp.edit().putString("loginPwd", "").commit();
                            mSp.edit().putBoolean("login", false).commit();
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                            mActivity.finish();

                        }

                        break;

                    default:
                        break;
                }
            }
        });
        mText_dailog_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (type) {
                    case 0:
                        // Cancel only dismisses, and only for type 0.
                        dialogs.dismiss();
                        break;

                    default:
                        break;
                }
            }
        });

        dialogs.setContentView(vv);
        dialogs.show();
    }

    /**
     * Not cancelable. Its single button, relabelled from cancel, closes the prompt and then runs
     * exitYlPay, so every confirmation also leaves that flow.
     */
    public static void showDialogInfo(final Activity context, String titles, String messages) {
        final Dialog dialogs = new Dialog(context, R.style.flashbuyDialog);
        dialogs.setCancelable(false);
        View vv = LayoutInflater.from(context).inflate(
                R.layout.custom_dailog_02, null);
        final TextView message = (TextView) vv.findViewById(R.id.message);
        final TextView title = (TextView) vv.findViewById(R.id.title);
        final Button cancel = (Button) vv.findViewById(R.id.cancel);
        final Button determine = (Button) vv.findViewById(R.id.determine);
        determine.setVisibility(View.GONE);

        message.setText(messages);
        cancel.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogs.dismiss();
                // The dialog is dismissed before exitYlPay so that it is gone before the
                // activities it may belong to are closed.
                BaseApplication.getInstance().exitYlPay();
            }
        });
        title.setText(titles);
        dialogs.setContentView(vv);
        if (dialogs != null) {
            dialogs.show();
        }
    }
}
