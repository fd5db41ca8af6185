/*
 * Keeps one TCP connection to a controller. connect opens the socket on a new thread, reports
 * status through SocketCallback, then starts a second thread that keeps reading and posts each
 * chunk to the UI thread. sendData writes raw strings, and the helper methods build the
 * "name_id&type&value" text it sends. setActivity and setCallback must be called before connect,
 * because the worker threads use both.
 */
package com.cyreto.yige.common;

import android.app.Activity;
import android.content.Context;

import com.cyreto.yige.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

/**
 * 描述：
 * 监听之前需要connect
 * 连接成功后会自动监听接收
 * 发送的数据需要转换一下
 */
public class SocketManager {
    private static final String TAG = "SocketManager";
    /**
     * Loop flag for the receive thread. It is cleared by cutReceiveData and set again by
     * receiveData.
     */
    private boolean isRun = true;
    private Socket socket;
    private Activity activity;
    private BufferedReader in = null;
    private PrintWriter out = null;

    /**
     * Set to -1 after a successful connect and to 1 after a failed one. It is 0 only if setIndex
     * stores 0.
     */
    private int index = -1;        //socket连接成功是-1,失败是1
    private SocketCallback callback;
    public static SocketManager instance;

    private String ip;
    private String port;

    /**
     * Lazily creates the shared instance on first call. The constructor ignores the context, so
     * later calls return the same object whatever context they pass.
     */
    public static SocketManager getInstance(Context context) {
        if (instance == null) instance = new SocketManager(context);
        return instance;
    }


    public interface SocketCallback {
        void socketFailed();

        void socketStatus(int status);

        void socketReceiveData(String data);
    }

    public Socket getSocket() {
        return socket;
    }

    public void setCallback(SocketCallback callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends one urgent byte to probe the link. An IOException marks it broken and reports status
     * -1 on the calling thread, which is not necessarily the UI thread. Calling this before a
     * connect has finished leaves socket null.
     */
    private boolean checkSocetStatus() {
        boolean isSocketOK = true;
        try {
            socket.sendUrgentData(0xFF);
        } catch (IOException e) {
            LogUtil.e("2222222222222222222222222222222222222222222222222222222222222");
            isSocketOK = false;
            callback.socketStatus(-1);
            e.printStackTrace();
        }
        return isSocketOK;
    }

    /**
     * Runs on the thread started by connect. Success posts status 1 to the UI thread and then
     * starts receiving. Failure calls socketFailed directly on this background thread.
     */
    Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                LogUtil.d(TAG, "开始连接socket");
                socket = new Socket(ip, Integer.parseInt(port));

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.socketStatus(1);
                    }
                });
                index = -1;
                receiveData();
            } catch (IOException e) {
                callback.socketFailed();
                index = 1;
                LogUtil.e("socket 中");
                e.printStackTrace();
            }
        }
    };

    public SocketManager(Context context) {
    }

    /**
     * Stores the address before starting the thread, so the runnable reads the latest ip and port.
     * Each call opens a new socket and replaces the previous reference.
     */
    public void connect(String ip, String port) {
        this.ip = ip;
        this.port = port;
        new Thread(startRunnable).start();
    }


    /**
     * Shuts down both directions before closing, then closes the reader and writer if present.
     * Status 0 is reported only if no IOException occurs first.
     */
    public void cutConnect() {
        try {
            socket.shutdownInput();
            socket.shutdownOutput();
            socket.close();
            if (in != null) in.close();
            if (out != null) out.close();
            callback.socketStatus(0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Joins one "name_id&type&@" entry per name with commas. For example, names
     * ["ON_LIGHT","DIM_DLIGHT"], types ["1","2"] and id "7" give
     * "ON_LIGHT_7&1&@,DIM_DLIGHT_7&2&@". datatypes must be at least as long as datas, and empty
     * datas gives "".
     */
    public String getParam(List<String> datas, List<String> datatypes, String deviceId) {
        String data = "", param = "";
        for (int i = 0; i < datas.size(); i++) {
            data = datas.get(i) + "_" + deviceId + "&" + datatypes.get(i) + "&@";
            if (i == 0) {
                param = data;
            } else {
                param = param + "," + data;
            }
        }
        return param;
    }

    /**
     * Same as getParam, but puts each value in place of "@". For example, "ON_LIGHT_7&1&1". values
     * must also be at least as long as datas.
     */
    public String getParams(List<String> datas, List<String> datatypes, String deviceId, List<Integer> values) {
        String data = "", param = "";
        for (int i = 0; i < datas.size(); i++) {
            data = datas.get(i) + "_" + deviceId + "&" + datatypes.get(i) + "&" + String.valueOf(values.get(i));
            if (i == 0) {
                param = data;
            } else {
                param = param + "," + data;
            }
        }
        return param;
    }

    /**
     * 停止接收
     */
    public void cutReceiveData() {
        // The flag is checked only between reads, so a read that is already blocked keeps waiting
        // until data arrives or the socket closes.
        isRun = false;
    }

    /**
     * 不断接收数据
     * 连接成功最好调用此方法
     */
    public void receiveData() {
        // Starts the read thread only if the urgent-byte probe succeeds. Otherwise status -1 has
        // already been reported.
        if (checkSocetStatus()) {
            isRun = true;
            LogUtil.d("开始监听接收数据");
            new Thread(receiveRunnable).start();
        }
    }

    /**
     * Each pass reads at most 10000 bytes and decodes them as gb2312. Messages are delivered in
     * the chunks that read returns, so one message can arrive split or two can arrive merged. A
     * return of -1 means the peer closed and ends the loop.
     */
    Runnable receiveRunnable = new Runnable() {
        @Override
        public void run() {
            byte[] buffers;
            InputStream in;
            int temp;
            try {
                while (isRun) {
                    buffers = new byte[10000];
                    in = socket.getInputStream();
                    temp = in.read(buffers);
                    LogUtil.d("啊啊啊 ＝ " + temp);
                    if (temp == -1) break;
                    final String data = new String(buffers, 0, temp, "gb2312");
                    LogUtil.d("接收到了socket中间键传过来的数据：" + data);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.socketReceiveData(data);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 发送string
     */
    public void sendData(String data) {
        // Each successful send wraps the output stream in a new PrintWriter and stores it in out,
        // so cutConnect closes only the most recent one. The flush pushes the buffered text onto
        // the socket.
        try {
            if (checkSocetStatus()) {
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                out.write(data);
                out.flush();
            } else {
                LogUtil.e("这里socket连接失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送数据
     */
    public void sendDeviceControl(String deviceId, String deviceType, String value, String valueType) {
        String data = "";

        // For example, deviceType "ON_LIGHT", deviceId "7", valueType "1" and value "1" give
        // "ON_LIGHT_7&1&1", the same form that getParams uses for a single entry.
        data = deviceType + "_" + deviceId + "&" + valueType + "&" + value;

        sendData(data);
        LogUtil.e("data++++: " + data);

    }

    /**
     * 接收数据
     */

    public void receiveDeviceData(String devices) {
        // Sends the request text unchanged. Any reply arrives through the receive thread's
        // socketReceiveData callback, not as a return value.
        sendData(devices);
    }
}
