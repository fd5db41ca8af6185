/*
 * Shows the signed-in user's account screen from values cached in dataManager and refreshes them
 * on every resume, so edits saved by the editing screens appear on return. The rows open the
 * nickname/role editor, the password screen or an avatar picker. The avatar goes through a chain:
 * onActivityResult receives the album or camera result, asks ImageCropUtil to crop it,
 * base64-encodes the crop and uploads it. A successful upload caches the returned image name and
 * posts to mhandler, which reloads the avatar and sends that name to the profile update call.
 * Logout wipes cached data but writes the user name back before opening the login screen.
 */
package com.cyreto.yige.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.cyreto.yige.CommonApplication;
import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.activity.login.LoginActivity;
import com.cyreto.yige.http.ZnzHttpClient;
import com.cyreto.yige.http.ZnzHttpResponse;
import com.cyreto.yige.util.Base64Util;
import com.cyreto.yige.util.BitmapUtil;
import com.cyreto.yige.util.ImageCropUtil;
import com.cyreto.yige.util.ImageNetwrokUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;
import com.cyreto.yige.view.ActionSheetDialog.UIAlertDialog;

import org.apache.http.Header;

public class MineActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout llAver;
    private LinearLayout llUserName, llPassword, llRole;
    private TextView tvUserName, tvNickName, tvRole, tvExit;
    private ImageView ivHeadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        initializeNavigation();
        initializeView();
        // onCreate already fills the views, and onResume then runs initializeData again, so on
        // first start the cached values are read twice.
        initializeData();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        nav_title.setText("账户管理");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here is what shows a nickname or role saved by UpdateNameActivity, which
        // writes the new value to temp data and finishes back to this screen.
        initializeData();
    }

    @Override
    protected void initializeView() {
        ivHeadImage = ViewHolder.init(this, R.id.ivHeadImage);
        llUserName = ViewHolder.init(this, R.id.llUserName);
        llUserName.setOnClickListener(this);
        llRole = ViewHolder.init(this, R.id.llRole);
        llRole.setOnClickListener(this);
        llPassword = ViewHolder.init(this, R.id.llPassword);
        llPassword.setOnClickListener(this);
        llAver = ViewHolder.init(this, R.id.llAver);
        llAver.setOnClickListener(this);
        tvUserName = ViewHolder.init(this, R.id.tvUserName);
        tvNickName = ViewHolder.init(this, R.id.tvNickName);
        tvRole = ViewHolder.init(this, R.id.tvRole);
        tvExit = ViewHolder.init(this, R.id.tvExit);
        tvExit.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // The avatar URL is the access endpoint with the cached "headImage" value appended as the
        // accessName query parameter.
        ImageNetwrokUtil.getInstance(activity).setBitmap("http://api.example/accessImage?accessName="+
                dataManager.readTempData("headImage"), ivHeadImage, true);
        tvUserName.setText(dataManager.readTempData("user_name"));
        tvNickName.setText(dataManager.readTempData("nickname"));
        tvRole.setText(dataManager.readTempData("role"));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.llUserName:
                Bundle bundle = new Bundle();
                // "from" picks the editor mode: 1 edits the nickname; the current text is sent as
                // "data" so the editor opens pre-filled.
                bundle.putInt("from", 1);
                bundle.putString("name", "修改用户昵称");
                bundle.putString("data", tvNickName.getText().toString().trim());
                gotoActivity(UpdateNameActivity.class, bundle);
                break;
            case R.id.llPassword:
                // Only accounts whose cached "uType" is "1" may open the password screen; the
                // stored user name is passed as "phone", which that screen puts in its phone
                // field.
                if(dataManager.readTempData("uType").equals("1")){
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("phone", dataManager.readTempData("user_name"));
                    gotoActivity(UpdatePasswordActivity.class, bundle1);
                }else{
                    dataManager.showToast("抱歉!成员账户不能修改密码");
                }
                break;
            case R.id.llRole:
                Bundle bundle2 = new Bundle();
                // Mode 2 opens the same editor for the role, which there is cut to four
                // characters.
                bundle2.putInt("from", 2);
                bundle2.putString("name", "修改用户角色");
                bundle2.putString("data", tvRole.getText().toString().trim());
                gotoActivity(UpdateNameActivity.class, bundle2);
                break;
            case R.id.llAver:
                // The chosen image comes back through onActivityResult, which carries on the crop
                // and upload.
                ImageCropUtil.getInstance(activity).showPhotoGraphOrAlbum(activity);
                break;
            case R.id.tvExit:
                new UIAlertDialog(activity).builder().setMsg("确定退出吗？").setNegativeButton("取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user name is read before clearData so that it can be written back
                        // after the wipe.
                        String name = dataManager.readTempData("user_name");
                        dataManager.clearData();
                        // This flag is written after clearData, so it is set again after the wipe.
                        dataManager.saveBooleanTempData("is_first_open_app", true);
                        ((CommonApplication) getApplication()).clearActivity();
                        // Restored only after the data wipe and the clearActivity call; otherwise
                        // clearData would remove it again.
                        dataManager.saveTempData("user_name", name);
                        gotoActivity(LoginActivity.class);
                        finish();
                    }
                }).show();
                break;
        }
    }

    @Override
    public void socketStatus(int status) {

    }

    @Override
    public void socketReceiveData(String data) {

    }

    /**
     * Sends the access token and the new image name to the user update endpoint; the only outcome
     * is a toast with either a success text or the server's message. mhandler calls it after each
     * successful upload.
     */
    private void requestUpdateUser(String headImage){
        RequestParams params = new RequestParams();
        params.put("accessToken", dataManager.getAccessToken());
        params.put("headImage", headImage);
        ZnzHttpClient.post(activity, "https://api.example/s/updateUser", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                // returnStatusCode and message are inherited fields read after the superclass
                // handler has run; "00000" is the only value this code treats as success.
                if(returnStatusCode.equals("00000")){
                    dataManager.showToast("设置成功");
                }else{
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    /**
     * Posts the cropped image as a base64 string with its file name and type, and on success hands
     * further work to mhandler.
     */
    private void requestUpLoadImage(String fileName, String fileType, String base64){
        RequestParams params = new RequestParams();
        params.put("fileName", fileName);
        params.put("fileType", fileType);
        params.put("base64", base64);
        ZnzHttpClient.post(activity, "https://api.example/uploadImage", params, new ZnzHttpResponse(activity){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                super.onSuccess(statusCode, headers, bytes);
                if(returnStatusCode.equals("00000")){
                    // The "data" field is read as a string and parsed as its own JSON object, from
                    // which "accessName" is the stored image name.
                    JSONObject jb = JSON.parseObject(response.getString("data"));
                    dataManager.saveTempData("headImage", jb.getString("accessName"));
                    LogUtil.e("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ "+jb.getString("accessName"));
                    // The avatar refresh and the profile update run in mhandler rather than here,
                    // with message code 0.
                    mhandler.sendEmptyMessage(0);
                }else{
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);

            }
        });
    }

    /**
     * Handler built with no Looper, so it belongs to the thread that creates the activity; code 0
     * reloads the avatar from the newly cached name and then posts that name to the profile
     * update.
     */
    private Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    ImageNetwrokUtil.getInstance(activity).setBitmap("http://api.example/accessImage?accessName="+
                    dataManager.readTempData("headImage"), ivHeadImage, true);
                    requestUpdateUser(dataManager.readTempData("headImage"));
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so no crop or upload starts.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImageCropUtil.PHOTO_PICKED:// 选择相册裁剪
                    // Album pick: the Uri of the chosen image goes straight to cropping.
                    ImageCropUtil.getInstance(activity).startPhotoZoom(data.getData());
                    break;
                case ImageCropUtil.CAMERA_TAKEN:// 相机
                    // Camera shot: the photo is read back from the file that ImageCropUtil holds
                    // as its current photo file, then cropped.
                    Uri imageUri2 = Uri.fromFile(ImageCropUtil.getInstance(activity).getmCurrentPhotoFile());
                    ImageCropUtil.getInstance(activity).startPhotoZoom(imageUri2);// 开始对図片进行裁剪处理
                    break;
                case ImageCropUtil.PHOTO_CROPPED:// 截取
                    // The crop result is a bitmap in the "data" extra; it is kept on the shared
                    // ImageCropUtil instance and converted to bytes and then to a base64 string.
                    ImageCropUtil.getInstance(activity).cameraBitmap = data.getParcelableExtra("data");
                    String file = Base64Util.encode(BitmapUtil.Bitmap2Bytes(ImageCropUtil.getInstance(activity).cameraBitmap));
                    if(NetUtil.isNetworkAvailable(activity)){
                        // The file name comes from ImageCropUtil's request image file and the type
                        // is always sent as "png"; offline, only a toast is shown and nothing is
                        // uploaded.
                        requestUpLoadImage(ImageCropUtil.getInstance(activity).getRequestImageFile().getName(), "png", file);
                    }else{
                        dataManager.showToast(R.string.NoSignalException);
                    }
                    break;
            }
        }
    }
}
