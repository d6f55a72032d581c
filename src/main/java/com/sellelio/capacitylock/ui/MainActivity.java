/*
 * Main screen of a parking-lock app that drives a lock over classic Bluetooth and settles its use
 * through an HTTP call. Login and lock-binding state come from the "log_info" SharedPreferences,
 * and every button checks that state before acting. Tapping config starts a worker thread. That
 * thread pairs with or connects to the stored MAC, shows a waiting popup through mHandler, and
 * sends a command string. ReadThread then gathers the lock's GB2312 replies into smsg and signals
 * handler on the main thread, which saves the reply and can raise a warning popup. Connection
 * state is the socket field itself: null means not connected.
 */
package com.sellelio.capacitylock.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.PaintDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.sellelio.capacitylock.util.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * open and close send lock commands over the socket, and config toggles the Bluetooth
	 * connection.
	 */
	ImageButton open, close, config;
	private LinearLayout id_unlock, id_parking_space_state, id_car_space_reservation, id_personal_center;
	private LinearLayout id_parent;
	// 弹框丢失
	public static final int dis_popwindow = 0x001;
	/**
	 * The single adapter used for enabling, bonding and connecting, and disabled in onDestroy only
	 * if this screen switched it on.
	 */
	private BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
	/**
	 * The standard Serial Port Profile UUID, passed to createRfcommSocketToServiceRecord in both
	 * connect paths.
	 */
	private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";

	/**
	 * Set either by connectOrBond from the bonded set or by the bond-state receiver. Its name
	 * feeds the title, and the disconnect receiver compares against it.
	 */
	BluetoothDevice device = null;
	/**
	 * Null whenever no link is up. sendString, the config toggle, connect and the disconnect
	 * receiver all branch on this.
	 */
	BluetoothSocket socket = null;
	private TextView id_blue_connect_state, id_login;
	private PopupWindow pop, wpop;
	private static final int REQUEST_CONNECT_DEVICE = 0x1;

	MenuItem item;
	// 更新标题
	public static final int update_title = 0x002;
	// 蓝牙连接状态断开
	public static final int connect_break = 0x004;

	/**
	 * Runs on the main thread. connect and connectOrBond run on a worker thread, so every UI
	 * change they need is posted here by message code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case update_title:
					// Reached only after socket.connect succeeded, so device is set and the hint
					// popup is the one show_pop opened.
					id_blue_connect_state.setText("车位联盟（" + device.getName() + "）");
					pop.dismiss();
					break;
				case show_pop:
					// Dims the activity to 70% while the connect hint is up. The popup's dismiss
					// listener restores alpha to 1.
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					// 设置透明度
					lp.alpha = 0.7f;
					getWindow().setAttributes(lp);
					pop.showAtLocation(id_parent, Gravity.CENTER, 0, 0);
					break;
				case connect_break:
					// Sent when the RFCOMM connect throws. It resets the title and closes the
					// waiting popup, which would otherwise stay up.
					id_blue_connect_state.setText("车位联盟(未连接)");
					pop.dismiss();
					Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	protected static final int REQUEST_ENABLE = 0x00;
	/**
	 * Declared after mHandler but still usable as a case label there, because it is a compile-time
	 * constant.
	 */
	public static final int show_pop = 0x003;

	/**
	 * initView must run before checkIsLogin, because id_login is only found in initView. The sound
	 * loaded here is the first in the pool, so it gets sample ID 1, the ID sendString plays.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lock_ui);
		initView();
		checkIsLogin();
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.ativando, 1);
		mQueue = Volley.newRequestQueue(this);
		// Unregistered in onDestroy. connectOrBond registers the same receiver again for
		// bond-state changes.
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
	}

	/**
	 * Login counts only when "log_cache" equals "allow". Then the label shows as logged in and
	 * stops taking clicks; a missing key reads as "" and leaves it clickable.
	 */
	private void checkIsLogin() {
		SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
		String logInfo = share.getString("log_cache", "");
		if ("allow".equals(logInfo)) {
			id_login.setText("已登陆");
			id_login.setClickable(false);
		} else {
			id_login.setText("登陆");
			id_login.setClickable(true);
		}
	}

	/**
	 * Re-reads the preferences on every return so changes made by LoginActivity or other screens
	 * show up. Unlike initView, this has no else branch, so a cleared name or MAC leaves
	 * id_unlock's visibility as it was.
	 */
	protected void onResume() {
		super.onResume();
		SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
		String logInfo = share.getString("log_cache", "");
		String lock_name = share.getString("lock_name", "");
		String lock_mac = share.getString("lock_mac", "");
		String lock_bind_state = share.getString("lock_bind_state", "");
		Log.e("TAG", lock_bind_state + "");
		if (TextUtils.isEmpty(lock_name) == false && TextUtils.isEmpty(lock_mac) == false) {
			id_unlock.setVisibility(View.VISIBLE);
			if (lock_bind_state.equals("yes")) {
				id_unlock.setVisibility(View.GONE);
			}
		}
		Log.e("TAG", "logoInfo:" + logInfo);
		if ("allow".equals(logInfo)) {
			id_login.setText("已登陆");
			id_login.setClickable(false);
		} else {
			id_login.setText("登陆");
			id_login.setClickable(true);
		}
	}

	/**
	 * Both popups are built first, so the handlers can show them at any later point. A failed
	 * network check only warns and does not stop setup.
	 */
	private void initView() {
		if (!checkIsConnectWeb()) {
			Toast.makeText(getApplicationContext(), "网络状况可能出现了一点问题", Toast.LENGTH_LONG).show();
		}
		showwarningPopwindow();
		showConnectHintPopwindow();
		open = findViewById(R.id.open);
		close = findViewById(R.id.close);
		config = findViewById(R.id.config);
		id_login = findViewById(R.id.id_login);
		id_unlock = findViewById(R.id.id_unlock);
		id_blue_connect_state = findViewById(R.id.id_blue_connect_state);
		id_parent = findViewById(R.id.id_parent);
		id_parking_space_state = findViewById(R.id.id_parking_space_state);
		id_car_space_reservation = findViewById(R.id.id_car_space_reservation);
		id_personal_center = findViewById(R.id.id_personal_center);
		id_unlock.setOnClickListener(this);
		open.setOnClickListener(this);
		close.setOnClickListener(this);
		config.setOnClickListener(this);
		id_login.setOnClickListener(this);
		id_parking_space_state.setOnClickListener(this);
		id_car_space_reservation.setOnClickListener(this);
		id_personal_center.setOnClickListener(this);
		id_login.setOnClickListener(this);
		SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
		// These fields are shared with onClick and connectOrBond: lock_name is appended to every
		// command and lock_mac picks the device.
		lock_name = share.getString("lock_name", "");
		lock_mac = share.getString("lock_mac", "");
		lock_bind_state = share.getString("lock_bind_state", "");
		Log.e("TAG", lock_bind_state + "123123");
		// id_unlock shows only when a name and MAC are stored and the bind state is not "yes". For
		// example, name "A", a MAC and state "no" give VISIBLE; state "yes" gives GONE; an empty
		// name gives GONE.
		if (TextUtils.isEmpty(lock_name) == false && TextUtils.isEmpty(lock_mac) == false) {
			id_unlock.setVisibility(View.VISIBLE);
			if (lock_bind_state.equals("yes")) {
				id_unlock.setVisibility(View.GONE);
			}
		} else {
			id_unlock.setVisibility(View.GONE);
		}
	}

	// 关闭程序掉用处理部分
	protected void onDestroy() {
		// Closing the socket makes the blocked stream calls in ReadThread throw, which ends that
		// thread. The loop also stops once isDestroyed is true.
		super.onDestroy();
		if (socket != null)
			// 关闭连接socket
			try {
				socket.close();
			} catch (IOException e) {
			}
		unregisterReceiver(mReceiver);
		soundPool.release();
		// 只关闭本界面打开的蓝牙
		if (bTurnedOn)
			bluetooth.disable();
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.id_login:
				intent.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.open:
				// The command is a fixed prefix plus lock_name, encoded by sendString. With no
				// socket, sendString only shows a toast, and its result is ignored here.
				sendString("Azylm" + lock_name);
				break;
			case R.id.close:
				sendString("azylm" + lock_name);
				break;
			case R.id.config:
				// Acts as a toggle. A live socket is closed, and the reply buffer is cleared so an
				// old reply is not reused. Otherwise a connect is started off the main thread,
				// because socket.connect blocks.
				if (checkWhetherLogin()) {
					if (socket != null) {
						disconnect();
						smsg = "";
					} else {
						// Read again here so a lock bound since onCreate is used without
						// restarting the screen.
						SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
						lock_name = share.getString("lock_name", "");
						lock_mac = share.getString("lock_mac", "");
						Log.e("TAG", lock_name + "mac和蓝牙名字" + lock_mac);
						if (TextUtils.isEmpty(lock_name) == false && TextUtils.isEmpty(lock_mac) == false) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									connect();
								}
							}).start();
						} else {
							Toast.makeText(getApplicationContext(),
									"您还未绑定一个地锁", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.id_unlock:
				showdialog();
				break;
			case R.id.id_parking_space_state:
				// The three feature cards share one gate: any "log_cache" value other than
				// "allow", including absent, just shows the login toast.
				SharedPreferences share3 = getSharedPreferences("log_info", Context.MODE_PRIVATE);
				String logInfo5 = share3.getString("log_cache", "");
				if (!"allow".equals(logInfo5)) {
					Toast.makeText(getApplicationContext(),
							"您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(getApplicationContext(), FunctionIntroduceActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open, R.anim.activity_bd);
				}
				break;
			case R.id.id_car_space_reservation:
				SharedPreferences share2 = getSharedPreferences("log_info", Context.MODE_PRIVATE);
				String logInfo = share2.getString("log_cache", "");

				if (!"allow".equals(logInfo)) {
					Toast.makeText(getApplicationContext(),
							"您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(getApplicationContext(), CarSpaceReservationActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open, R.anim.activity_bd);
				}
				break;
			case R.id.id_personal_center:
				SharedPreferences share4 = getSharedPreferences("log_info", Context.MODE_PRIVATE);
				String logInfo3 = share4.getString("log_cache", "");
				Log.e("TAG", "logoInfo:" + logInfo3);

				if (!"allow".equals(logInfo3)) {
					Toast.makeText(getApplicationContext(),
							"您还未登录，请先登录", Toast.LENGTH_SHORT).show();
				} else {
					intent.setClass(getApplicationContext(), PersonalCenterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_open, R.anim.activity_bd);
				}
				break;
		}
	}

	/**
	 * Gives the same "allow" test as the feature cards, used by the config toggle.
	 */
	private boolean checkWhetherLogin() {
		SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
		String logInfo3 = share.getString("log_cache", "");
		Log.e("TAG", "logoInfo:" + logInfo3);

		if ("allow".equals(logInfo3)) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void connect() {
		// 若果点击打开蓝牙，点击连接，则打开蓝牙
		if (!bluetooth.isEnabled()) {
			bluetooth.enable();
			bTurnedOn = true;
		} else if (socket == null) {
			// A Message, not a direct view call, because this runs on the worker thread started
			// from onClick.
			Message message = new Message();
			message.what = show_pop;
			mHandler.sendMessage(message);
			connectOrBond(lock_mac);
		} else {
			disconnect();
		}
	}

	/**
	 * 显示弹框
	 */
	private void showConnectHintPopwindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.connet_hint,
				null, false);
		// 创建PopupWindow实例
		pop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setAnimationStyle(R.style.First_Animation);
		pop.setBackgroundDrawable(new PaintDrawable());
		// pop窗口关闭时恢复背景透明度
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * 危险操作的弹框
	 */
	private void showwarningPopwindow() {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.warning_hint,
				null, false);
		// 创建PopupWindow实例
		wpop = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		wpop.setAnimationStyle(R.style.First_Animation);
		wpop.setBackgroundDrawable(new PaintDrawable());
		// pop窗口关闭时恢复背景透明度
		wpop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * smsg is written by ReadThread and read by handler. bThread records whether a reader thread
	 * is alive, and bRun is the flag the reader's spin loop waits on.
	 */
	String smsg = "";
	boolean bRun = true;
	boolean bThread = false;
	boolean bTurnedOn = false;
	private InputStream is;
	private SoundPool soundPool;

	// 向地锁发送指令
	public boolean sendString(String str) {
		OutputStream os;
		if (socket == null) {
			Toast.makeText(this, "蓝牙未连接", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (str == null) {
			Toast.makeText(this, "蓝牙未连接", Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			os = socket.getOutputStream();
			// GB2312 matches the charset ReadThread uses to decode replies.
			byte[] bos = str.getBytes("GB2312");
			os.write(bos);
			// 播放蓝牙声音
			soundPool.play(1, 1, 1, 0, 0, 1);
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	// 断开蓝牙
	public void disconnect() {
		// All callers shown check that socket is non-null first. The socket is cleared only if
		// close returns normally.
		id_blue_connect_state.setText("车位联盟(未连接)");
		try {
			socket.close();
			socket = null;
		} catch (IOException e) {
		}
	}

	// 设置配对
	void connectOrBond(String address) {
		// A device is used directly only if its MAC is already in the bonded set. Otherwise
		// bonding starts, and mReceiver finishes the connection when bonding completes.
		Set<BluetoothDevice> pairedDevices = bluetooth.getBondedDevices();
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice d : pairedDevices) { // 遍历设备
				if (d.getAddress().equals(address)) { // 如果查询到设备MAC地址与指定的MAC地址相符的话
					device = bluetooth.getRemoteDevice(address);
				}
			}
		}
		if (device != null) {
			try {
				// 连接socket
				socket = device
						.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
				// Blocks until the link is up or fails, which is why the whole method runs off the
				// main thread.
				socket.connect();
				is = socket.getInputStream(); // 得到蓝牙数据输入流
				// Keeps a single reader thread: a new one starts only after the old one has exited
				// and cleared bThread. Otherwise bRun is set so a waiting reader carries on.
				if (!bThread)// 如果bThread为假，就启动线程ReadThread
				{
					new Thread(ReadThread).start();
					bThread = true;
				} else {
					bRun = true;
				}
				// The first command after connecting uses its own prefix plus lock_name. Any reply
				// reaches handler through ReadThread.
				sendString("ezylm" + lock_name);
				Message message = new Message();
				message.what = update_title;
				mHandler.sendMessage(message);
			} catch (IOException e) {
				// 连接失败：丢弃未连上的socket，关闭等待弹框
				try {
					socket.close();
				} catch (Exception e1) {
				}
				socket = null;
				mHandler.sendEmptyMessage(connect_break);
			}
		} else {
			// Bond-state changes go to the same receiver as disconnects. onReceive tells them
			// apart by action.
			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_BOND_STATE_CHANGED);// 注册一个广播，重点是filter的action类型，这点一定要注意
			registerReceiver(mReceiver, filter);
			// Discovery is cancelled before createBond.
			bluetooth.cancelDiscovery();
			BluetoothDevice btDev = bluetooth.getRemoteDevice(address);
			btDev.createBond();
		}

	}

	/**
	 * Handles two broadcasts. An ACL disconnect of the connected lock triggers disconnect; a bond
	 * state of BOND_BONDED starts a fresh RFCOMM connection to that device.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				// 只处理已连接地锁的断开
				if (socket != null && device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)))
					disconnect();
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
					&& intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, 0) == BluetoothDevice.BOND_BONDED) {
				// 绑定成功后直接连接设备
				Toast.makeText(MainActivity.this, "异常",
						Toast.LENGTH_LONG).show();
				// The device is rebuilt from the broadcast's address, so sendString and the
				// disconnect check later refer to the newly bonded device.
				BluetoothDevice newDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 得到蓝牙设备句柄
				device = bluetooth.getRemoteDevice(newDevice
						.getAddress());
				// connect会一直等待，直到连接成功才往下走，所以在新线程里连接
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							socket = device
									.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
							socket.connect();
							is = socket.getInputStream(); // 得到蓝牙数据输入流
							if (!bThread) {
								new Thread(ReadThread).start();
								bThread = true;
							} else {
								bRun = true;
							}
							// Same handshake as connectOrBond. This path sends no update_title, so
							// the title and hint popup are not updated from here.
							sendString("ezylm" + lock_name);
						} catch (final IOException e) {
							try {
								socket.close();
							} catch (Exception e1) {
							}
							socket = null;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(MainActivity.this, "异常" + e,
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}).start();
			}
		}
	};

	/**
	 * 往服务器发送请求
	 */
	private RequestQueue mQueue;
	/**
	 * Filled from preferences in initView and refreshed on the config tap. lock_name is appended
	 * to every command string.
	 */
	private String lock_name;
	private String lock_mac;
	private String lock_bind_state;

	/**
	 * 用于读取蓝牙数据的线程
	 */
	Runnable ReadThread = new Runnable() {
		public void run() {
			int num = 0;
			byte[] buffer = new byte[2048];
			bRun = true;
			// 接收线程，界面销毁后结束
			while (!isDestroyed()) {
				try {
					while (is.available() != 0) {
						// Reset per burst, so handler sees only the latest reply, not a growing
						// log.
						smsg = ""; // 每次回复重新收集
						do {
							num = is.read(buffer); // 读入数据
							String mm = new String(buffer, 0, num, "GB2312");
							smsg += mm; // 写入接收缓存
						} while (is.available() != 0); // 保证数据完全输出
						// Waits 500 ms before notifying. Bytes that arrive during the wait are
						// read on the next pass, which resets smsg again.
						Thread.sleep(500);
						handler.sendMessage(handler.obtainMessage()); // 利用它通知主线程
					}

					// Holds the reader here while bRun is false. The connect paths set it back to
					// true.
					while (!bRun) {

					}
				} catch (Exception e) {
					// 连接已断开：结束线程，下次连接时重新启动
					bThread = false;
					return;
				}
			}
		}
	};

	/**
	 * Runs on the main thread for every burst. It saves the latest reply under the "smsg"
	 * preference key before checking it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SharedPreferences share2 = getSharedPreferences("log_info",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share2.edit();
			edit.putString("smsg", smsg);
			edit.commit();
			// 车位锁收回的标志字母，车位锁上升，收回均有返回标志
			if (smsg.contains("e")) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// 设置透明度
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);
				wpop.showAtLocation(id_parent, Gravity.CENTER, 0, 0);
			}
			Log.e("MESS", smsg);
		}
	};
	private AlertDialog.Builder builder;

	/**
	 * 显示是否结束占用锁地锁弹框
	 */
	private void showdialog() {
		// 先得到构造器
		builder = new AlertDialog.Builder(this);
		// 设置提示的内容
		builder.setMessage("结算？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@SuppressLint("NewApi")
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences share = getSharedPreferences("log_info", Context.MODE_PRIVATE);
				String username = share.getString("userid", "");
				StringRequest stringRequest = new StringRequest(Request.Method.GET,
						Constants.web_url + "/CarLock/lock/cancel?userid=" + username,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (response
										.contains("0001")) {
									SharedPreferences share = getSharedPreferences("log_info",
											Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = share.edit();
									edit.putString("lock_mac", "");
									edit.putString("lock_name", "");
									edit.commit();
									Toast.makeText(
											getApplicationContext(),
											"结算成功,感谢使用", Toast.LENGTH_SHORT)
											.show();
									// 前段处理设置成结算后立即
									id_unlock
											.setVisibility(View.GONE);
								} else if (response
										.contains("0002")) {
									Toast.makeText(
											getApplicationContext(),
											"结算失败", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								getApplicationContext(),
								"结算失败",
								Toast.LENGTH_SHORT).show();
					}
				});
				// Volley delivers onResponse and onErrorResponse on the main thread, so the views
				// can be touched there directly.
				mQueue.add(stringRequest);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// 参数都设置完成了，创建并显示出来
		builder.setCancelable(false);
		builder.create().show();
	}
}
