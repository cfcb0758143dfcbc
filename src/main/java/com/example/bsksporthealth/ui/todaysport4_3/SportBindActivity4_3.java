/*
 * Binds a Bluetooth LE band and hands its address to the sport screen. A first press of the search
 * button scans for up to ten seconds and takes the first device whose name starts with "Vidonn".
 * It then derives a four-digit pair code from the address, stores the device in the shared
 * device_list, connects through the bound BluetoothLeService and writes the pair request. If the
 * write succeeds, the same button switches to "done" mode. A second press checks the typed code
 * against device_list, saves the matching address and opens SportActivity4_3 inside the parent
 * TabGroupActivity. search_flag, scan_flag, pair_bool and the static register_flag carry the state
 * between these steps.
 */
package com.example.bsksporthealth.ui.todaysport4_3;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.bsksporthealth.BSKHomeActivity;
import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.common.ViewChangePrefer;
import com.example.bsksporthealth.ui.Pedometer.Pedometer;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;
import com.example.bsksporthealth.ui.todaysport.vidonn.Device;
import com.example.bsksporthealth.ui.todaysport.vidonn.FileHelper;
import com.example.bsksporthealth.ui.todaysport.vidonn.MySingleInstance;
import com.example.bsksporthealth.utils.AnimUtil;

/**
 * 运动手环绑定界面
 * 
 */
public class SportBindActivity4_3 extends BaseActivity {
	private String TAG = "SportBindActivity4_3";

	// 显示搜索与取消
	private Button bt_search, bt_no;
	// 显示跳过按钮
	private TextView tv_skip;
	// 加载中的进度条，配对码输入框
	private LinearLayout ll_pb;
	private EditText et_bindnumber;

	/**
	 * The enclosing TabGroupActivity; child screens are started through it rather than directly.
	 */
	private TabGroupActivity parentActivity;

	// 配对码
	private String pairNum;
	// uuid
	private String uuid;

	private ActivityManager activityManager;
	private FileHelper fileHelper;

	/**
	 * 当前忙状态，为了标记到底是搜索还是完成。true --> 搜索；false --> 完成
	 */
	private boolean search_flag = true;

	private ViewChangePrefer view_change_prefer;

	private BluetoothLeService mBluetoothLeService;
	private String mDeviceAddress;
	private boolean mConnected = false;
	private BluetoothGattCharacteristic mNotifyCharacteristic;
	/**
	 * Result of the last writePair call; the scan handler reads it to decide whether a repeated
	 * message 1 should unregister the receiver.
	 */
	private boolean pair_bool = false;

	/**
	 * mBluetoothAdapter is only assigned on the BLE-capable branch, and that branch ends the
	 * activity when no adapter exists; a disabled adapter only triggers a system enable request
	 * under REQUEST_ENABLE_BT.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_sport_bind_layout);
		MySingleInstance.getInstance().addActivity(this);

		setViews();

		// 判断是否具备低功耗的设备
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, "BLE is not supported", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 初始化蓝牙接口
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			// 检查设备是否支持
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, "Bluetooth not supported.",
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Log.e(TAG, mBluetoothAdapter.isEnabled() + "");
				if (!mBluetoothAdapter.isEnabled()) {
					// 判断蓝牙设备是否打开，未打开，则请求打开
					if (!mBluetoothAdapter.isEnabled()) {
						Intent it = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(it, REQUEST_ENABLE_BT);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "onResume");
		Log.e(TAG, view_change_prefer.GetBindIntoSport4_3() + "");
		
		Intent gattServiceIntent = new Intent(SportBindActivity4_3.this,
				BluetoothLeService.class);
		// Binding goes through the application context, so the connection is not tied to this
		// activity; mBluetoothLeService stays null until onServiceConnected runs.
		boolean service_bound = this.getApplication().bindService(gattServiceIntent, mServiceConnection,
				Context.BIND_AUTO_CREATE); 
		if(service_bound) {
			System.out.println("---------------");
			} else {
				System.out.println("===============");
			}
		// Blocks the UI thread for half a second after asking to bind.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initVariable() {
		// Creates the handler, file helper, parent reference and preference helper that
		// scanLeDevice, the click handler and onResume use.
		mHandler = new Handler();
		fileHelper = new FileHelper(
				SportBindActivity4_3.this.getApplicationContext());
		parentActivity = (TabGroupActivity) getParent();
		view_change_prefer = new ViewChangePrefer(getApplicationContext());
	}

	@Override
	protected void setTitleViews() {
		titleIvLeft.setVisibility(View.VISIBLE);
		titleIvLeft.setOnClickListener(this);

		titleIvRight.setVisibility(View.VISIBLE);
		titleIvRight.setOnClickListener(this);

		titleText.setText("绑定设备");
	}

	@Override
	protected void setViews() {
		bt_search = (Button) findViewById(R.id.sport_bind_search_bt);
		bt_search.setOnClickListener(this);
		bt_no = (Button) findViewById(R.id.sport_bind_no_bt);
		bt_no.setOnClickListener(this);
		ll_pb = (LinearLayout) findViewById(R.id.sport_bind_pb_ll);
		et_bindnumber = (EditText) findViewById(R.id.sport_bind_et);

		tv_skip = (TextView) findViewById(R.id.sport_bind_skip_tv);
		tv_skip.setOnClickListener(this);
	}

	@Override
	protected void doClickAction(int viewId) {
		super.doClickAction(viewId);
		switch (viewId) {
		case R.id.sport_bind_search_bt:
			// search_flag picks the mode: true starts a new scan, false verifies the typed pair
			// code against the devices found.
			if (search_flag) {
				scan_flag = true;
				bt_search.setEnabled(true);
				ll_pb.setVisibility(View.VISIBLE);
				et_bindnumber.setVisibility(View.INVISIBLE);

				/**
				 * 表示断开蓝牙连接
				 */
				mBluetoothLeService.disconnect();

