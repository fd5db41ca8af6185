/*
 * Uploads a file in the background as a multipart POST and keeps the name the server returns for
 * it. onPreExecute logs the start, doInBackground runs photo off the UI thread, and onPostExecute
 * reads the reply on the UI thread. On a success status the returned accessName is saved as
 * temporary data under "headImage". Otherwise the server message, or a fixed failure text, is
 * shown as a toast. A SystemException during the request gives a null result, which onPostExecute
 * reports as a failed request.
 */
package com.cyreto.yige.http;

import android.content.Context;
import android.os.AsyncTask;

import com.cyreto.yige.common.Constants;
import com.cyreto.yige.common.DataManager;
import com.cyreto.yige.http.internet.HttpClient;
import com.cyreto.yige.http.internet.PostParameter;
import com.cyreto.yige.http.internet.SystemException;
import com.cyreto.yige.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadImageUpdateTask extends AsyncTask<Void, Void, JSONObject> {
    private String accessToken;
    private File avatarFile;
    private Context context;
    private String fileName;
    private DataManager dataManager;

    /**
     * 图片上传
     *
     * @param accessToken
     * @param avatarFile
     * @param context
     * @param fileName
     */
    public LoadImageUpdateTask(String accessToken, File avatarFile, Context context, String fileName) {
        this.accessToken = accessToken;
        this.avatarFile = avatarFile;
        this.context = context;
        this.fileName = fileName;

        // Taken once from the given context; onPostExecute uses it for both saving the result and
        // showing toasts.
        dataManager = DataManager.getInstance(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        LogUtil.d("图片正在上传。。。");
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject json = null;
        try {
            // If the request throws, the exception is only printed and json stays null, which
            // onPostExecute treats as a failed request.
            json = photo(accessToken, avatarFile, fileName);
        } catch (SystemException e) {
            e.printStackTrace();

        }
        return json;
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        if (result != null) {
            try {
                // org.json getString throws JSONException when a key is absent, so a reply without
                // statusCode, accessName or message falls through to the catch below.
                if (Constants.SUCCEED.equals(result.getString("statusCode"))) {
                    LogUtil.d("图片上传成功" + result.getString("accessName"));
                    // Other code reads the uploaded image's server name under the key "headImage",
                    // so renaming that key breaks the hand-off.
                    dataManager.saveTempData("headImage", result.getString("accessName"));
                } else {
                    dataManager.showToast(result.getString("message"));
                }
            } catch (JSONException e) {
                LogUtil.d("图片上传失败" + e.toString());
                dataManager.showToast("图片上传失败！");
            }
        } else {
            LogUtil.d("图片上传请求失败");
            dataManager.showToast("图片上传失败");
        }

    }

    /**
     * 图片上传
     *
     * @param accessToken (登录成功获取到的key)
     * @param file
     * @param fileName
     * @return
     */
    private JSONObject photo(String accessToken, File file, String fileName) throws SystemException {
        HttpClient client = new HttpClient();
        List<PostParameter> plist = new ArrayList<PostParameter>();
        plist.add(new PostParameter("accessToken", accessToken));
        plist.add(new PostParameter("fileName", fileName));
        // The file type is sent as "png" whatever the real format of the file.
        plist.add(new PostParameter("fileType", "png"));
        plist.add(new PostParameter("sign", "111"));
        // The file goes both into this parameter list and, separately, as the last argument of
        // multPartURL.
        plist.add(new PostParameter("file", file));
        // Sends the parameter array and the file to the upload endpoint and parses the reply body
        // as an org.json object.
        return client.multPartURL("fileName", "https://api.example/uploadImage",
                plist.toArray(new PostParameter[plist.size()]), file).asJSONObject();
    }
}
