/*
 * Lets the user bind a wristband: it starts and binds BTService, and scans for nearby bands. Each
 * band found is listed with a four-digit pair code taken from its address. Bands named "Vidonn"
 * are kept in the shared MySingleInstance device list, skipping addresses already listed. Timers
 * and service events step a small state machine in mHandler: stop scanning, connect to each band,
 * then show a code field. A second press of the search button matches the typed code against the
 * list, saves that band's address under "UUid", and opens SportActivity4_3.
 */
package com.example.bsksporthealth.ui.todaysport;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.bsksporthealth.BaseActivity;
import com.example.bsksporthealth.R;
import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.ui.todaysport.vidonn.BTService;
import com.example.bsksporthealth.ui.todaysport.vidonn.Device;
import com.example.bsksporthealth.ui.todaysport.vidonn.FileHelper;
import com.example.bsksporthealth.ui.todaysport.vidonn.MySingleInstance;
import com.example.bsksporthealth.ui.todaysport.vidonn.UUidConfig;
import com.example.bsksporthealth.utils.AnimUtil;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;

import java.util.Timer;
import java.util.TimerTask;

public class SportBindActivity extends BaseActivity{

	public static final String TAG = "Binding";
	
	private BluetoothAdapter mBtAdapter = null;
	private BTService mService = null;
	private BluetoothDevice mDevice =null;
	
	/**
	 * Address of the band whose pair code matched the typed code; it is stored on the shared
	 * instance and saved to file.
	 */
	private String uuid;
	