				/**
				 * 清空设备列表
				 */
				MySingleInstance.getInstance().device_list.clear();

				// Clearing device_list first means the code check in the second mode only matches
				// bands seen by this scan.
				scanLeDevice(true);
			} else {
				pairNum = et_bindnumber.getText().toString().trim();
				if (pairNum.length() == 0) {
					showToast("请输入配对码");
				} else {
					// 验证配对码是否正确

					boolean exist = false;
					// The whole list is scanned with no break, so when two entries share a code
					// the last match sets uuid.
					for (int i = 0; i < MySingleInstance.getInstance().device_list
							.size(); i++) {
						if (MySingleInstance.getInstance().device_list.get(i)
								.getDevice_pair().equals(pairNum)) {
							exist = true;
							uuid = MySingleInstance.getInstance().device_list
									.get(i).getDevice_uuid();
						}
					}
					if (exist) {

						// 改变按钮状态
						search_flag = true;
						et_bindnumber.setVisibility(View.INVISIBLE);
						ll_pb.setVisibility(View.INVISIBLE);
						bt_search.setText("搜索手环");

						// 准备步数历史
						view_change_prefer.SetBindIntoSport4_3(1);
						// The pairing connection is dropped before the sport screen opens;
						// setConnect(false) below records that, so onDestroy skips a second
						// disconnect.
						mBluetoothLeService.disconnect();
						
						// 保存 UUID
						MySingleInstance.getInstance().setS_DeviceUUID(uuid);
						// Stored under the key "UUid" through FileHelper in addition to the
						// in-memory singleton.
						fileHelper.save("UUid", uuid);

						MySingleInstance.getInstance().setConnect(false);

						Intent intent = new Intent(SportBindActivity4_3.this,
								SportActivity4_3.class);
						intent.putExtra("into_sportActivity4_3", 2);

						parentActivity.startChildActivity("SportActivity4_3",
								intent);
					} else {
						showToast("配对码不正确");
					}
				}
			}
			break;
		case R.id.sport_bind_no_bt:
			Intent intent2 = new Intent(SportBindActivity4_3.this,
					SportsBraceletExtendActivity.class);
			parentActivity.startChildActivity("SportsBraceletExtendActivity",
					intent2);
			break;
		case R.id.sport_bind_skip_tv:

			 Intent intent = new Intent(SportBindActivity4_3.this,
			 Pedometer.class);
			 startActivity(intent);

			break;
		case R.id.title_iv_left:
			Intent intent1 = new Intent(SportBindActivity4_3.this,
					BSKHomeActivity.class);
			startActivity(intent1);
			AnimUtil.pushLeftInAndOut(SportBindActivity4_3.this);
			break;
		case R.id.title_iv_right:
			Intent intent3 = new Intent(SportBindActivity4_3.this,
					BSKHomeActivity.class);
			startActivity(intent3);
			AnimUtil.pushLeftInAndOut(SportBindActivity4_3.this);
			break;
		default:
			break;
		}
	}

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothDevice mDevice;
	private boolean mScanning;
	private Handler mHandler;
	private static final int REQUEST_ENABLE_BT = 1;
	private String mDeviceName;

	// 10秒后停止查找搜索.
	private static final long SCAN_PERIOD = 10000;
	private static boolean register_flag = false;

	/**
	 * With enable true, this posts a timeout and starts the scan; with false, it stops it at once.
	 */
	private void scanLeDevice(final boolean enable) {
		Log.e(TAG, "scanLeDevice-->" + enable);
		if (enable) {
			// The scan stops by itself after SCAN_PERIOD (10 s); if no band was taken by then, message 2
			// reports the failure.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The timeout is never cancelled, so it still fires after an early find; by
					// then scan_flag is false and it only stops the scan without reporting
					// failure.
					mScanning = false;
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					if (scan_flag) {
						scanHandler.sendEmptyMessage(2);
					}
				}
			}, SCAN_PERIOD);
			mScanning = true;
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * True while a search still waits for a band; the first accepted device clears it, so later
	 * scan results and the timeout message are ignored.
	 */
	private boolean scan_flag = true;

	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		// Scan results arrive off the main thread; runOnUiThread keeps the flag checks, field
		// writes and handler messages on the UI thread.
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (scan_flag) {
						Log.e(TAG, device.getName() + "  --  "
								+ device.getAddress());
						// The length check guarantees at least six characters before substring(0,
						// 6); for example "Vidonn123" passes and "Vido" is rejected.
						if (!TextUtils.isEmpty(device.getName())
								&& device.getName().length() > 5
								&& "Vidonn".equals(device.getName().substring(0,
										6))) {
							scan_flag = false;
							mBluetoothAdapter.stopLeScan(mLeScanCallback);
							if (device != null) {
								// 保存找到的设备信息
								mDevice = device;
								mDeviceName = mDevice.getName();
								
								mDeviceAddress = mDevice.getAddress();
								// Message 1 moves saving, connecting and pairing onto scanHandler.
								scanHandler.sendEmptyMessage(1);
								Log.e(TAG, "mLeScanCallback---stop");
							}
						}
					}
				}
			});
		}
	};

	/**
	 * Message 1 means a band was found and message 2 means the scan timed out.
	 */
	public Handler scanHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// register_flag is static, so the receiver registration is tracked across all
				// instances of this activity.
				if (!register_flag) {
					registerReceiver(mGattUpdateReceiver,
							makeGattUpdateIntentFilter());
					register_flag = true;
					SaveDevice();
					
					//表示绑定手环
					Log.e(TAG, mBluetoothLeService + "  --   " + mDeviceAddress);
					// Requires onServiceConnected to have run already; connect takes the address
					// saved by the scan callback.
					boolean result = mBluetoothLeService.connect(mDeviceAddress);
					Log.e(TAG, "Connect request result=" + result);
					// Waits a second on the UI thread before writing the pair request, giving the
					// connection time to form.
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					/**
					 * 直接连接手环进行绑定操作
					 */
					pair_bool = mBluetoothLeService.writePair(null, 1);
					Log.e(TAG, "pair_bool-->" + pair_bool);
					//获取配对结果，返回true，则配对成功并改变按钮显示状态
					if(pair_bool) {
						// On success, the pair-code field appears and the button becomes "done",
						// so the next press runs the code check.
						MySingleInstance.getInstance().setConnect(true);
						
						et_bindnumber.setVisibility(View.VISIBLE);
						ll_pb.setVisibility(View.INVISIBLE);
						search_flag = false;
						bt_search.setText("完    成");
					} else {
						// On failure, the screen returns to search mode with the receiver still
						// registered.
						search_flag = true;
						et_bindnumber.setVisibility(View.INVISIBLE);
						ll_pb.setVisibility(View.INVISIBLE);
						bt_search.setText("搜索手环");
					}

				} else {
					showToast("绑定失败，请重试！");
					Log.e(TAG, "asdfasdf-->" + pair_bool + "     register_flag-->" + register_flag);
					// A second message 1 arrives while the receiver is registered, for example
					// from a second search. Clearing the flag here lets the next
					// search register and connect again.
					if(!pair_bool && register_flag) {
						register_flag = false;
						unregisterReceiver(mGattUpdateReceiver);
					}
				}
			} else if (msg.what == 2) {
				// Hides the progress bar but leaves the button in search mode, so the user can
				// search again.
				showToast("搜索失败，请重新搜索！");
				ll_pb.setVisibility(View.INVISIBLE);
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}

		};

	};

	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		// If initialize fails the activity finishes; otherwise no activity handler is set on the
		// service.
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			Log.e(TAG, "onServiceConnected   "+ (BluetoothLeService.LocalBinder) service);
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			Log.d(TAG, "onServiceConnected mService= " + mBluetoothLeService);
			if (!mBluetoothLeService.initialize()) {
				finish();
			}
			mBluetoothLeService.setActivityHandler(null);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// After an unexpected disconnect the field is null, and any button that reaches the
			// service will fail until it binds again.
			mBluetoothLeService = null;
		}
	};

	/**
	 * Builds the pair code from mDeviceAddress and adds a Device for it to device_list unless an
	 * entry with the same address already exists; mDeviceAddress must be a colon-separated
	 * six-part MAC.
	 */
	public void SaveDevice() {
		Log.e(TAG, "SaveDevice");
		// Joining the six parts gives twelve hex digits for HexString2Bytes, and indexes 2 to 5 of
		// its result are read below.
		String[] arr = mDeviceAddress.split(":");
		byte[] addressBytes = BluetoothLeService
				.HexString2Bytes(arr[0] + arr[1] + arr[2] + arr[3] + arr[4]
						+ arr[5]);
		StringBuilder sb1 = new StringBuilder();
		
		// 配对码由地址后四个字节的低三位组成
		sb1.append(Integer.toString(addressBytes[5] & 7));
		// Each "& 7" leaves a digit from 0 to 7, so the code always has four digits; assuming one
		// byte per hex pair, AA:BB:CC:DD:EE:FF yields 7654 (0xFF&7, 0xEE&7, 0xDD&7, 0xCC&7).
		sb1.append(Integer.toString(addressBytes[4] & 7));
		sb1.append(Integer.toString(addressBytes[3] & 7));
		sb1.append(Integer.toString(addressBytes[2] & 7));
		
		String pairStr = sb1.toString();
		
		if (MySingleInstance.getInstance().device_list.size() != 0) {
			Log.e(TAG, "device_list.size()" + MySingleInstance.getInstance().device_list.size());
			boolean paird = false;
			// Matches on address, so a band found again in the same list is not added twice.
			for (int i = 0; i < MySingleInstance.getInstance().device_list
					.size(); i++) {
				if (MySingleInstance.getInstance().device_list.get(i)
						.getDevice_uuid().equals(mDeviceAddress)) {
					paird = true;
				}
			}
			Log.e(TAG, "paird-->" + paird);
			if (!paird) {
				Device itemDevice = new Device();
				itemDevice.setDevice_name(mDeviceName);
				itemDevice.setDevice_uuid(mDeviceAddress);
				itemDevice.setDevice_pair(pairStr);
				itemDevice.setDevice_type("1");
				itemDevice.setConnect(false);
				itemDevice.setDevice(mDevice);
				MySingleInstance.getInstance().device_list.add(itemDevice);
			}
		} else {
			Log.e(TAG, "device_list.size() == 0");
			// Same entry as the non-empty branch: type "1", not connected, and the BluetoothDevice
			// kept.
			Device itemDevice = new Device();
			itemDevice.setDevice_name(mDeviceName);
			itemDevice.setDevice_uuid(mDeviceAddress);
			itemDevice.setDevice_pair(pairStr);
			itemDevice.setDevice_type("1");
			itemDevice.setConnect(false);
			itemDevice.setDevice(mDevice);
			MySingleInstance.getInstance().device_list.add(itemDevice);
			
		}
	}
	
	/**
	 * The actions it tests are the same four strings as in makeGattUpdateIntentFilter; only the
	 * connected action changes state, by setting mConnected.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			System.out.println("action = " + action);
			if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				// connect
				Log.e(TAG, "ACTION_GATT_CONNECTED");
				mConnected = true;
			} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				// disconnect
				Log.e(TAG, "ACTION_GATT_DISCONNECTED");

			} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				Log.e(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
			} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
				// receive data
				Log.e(TAG, "ACTION_DATA_AVAILABLE");
			}
		}
	};
	
	/**
	 * Unregistering here and clearing the static flag lets the next found band register the
	 * receiver again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (register_flag) {
			register_flag = false;
			unregisterReceiver(mGattUpdateReceiver);
		}
	}

	/**
	 * The four actions listed here must stay identical to the strings mGattUpdateReceiver compares
	 * against.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onResume bound the service through the application context: release it the same way.
		getApplication().unbindService(mServiceConnection);
		// mBluetoothLeService is used here before it is nulled below.
		if(MySingleInstance.getInstance().isConnect()) {
			mBluetoothLeService.disconnect();
		}
		mBluetoothLeService = null;
		
		// A stored value of 3 is reset to 0 and clears the parent's child stack.
		if(view_change_prefer.GetBindIntoSport4_3() == 3) {
			view_change_prefer.SetBindIntoSport4_3(0);
			parentActivity.ClearAll();
			AnimUtil.pushRightInAndOut(SportBindActivity4_3.this);
		}
		
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back goes to the home screen and is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Opens the home screen with a left push animation.
			Intent intent = new Intent(SportBindActivity4_3.this,
					BSKHomeActivity.class);
			startActivity(intent);
			AnimUtil.pushLeftInAndOut(SportBindActivity4_3.this);
		}
		return super.onKeyUp(keyCode, event);
	}
}
