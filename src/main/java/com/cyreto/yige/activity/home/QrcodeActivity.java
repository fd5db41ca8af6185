/*
 * Displays a QR code made from the stored "codeUrl" value, drawn as a square 100 dp wide, and
 * closes the screen when that image is tapped while the network is available. onCreate computes
 * the pixel side length before initializeView, because initializeView uses it to render the
 * bitmap. Socket callbacks only log, and show a toast on connect or abnormal disconnect.
 */
package com.cyreto.yige.activity.home;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.cyreto.yige.R;
import com.cyreto.yige.activity.base.BaseActivity;
import com.cyreto.yige.util.BitmapUtil;
import com.cyreto.yige.util.LogUtil;
import com.cyreto.yige.util.NetUtil;
import com.cyreto.yige.util.ViewHolder;

public class QrcodeActivity extends BaseActivity implements View.OnClickListener {
	private ImageView ivQrCode;

	private int length=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		// applyDimension scales dp by screen density, so at density 3.0 the 100 dp side becomes
		// 300 px.
		length=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
		initializeNavigation();
		initializeView();
		loadDataFromServer();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
	}

	@Override
	protected void initializeView() {
		ivQrCode=ViewHolder.init(activity, R.id.ivQrCode);
		ivQrCode.setOnClickListener(this);
		ivQrCode.setImageBitmap(BitmapUtil.createQRImage(dataManager.readTempData("codeUrl"), length, length));
	}

	private void requestDoctorDetailData(String username, String password) {
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View v) {
		// When offline, a tap shows only the no-signal toast and the screen stays open.
		if (!NetUtil.isNetworkAvailable(this)) {
			dataManager.showToast(R.string.NoSignalException);
		} else
			switch (v.getId()) {
			case R.id.ivQrCode:
				finish();
				break;
			default:
				break;
			}
	}

	@Override
	public void socketReceiveData(String data) {
		LogUtil.d("客户端接收到数据：" + data);
	}

	@Override
	public void socketStatus(int socketStatus) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + socketStatus);
		// Status 0 is only logged, with no toast.
		if (socketStatus == 1) {
			dataManager.showToast("socket连接成功");
		}
		if (socketStatus == -1) {
			dataManager.showToast("socket异常断开");
		}
	}

}
