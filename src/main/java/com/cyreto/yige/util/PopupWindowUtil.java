/*
 * Builds and shows three full-screen popup windows: a dialog for entering a profile name, a menu
 * offering share or set-background, and a share sheet. Each popup lives in its own field, and each
 * create method first dismisses any popup of the same kind still held there before building a new
 * one. Callers get results in one of two ways: the profile name arrives as a Handler message, and
 * the set-background choice runs the caller's own click listener. The menu hands off to the share
 * sheet by closing itself first. One shared instance is reached through getInstance.
 */
package com.cyreto.yige.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.common.DataManager;

public class PopupWindowUtil {
    /**
     * Created on the first getInstance call and reused afterwards, so the Context and DataManager
     * of that first call serve every later caller.
     */
    private static PopupWindowUtil instance;
    private PopupWindow shareDialog;
    private PopupWindow iconMoreDialog;
    private PopupWindow profileDialog;
    private Activity activity;
    /**
     * Context used to build the menu and share popups; the profile popup uses the Activity passed
     * to createProfile instead.
     */
    private Context mContext;
    private DataManager dataManager;

    public PopupWindowUtil(Context context) {
        mContext = context;
        dataManager = DataManager.getInstance(context);
    }

    /**
     * Synchronized so two threads can't both see null and create separate instances; the argument
     * only matters on the very first call.
     */
    public synchronized static PopupWindowUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new PopupWindowUtil(mContext);
        }
        return instance;
    }

    /**
     * Shows the profile-name dialog centred over v's window. On a valid name it sends a Message to
     * mhandler with what 0 and the trimmed name as obj. It leaves the dialog open, so the
     * receiving side must call cancalProfile to close it.
     */
    public void createProfile(final Activity mActivity, View v, final Handler mhandler) {
        if (profileDialog != null) {
            cancalProfile();
        }
        profileDialog = new PopupWindow(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_set_profile, null);
        profileDialog.setContentView(view);
        // Alpha 0 gives a fully transparent backdrop, so only the inflated layout is drawn.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        profileDialog.setBackgroundDrawable(dw);
        profileDialog.setFocusable(true);
        // Matching the parent in both directions makes the popup fill the screen, so its root
        // layout covers everything and a tap on that root, handled below, closes the dialog.
        profileDialog.setHeight(LayoutParams.MATCH_PARENT);
        profileDialog.setWidth(LayoutParams.MATCH_PARENT);
        LinearLayout dialogPhoneParent = ViewHolder.init(view,
                R.id.dialog_detail_parent);
        dialogPhoneParent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancalProfile();
            }
        });
        final EditText etProfileName = ViewHolder.init(view, R.id.etProfileName);
        TextView tvCancal = ViewHolder.init(view, R.id.tvCancal);
        tvCancal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancalProfile();
            }
        });
        TextView tvSure = ViewHolder.init(view, R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Validation uses the trimmed text. Blank input shows one toast, more than 5
                // characters shows another, and only otherwise is the message sent; for example, '
                // abc ' is sent as 'abc'.
                if (StringUtil.isBlank(etProfileName.getText().toString().trim()))
                    dataManager.showToast("请输入情景名称");
                else if (etProfileName.getText().toString().trim().length() > 5) {
                    dataManager.showToast("名称不能大于4个字符");
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = etProfileName.getText().toString().trim();
                    mhandler.sendMessage(msg);
                }
            }
        });
        etProfileName.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean b = false;
                // Only the key-down half of Enter is handled. The event is consumed (true) only
                // when the input method is active and the keyboard gets hidden; otherwise it
                // passes on to the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) mActivity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getWindowToken(), 0);
                        b = true;
                    }
                }
                return b;
            }
        });
        profileDialog.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Dismisses and forgets the dialog only while it is showing; a dialog that exists but is not
     * showing keeps its reference until the next createProfile replaces it.
     */
    public void cancalProfile() {
        if (profileDialog != null && profileDialog.isShowing()) {
            profileDialog.dismiss();
            profileDialog = null;
        }
    }

    /**
     * Shows the share-or-set-background menu centred over v. The set-background row runs the
     * caller's listener directly, and nothing here dismisses the menu for that row, so the caller
     * can use cancalDialog. mActivity is not read here.
     */
    public void createShareAndSetBg(View v, Activity mActivity, View.OnClickListener listener) {
        if (iconMoreDialog != null) {
            cancalDialog();
        }
        // Built from the stored mContext rather than an Activity, so it uses whatever context the
        // singleton was first created with.
        iconMoreDialog = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_share_or_setbg, null);
        iconMoreDialog.setContentView(view);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        iconMoreDialog.setBackgroundDrawable(dw);
        iconMoreDialog.setFocusable(true);
        iconMoreDialog.setHeight(LayoutParams.MATCH_PARENT);
        iconMoreDialog.setWidth(LayoutParams.MATCH_PARENT);
        LinearLayout llParent = ViewHolder.init(view, R.id.llParent);
        LinearLayout llShare = ViewHolder.init(view,
                R.id.llShare);
        LinearLayout llSettingBg = ViewHolder.init(view,
                R.id.llSettingBg);
        llParent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancalDialog();
            }
        });
        // createShare closes this menu before opening the share sheet, so only one of the two is
        // ever on screen. The sheet is anchored to the caller's v: the menu's rows leave with it.
        llShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View share) {
                createShare(v);
            }
        });
        llSettingBg.setOnClickListener(listener);
        iconMoreDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * Same rule as cancalProfile: the field is cleared only when the menu was showing.
     */
    public void cancalDialog() {
        if (iconMoreDialog != null && iconMoreDialog.isShowing()) {
            iconMoreDialog.dismiss();
            iconMoreDialog = null;
        }
    }

    /**
     * Shows the share sheet centred over v after closing the share-or-set-background menu and any
     * previous sheet. Tapping the dark backdrop or the cancel row closes it again.
     */
    public void createShare(View v) {
        cancalDialog();
        if (shareDialog != null) {
            cancalShareDialog();
        }
        shareDialog = new PopupWindow(mContext);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_share, null);
        shareDialog.setContentView(view);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        shareDialog.setBackgroundDrawable(dw);
        shareDialog.setHeight(LayoutParams.MATCH_PARENT);
        shareDialog.setWidth(LayoutParams.MATCH_PARENT);
        LinearLayout layout = ViewHolder.init(view, R.id.llWX);
        LinearLayout layout1 = ViewHolder.init(view,
                R.id.llWXCricle);
        LinearLayout layout2 = ViewHolder.init(view,
                R.id.llQQZone);
        LinearLayout layout3 = ViewHolder.init(view,
                R.id.llQQFriend);
        LinearLayout llCancel = ViewHolder.init(view, R.id.llCancel);
        View darkView = ViewHolder.init(view, R.id.darkView);
        darkView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancalShareDialog();
            }
        });
        llCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancalShareDialog();
            }
        });

        shareDialog.showAtLocation(v, Gravity.CENTER, 0, 0);

    }

    /**
     * Same rule as cancalProfile: the reference is dropped only if the sheet was showing.
     */
    public void cancalShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
    }
}