	private Button bt_search;
	private Button bt_no;
	private LinearLayout ll_pb;
	private EditText et_bindnumber;
	private String pairNum;
	/**
	 * True while the search button starts a scan; the Pairmsg case sets it false, after which the
	 * same button checks the typed pair code instead.
	 */
	private boolean search_flag = true;
	private FileHelper fileHelper;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewRes(R.layout.activity_sport_bind_layout);
		MySingleInstance.getInstance().addActivity(this);
		setViews();
		// The service bind is asynchronous, so mService stays null until mServiceConnection runs;
		// scanDev needs it to be set by then.
		initBT();

	}

	@Override
	protected void initVariable() {

		fileHelper = new FileHelper(getApplicationContext());
		// Get local bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBtAdapter == null) {
			showToast("蓝牙不能正常使用");
		}else{
			// Device type 1 is recorded on the shared instance only when an adapter exists.
			MySingleInstance.getInstance().setDev_Type(1);
		}

	}


	@Override
	protected void setTitleViews() {
		this.titleIvLeft.setVisibility(View.VISIBLE);
		this.titleIvLeft.setOnClickListener(this);
		this.titleIvRight.setVisibility(View.VISIBLE);
		this.titleIvRight.setOnClickListener(this);
		this.titleText.setText("绑定手环");
	}


	@Override
	protected void setViews() {
		bt_search = (Button) findViewById(R.id.sport_bind_search_bt);
		bt_search.setOnClickListener(this);
		bt_no = (Button) findViewById(R.id.sport_bind_no_bt);
		bt_no.setOnClickListener(this);
		ll_pb = (LinearLayout) findViewById(R.id.sport_bind_pb_ll);
		et_bindnumber = (EditText) findViewById(R.id.sport_bind_et);
	}


	@Override
	protected void doClickAction(int v) {
		super.doClickAction(v);
		Intent intent;
        // getParent is cast to TabGroupActivity without a check, so this screen must be hosted in
        // a tab group.
        final TabGroupActivity	parentActivity = (TabGroupActivity) getParent();
		switch (v) {
		case R.id.title_iv_left:
			parentActivity.goBack();
			break;
		case R.id.sport_bind_search_bt:

			if(search_flag){
				bt_search.setEnabled(true);
				ll_pb.setVisibility(View.VISIBLE);
				// Drops any current connection and clears the shared list, so this scan starts
				// empty and the address check below compares only this scan's results.
				MySingleInstance.getInstance().disConnectDev();
				MySingleInstance.getInstance().device_list.clear();
				// 连接手环
				scanDev();
				// Two one-shot timers: message 101 after 20 s ends the scan and connects to found
				// bands; message 103 after 120 s hides the progress bar whatever happened.
				initTimer(101, 20000);
				initTimer(103, 120000);	
			}else{	
				
				pairNum = et_bindnumber.getText().toString().trim();
				if(pairNum.length()==0){
					showToast("请输入配对码");
				}else{
					
					boolean exist = false;
					// Linear search over the scanned bands; if several share the typed code, the
					// last match supplies uuid.
					for(int i=0; i<MySingleInstance.getInstance().device_list.size(); i++){
					
						if(MySingleInstance.getInstance().device_list.get(i).getDevice_pair().equals(pairNum)){
							exist = true;
							uuid = MySingleInstance.getInstance().device_list.get(i).getDevice_uuid();
						}	
					}
					
					if(exist){
						MySingleInstance.getInstance().disConnectDev();
						// The chosen address becomes the shared selected device and is saved under
						// key "UUid", the same key SportMainActivity reads at start.
						MySingleInstance.getInstance().setS_DeviceUUID(uuid);
						// Save UUID in the File
						fileHelper.save("UUid", uuid);
						intent = new Intent(this,SportActivity4_3.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						parentActivity.startChildActivity("SportActivity", intent);	
					}else{
						showToast("配对码不正确");
					}
				}	
			}
			
			
			break;

		}
	}

	private void initBT() {
		Log.e(TAG, "initBT");
		Intent bindIntent = new Intent(
				getApplicationContext(), BTService.class);
		getApplicationContext().startService(bindIntent);
		// The service is started as well as bound on the application context; the binder arrives
		// later in mServiceConnection.
		getApplicationContext().bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
		// Register the BroadcastReceiver
		final IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(proximityStatusChangeReceiver, filter);
	}
	
	
	private void scanDev() {
		mService.scan(true);
	}
	
    /**
     * Posts message code msg to mHandler once, after time milliseconds, from a daemon Timer. Each
     * call creates its own Timer, and because the message goes through mHandler, the case runs on
     * the handler's thread rather than the timer thread.
     */
    private void initTimer(final int msg, int time) {
		
		TimerTask task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = msg;
				mHandler.sendMessage(message);
				
			}
		};
		
		Timer timer = new Timer(true);
		timer.schedule(task, time);
	}
	
	
	/**
	 * Built during field initialisation on the activity's thread, so its cases run there. It
	 * receives messages from BTService once setActivityHandler is called, and from initTimer.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle data;
			data = msg.getData();
			switch (msg.what) {
			case UUidConfig.PXP_CONNECT_MSG:
				break;
			case UUidConfig.PXP_DISCONNECT_MSG:
				break;

			case UUidConfig.ServicesDiscovered:
				// This message carries the connected device; a pair write with value 1 is sent to
				// it.
				BluetoothDevice  conDevice = (BluetoothDevice)data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				
				mService.writePair(conDevice, 1);

				break;

			case UUidConfig.GATT_DEVICE_FOUND_MSG:
				// This message reports one scan result; only devices whose name is exactly "Vidonn"
				// are kept.
				BluetoothDevice device = (BluetoothDevice)data.getParcelable(BluetoothDevice.EXTRA_DEVICE);
				
				
				if ("Vidonn".equals(device.getName())) {
					
					
					String str = device.getAddress();
					
					// The colon-separated address is joined into one hex string, e.g.
					// "AA:BB:CC:DD:EE:F5" becomes "AABBCCDDEEF5", before it goes to
					// BTService.HexString2Bytes.
					String str1[] = str.split(":");
					
					String str2 = str1[0] + str1[1] + str1[2] 
							+ str1[3] + str1[4] + str1[5];
			
					byte[] dev_uuid = BTService.HexString2Bytes(str2);
					
					// pairing code: low three bits of the last four address bytes
					 str = Integer.toString(dev_uuid[5] & 0x07);
					 // Digits run from byte 5 down to byte 2, and each is 0–7, so every code is
					 // four characters. For example, bytes 5..2 of 0x0D, 0x0E, 0x0F, 0x09 give 5,
					 // 6, 7, 1, which makes "5671".
					 str += Integer.toString(dev_uuid[4] & 0x07);
					 str += Integer.toString(dev_uuid[3] & 0x07);
					 str += Integer.toString(dev_uuid[2] & 0x07);
					 
					 // Both branches build the same Device: type "1", not connected, address as
					 // uuid. A band is added only when no entry already has its address.
					 if(MySingleInstance.getInstance().device_list.size()==0){
						 Device idev = new Device();
						 idev.setDevice_name(device.getName());
						 idev.setDevice_uuid(device.getAddress());
						 idev.setDevice_pair(str);
						 idev.setDevice_type("1");
						 idev.setConnect(false);
						 idev.setDevice(device);
						 MySingleInstance.getInstance().device_list.add(idev);
					 }else{
						 
						 boolean paird = false;
						 for(int i=0; i<MySingleInstance.getInstance().device_list.size(); i++){
							 if(MySingleInstance.getInstance().device_list.get(i).getDevice_uuid().equals(device.getAddress())){
								 paird = true;
							 }	
						 }
						 
						 if(!paird){
							 Device idev = new Device();
							 idev.setDevice_name(device.getName());
							 idev.setDevice_uuid(device.getAddress());
							 idev.setDevice_pair(str);
							 idev.setDevice_type("1");
							 idev.setConnect(false);
							 idev.setDevice(device);
							 MySingleInstance.getInstance().device_list.add(idev);
						 }
					 }			 
				}
				
				break;
				
			case 101:
				// Stops scanning, then asks the service to connect to each listed band, sleeping
				// one second between requests on this handler's thread.
				mService.scan(false);	
				
				for(int i=0; i<MySingleInstance.getInstance().device_list.size(); i++){
					try {
						mService.connect(MySingleInstance.getInstance().device_list.get(i).getDevice(), false);	
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				break;
				
			case 103:
				
				bt_search.setEnabled(true);
				ll_pb.setVisibility(View.INVISIBLE);
				
				break;
				
			case 11:
				
				// With an empty list only the button is re-enabled. Otherwise, if any entry has a
				// pair code longer than one character (each code built above has four), the screen
				// switches to code entry via Pairmsg; if none does, the scan restarts.
				if(MySingleInstance.getInstance().device_list.size()==0){
					bt_search.setEnabled(true);
				}else{
					
					boolean pair_found = false;
					for(int i=0; i<MySingleInstance.getInstance().device_list.size(); i++){
						if(MySingleInstance.getInstance().device_list.get(i).getDevice_pair().length() > 1){
							pair_found = true;
						}	
					}
					
					if(pair_found){
						
						bt_search.setEnabled(true);
						ll_pb.setVisibility(View.INVISIBLE);
						mHandler.sendEmptyMessage(UUidConfig.Pairmsg);	
					}else{
						scanDev();
					}
				}
				
				
				break;
			case UUidConfig.Pairmsg:
				// Shows the code field and clears search_flag, so the next search-button press
				// checks the typed code; the button label changes to match.
				et_bindnumber.setVisibility(View.VISIBLE);
				ll_pb.setVisibility(View.INVISIBLE);
				search_flag = false;
				bt_search.setText("完    成");
				break;
			default:
				super.handleMessage(msg);
				break;
				
			}
		}
	};
	
	  private final BroadcastReceiver proximityStatusChangeReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent mIntent) {
	            final String action = mIntent.getAction();

	            if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
	                BluetoothDevice device = mIntent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                Log.d(TAG, "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
	                device.equals(mDevice);
	            }
	            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
	                int state =mIntent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
	                        BluetoothAdapter.ERROR);
	                Log.d(TAG, "BluetoothAdapter.ACTION_STATE_CHANGED"
	                        + "state is" + state);

	                runOnUiThread(new Runnable() {
	                     @Override
	                     public void run() {
	                     }
	                 });

	            }
	        }
	    };

	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart() mService= " + mService);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		// Each resume with the adapter off asks the user to turn on Bluetooth, using request code
		// 2.
		if (mBtAdapter != null && !mBtAdapter.isEnabled()) {
			Log.i(TAG, "onResume - BT not enabled yet");
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back disconnects the band and calls exit on the shared instance before finishing.
			// Returning false reports the key as not handled; onKeyUp also finishes on back.
			MySingleInstance.getInstance().disConnectDev();
			MySingleInstance.getInstance().exit();
			finish();
			AnimUtil.pushRightInAndOut(this);
			
		}
		return false;

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 closes this screen; the result of the enable request (code 2) gets
        // no other handling.
        if (resultCode == 11) {
           
        	finish();
        }
	}

	
	 private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName classname, IBinder rawBinder) {
			Log.e(TAG, "mServiceConnection");
	            			
            // The binder is cast to BTService.LocalBinder, so the service must run in this
            // process. Both this activity's handler and the shared instance get the service
            // reference here.
            mService = ((BTService.LocalBinder)rawBinder).getService();
			
			Log.e(TAG, "onServiceConnected mService= " + mService);
            mService.setActivityHandler(mHandler);
            
            
            MySingleInstance.getInstance().setmService(mService);
            
		}

		@Override
		public void onServiceDisconnected(ComponentName classname) {
			// Calls disconnect on mDevice through the service before dropping the service
			// reference.
			mService.disconnect(mDevice);
            mService = null;
		}
		
		
	};
	 
	//关闭
		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Back on key release finishes this activity and consumes the event.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}
}
