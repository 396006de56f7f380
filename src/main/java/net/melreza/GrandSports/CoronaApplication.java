package net.melreza.GrandSports;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.melreza.GrandSports.ble.BluetoothLeService;
import net.melreza.GrandSports.methods.disconnectDevice;
import net.melreza.GrandSports.methods.hideDeviceList;
import net.melreza.GrandSports.methods.readMapData;
import net.melreza.GrandSports.methods.readString;
import net.melreza.GrandSports.methods.setISConnectHeartWear;
import net.melreza.GrandSports.methods.setIsBLE;
import net.melreza.GrandSports.methods.setIsConnectingRef;
import net.melreza.GrandSports.methods.setIsDisConnectingRef;
import net.melreza.GrandSports.methods.setReadHeartFromWearRef;
import net.melreza.GrandSports.methods.setReadMapDataRef;
import net.melreza.GrandSports.methods.setReadStringRef;
import net.melreza.GrandSports.methods.showDeviceList;
import net.melreza.GrandSports.methods.showMap;
import net.melreza.GrandSports.methods.speakString;

/**
 * Application that connects Bluetooth (classic or BLE) devices with the
 * Corona Lua runtime through a {@link CoronaRuntimeListener}.
 */
public class CoronaApplication extends Application {
	private final String LIST_NAME = "NAME";
	private final String LIST_UUID = "UUID";
	public static CoronaApplication app;
	static CoronaRuntime runtimeObj;
	public int setIsConnectingRef;
	public int setIsDisConnectingRef;
	public int readStringRef;
	public int readHeartFromWearRef;
	public int readMapDataRef;

	public String receivedStr = "";
	public String prevReadedMsg = "";
	public String mapData = "";

	Intent startIntent = null;
	private BluetoothGattCharacteristic mNotifyCharacteristic;

	private BluetoothGattCharacteristic writeCharacteristic;
	private BluetoothLeService mBluetoothLeService;
	boolean isBLE = false;
	public boolean isConnectHeartWear = false;
	boolean isBaidu = true;
	private boolean mConnected = false;
	private ServiceConnection mServiceConnection = null;

	private String mDeviceName;
	private String mDeviceAddress;

	private static final String VENDOR_SERVICE_UUID = "0000fff0";
	private static final String VENDOR_TX_CHAR_UUID = "0000fff1";
	private static final String VENDOR_RX_CHAR_UUID = "0000fff2";

	private static final String WEARHEART_SERVICE_UUID = "0000180d";
	private static final String WEARHEART_TX_CHAR_UUID = "00002a37";

	private static final boolean D = true;
	private static final String TAG = "THINBTCLIENT";
	private static final UUID BT_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB"); // Serial Port Profile UUID
	public static final String EXTRAS_DEVICE_NAME = "DEVICE_NAME";
	public static final String EXTRAS_DEVICE_ADDRESS = "DEVICE_ADDRESS";

	private static String address = "XX:XX:XX:XX:XX:XX";
	public String deviceBLEAddress;

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		// address is static, so this assignment is shared across instances. Setup starts
		// immediately, so isBLE must already be set before this is called.
		this.address = address;
		if (isBLE) {
			setupBLE();
		} else {
			setupBluetooth();
		}
	}

	/*
	 * Fired when application is created. This is where the runtime event
	 * handler is registered which will fire when the Corona runtime is created.
	 * 
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public void onCreate() {
		// Register the Corona runtime listener which will get notified of
		// runtime events.
		CoronaEnvironment.addRuntimeListener(new CoronaRuntimeEventHandler());

		// Keep a static reference to the application object.
		app = this;
	}

	/*
	 * BLE setup
	 */
	// Starts and binds the BLE service, then connects to the stored address.

	public void setupBLE() {
		Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		startService(gattServiceIntent);
		// The receiver is registered before binding so that the broadcasts following the automatic
		// connect in onServiceConnected are received.
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());

		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName componentName,
					IBinder service) {
				mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
						.getService();
				if (!mBluetoothLeService.initialize()) {
					Log.e(TAG, "Unable to initialize Bluetooth");
				}
				// Automatically connects to the device upon successful start-up
				// initialization.
				mBluetoothLeService.connect(address);

			}

			@Override
			public void onServiceDisconnected(ComponentName componentName) {
				mBluetoothLeService = null;
			}

		};
		Intent serviceIntent = new Intent(this, BluetoothLeService.class);
		bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);

	}

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device. This can be a
	// result of read
	// or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// These action strings must match the ones added in makeGattUpdateIntentFilter, or the
			// events will never arrive.
			if ("net.melreza.voeil.le.ACTION_GATT_CONNECTED".equals(action)) {
				mConnected = true;
				setIsConnecting();
			} else if ("net.melreza.voeil.le.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				mConnected = false;
				setIsDisConnecting();
			} else if ("net.melreza.voeil.le.ACTION_GATT_SERVICES_DISCOVERED"
					.equals(action)) {
				// Pick up the notification and write characteristics.
				displayGattServices(mBluetoothLeService.getSupportedGattServices());

			} else if ("net.melreza.voeil.le.ACTION_DATA_AVAILABLE".equals(action)) {
			}
		}
	};

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("net.melreza.voeil.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("net.melreza.voeil.le.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("net.melreza.voeil.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("net.melreza.voeil.le.ACTION_DATA_AVAILABLE");
		return intentFilter;
	}

	// Iterates through the vendor and heart rate services, enables
	// notifications and remembers the write characteristic.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void displayGattServices(List<BluetoothGattService> gattServices) {
		// With a null list, notifications stay off and writeCharacteristic keeps its previous
		// value.
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {

			String uuid = gattService.getUuid().toString();
			// The comparison uses only the 8-character prefix of the lowercase UUID string, which
			// is the first 32 bits of the 128-bit UUID.
			if (uuid.startsWith(VENDOR_SERVICE_UUID)
					|| uuid.startsWith(WEARHEART_SERVICE_UUID)) {

				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();

				// Heart rate notifications are enabled only if isConnectHeartWear was set before
				// service discovery.
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.startsWith(VENDOR_TX_CHAR_UUID)) {
						mBluetoothLeService.setCharacteristicNotification(
								gattCharacteristic, true);
					} else if (uuid.startsWith(VENDOR_RX_CHAR_UUID)) {
						// speakString writes through this characteristic. Until discovery sets it,
						// BLE writes are skipped without notice.
						writeCharacteristic = gattCharacteristic;

					} else if (uuid.startsWith(WEARHEART_TX_CHAR_UUID)
							&& isConnectHeartWear) {
						mBluetoothLeService.setCharacteristicNotification(
								gattCharacteristic, true);

					}
				}
			}
		}

	}

	public int deviceType = -1;

	public CoronaApplication() {
		super();

	}

	// START OF BLUETOOTH INFORMATION *********

	boolean isConnected = false;

	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothSocket btSocket = null;
	private InputStream inStream = null;
	private OutputStream outStream = null;

	long lastSpeak = 0;
	long lastRead = 0;
	long lastEvent = 0;
	String lastSpeakString = "4000000040";

	// setup Bluetooth connection
	private void setupBluetooth() {

		// A null or empty address leaves the socket and isConnected untouched.
		if (address == null || address.equals("")) {
			return;
		}
		isConnected = false;

		// disconnectDevice clears mBluetoothAdapter, so it is fetched again here.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);

		try {
			btSocket = device.createRfcommSocketToServiceRecord(BT_UUID);
		} catch (IOException e1) {
			return;
		}

		// cancel device discovery to speed up spp connection
		mBluetoothAdapter.cancelDiscovery();

		try {
			// A failed connect closes the socket and ends the setup, so Lua hears of no connection.
			btSocket.connect();
		} catch (IOException e1) {
			try {
				btSocket.close();
			} catch (IOException e2) {

			}
			return;
		}

		// setup input and output streams
		try {
			inStream = btSocket.getInputStream();
			outStream = btSocket.getOutputStream();
		} catch (IOException e1) {
			inStream = null;
			outStream = null;
		}
		if (inStream != null) {
			setIsConnecting();
			// create runnable to continuously read in the background

			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						setIsDisConnecting();
					}
				}
			};
			// disconnectDevice sets btSocket to null, so the loop watches its own socket.
			final BluetoothSocket socket = btSocket;

			// The reader thread polls available() and reads only when bytes are waiting. It keeps
			// looping until the socket reports it is disconnected or an IOException occurs.
			final Thread reader = new Thread(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				public void run() {

					byte[] buffer = new byte[1024]; // buffer store
					// Keep listening to the InputStream while connected
					while (socket.isConnected()) {
						// 1. get available
						int bytes = 0;
						try {
							bytes = inStream.available();
						} catch (Exception exx) {
							disconnectSocket();
							break;
						}
						try {
							if (bytes != 0) {

								// A read may return fewer than 1024 bytes, so only that count is
								// converted. A return of -1 converts to "".
								bytes = inStream.read(buffer, 0, buffer.length);

								String recvString = getStringFromHexBytes(
										buffer, bytes);
								readString(recvString);

							}
						} catch (IOException e) {
							disconnectSocket();
							e.printStackTrace();
							break;
						}
					}

					// Message 1 is posted to handler when the read loop exits.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			});

			reader.start();
		}
	}

	public void readString(final String msg) {
		Log.e("RRRRRR:", "RRRRRR:" + msg);
		receivedStr = msg;
		// runtimeObj is set in onLoaded, so this method must not run before the runtime has
		// loaded.
		final LuaState luaState = runtimeObj.getLuaState();

		// Queue a task on the Lua thread that calls the Lua read listener.
		CoronaRuntimeTaskDispatcher coronaTaskDispatcher = new CoronaRuntimeTaskDispatcher(
				luaState);
		// The work hops to the UI thread, and from there the dispatcher runs the task on the Lua
		// thread. This allows callers on any thread, such as the socket reader.
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaRuntimeTask myTask = new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						try {

							// The ref fields hold Lua registry references to listener functions.
							// The registry lookup pushes the function, and call then pops it
							// together with its arguments.
							LuaState L = runtime.getLuaState();

							L.rawGet(LuaState.REGISTRYINDEX, readStringRef);
							L.pushString(msg);
							L.call(1, 0);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				coronaTaskDispatcher.send(myTask);
			}
		});
		// prevReadedMsg is reset after every dispatched message.
		prevReadedMsg = "";
	}

	public void updateWithHRMData(final int heart) {
		final LuaState luaState = runtimeObj.getLuaState();

		// Queue a task on the Lua thread that calls the Lua heart rate listener.
		CoronaRuntimeTaskDispatcher coronaTaskDispatcher = new CoronaRuntimeTaskDispatcher(
				luaState);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaRuntimeTask myTask = new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						try {

							LuaState L = runtime.getLuaState();

							L.rawGet(LuaState.REGISTRYINDEX, readHeartFromWearRef);
							// The heart rate is passed to Lua as a decimal string.
							L.pushString(String.valueOf(heart));
							L.call(1, 0);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				coronaTaskDispatcher.send(myTask);
			}
		});
	}

	public void disconnectSocket() {
		if (inStream != null) {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (outStream != null) {
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (btSocket != null) {
			try {
				btSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Messages must be hex strings, two characters per byte, when the classic socket is used.
	 */
	public void speakString(String message) {
		if (!isConnected) {
			return;
		}
		try {
			// Empty messages are not sent and do not update lastSpeak, so they do not delay the
			// keep-alive resend.
			if (!message.equalsIgnoreCase("")) {
				Log.e("app", "SSSSSS:" + message);
				if (isBLE) {
					if (writeCharacteristic != null) {
						// Write the value to the receiving device
						mBluetoothLeService.writeCharacteristic(
								writeCharacteristic, message);
					}
				} else {
					outStream.write(hexStringToByteArray(message));
				}

				// This timestamp and string drive the keep-alive resend in loopCheckBTAlive.
				lastSpeak = new Date().getTime();
				lastSpeakString = message;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isMetric = true;
	public float minSpeed = 1;
	public float maxSpeed = 16;
	public int minIncline = 0;
	public int maxIncline = 16;
	public int minResistance = 0;
	public int maxResistance = 16;

	public void setIsBLE(boolean isBLE) {
		this.isBLE = isBLE;
	}

	public void setISConnectHeartWear(boolean isConnect) {
		this.isConnectHeartWear = isConnect;
	}

	public void showDeviceList() {
		if (isBLE) {
			Intent intent = new Intent(this,
					net.melreza.GrandSports.ble.DeviceScanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
		} else {

			Intent intent = new Intent(this,
					net.melreza.GrandSports.bluetooth.DeviceListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			startActivity(intent);
		}

	}

	// The open device list (classic or BLE), or null.
	public Activity deviceList;

	public void hideDeviceList() {
		if (deviceList != null) {
			deviceList.finish();
		}
	}

	public void showMap(String isBaidu) {
		// Only "1", in any case, sets isBaidu to true.
		this.isBaidu = isBaidu.equalsIgnoreCase("1");
		Intent intent = new Intent(this, MapPlanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	/**
	 * update UI when connected
	 */

	public void setIsConnecting() {
		// A heart wear connection never sets isConnected. This means speakString and the
		// keep-alive loop stay inactive for it, and the Lua connect callback is not called.
		if (isConnectHeartWear) {
			return;
		}
		isConnected = true;
		final LuaState luaState = runtimeObj.getLuaState();

		// Queue a task on the Lua thread that calls the Lua connect listener.
		CoronaRuntimeTaskDispatcher coronaTaskDispatcher = new CoronaRuntimeTaskDispatcher(
				luaState);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaRuntimeTask myTask = new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						try {

							LuaState L = runtime.getLuaState();

							L.rawGet(LuaState.REGISTRYINDEX, setIsConnectingRef);
							L.call(0, 0);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				coronaTaskDispatcher.send(myTask);
			}
		});

		// new Handler() needs a Looper on the calling thread, which applies to every caller of
		// setIsConnecting.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				loopCheckBTAlive();
			}
		};
		// The first keep-alive check runs 5 s after connecting. Later checks reschedule themselves
		// inside loopCheckBTAlive.
		handler.postDelayed(runnable, 5000);// 间隔多少毫秒, 可自便设定

	}

	/**
	 * update UI when Disconnected
	 */

	public void setIsDisConnecting() {

		final LuaState luaState = runtimeObj.getLuaState();

		// Queue a task on the Lua thread that calls the Lua disconnect listener.
		CoronaRuntimeTaskDispatcher coronaTaskDispatcher = new CoronaRuntimeTaskDispatcher(
				luaState);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaRuntimeTask myTask = new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						try {

							LuaState L = runtime.getLuaState();

							L.rawGet(LuaState.REGISTRYINDEX, setIsDisConnectingRef);
							L.call(0, 0);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				coronaTaskDispatcher.send(myTask);
			}
		});

		// This is cleared after the Lua callback is queued, so the callback may run after
		// isConnected is already false.
		isConnected = false;
	}

	@SuppressLint("NewApi")
	public void disconnectDevice() {
		if (isBLE) {
			if (mBluetoothLeService != null)
				mBluetoothLeService.disconnect();
		} else {
			if (btSocket != null && btSocket.isConnected()) {

				try {
					btSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				btSocket = null;
				mBluetoothAdapter = null;
			}
		}
	}

	public void loopCheckBTAlive() {
		if (isConnected) {
			// The keep-alive resends lastSpeakString when more than 500 ms have passed since the
			// last write. It reschedules itself every 1000 ms and stops at the first tick after
			// isConnected becomes false.
			long current = new Date().getTime();
			// if nothing was sent for more than 500 ms, resend the last
			// message
			if (current - lastSpeak > 500) {
				speakString(lastSpeakString);
			}

			Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					loopCheckBTAlive();
				}
			};
			// The Handler uses the calling thread's Looper, so later checks run on that same
			// thread.
			handler.postDelayed(runnable, 1000);// 间隔多少毫秒, 可自便设定
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Parses each pair of characters as one byte in base 16, so "0aff" gives {0x0a, (byte)0xff}.
	 * Because len / 2 rounds down, an odd last character is ignored.
	 */
	public byte[] hexStringToByteArray(String s) {
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < data.length; i++) {
			int index = i * 2;
			int v = Integer.parseInt(s.substring(index, index + 2), 16);
			data[i] = (byte) v;
		}
		return data;
	}

	public static String byteArrayToHex(byte[] a) {
		StringBuilder sb = new StringBuilder(a.length * 2);
		// Masking with 0xff stops sign extension. Without it, (byte)0xff would format as a
		// negative int instead of "ff".
		for (byte b : a)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/**
	 * Converts the first count bytes to lowercase hex, two characters per byte. A count of zero
	 * or less returns "".
	 */
	public String getStringFromHexBytes(byte[] bs, int count) {
		String result = "";
		try {
			for (int index = 0; index < count; index++) {
				int tmpInt = bs[index] & 0xff;
				// Adding 256 forces a three-digit hex string, so dropping the first digit always
				// leaves two digits with a leading zero kept. For example, 0x0a becomes 266, then
				// "10a", then "0a"; 0xff becomes 511, then "1ff", then "ff".
				tmpInt += 256;
				result += Integer.toString(tmpInt, 16).substring(1);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public void setMapData(String mapData) {
		// app and this are the same instance once onCreate has run.
		app.mapData = mapData;

		final LuaState luaState = runtimeObj.getLuaState();

		// Queue a task on the Lua thread that calls the Lua map data listener.
		CoronaRuntimeTaskDispatcher coronaTaskDispatcher = new CoronaRuntimeTaskDispatcher(
				luaState);
		CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CoronaRuntimeTask myTask = new CoronaRuntimeTask() {
					@Override
					public void executeUsing(CoronaRuntime runtime) {
						try {

							LuaState L = runtime.getLuaState();

							L.rawGet(LuaState.REGISTRYINDEX, readMapDataRef);
							// The field is read when the task runs, not when it is queued. If
							// setMapData is called again before then, the newer value is sent.
							L.pushString(CoronaApplication.this.mapData);
							L.call(1, 0);

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				coronaTaskDispatcher.send(myTask);
			}
		});

	}

	/**
	 * This implementation of <code>CoronaRuntimeListener</code> is used to
	 * subscribe to the Corona runtime events dispatched by the method
	 * CoronaEnvironment#addRuntimeListener.
	 */
	private class CoronaRuntimeEventHandler implements CoronaRuntimeListener {
		/*
		 * Fired just before the Corona runtime fire the first frame of a Lua
		 * project file. This is where you can register/replace Java functions
		 * in the Lua environment.
		 * 
		 * @see com.ansca.corona.CoronaRuntimeListener#onLoaded(com.ansca .corona.CoronaRuntime)
		 */
		@Override
		public void onLoaded(CoronaRuntime runtime) {
			// Set the runtime
			runtimeObj = runtime;

			// Set the current Lua state
			LuaState luaState = runtime.getLuaState();

			// Register the Java functions as the Lua library "app".
			NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
					new speakString(),
					new showDeviceList(), new showMap(),
					new setReadStringRef(), new setReadHeartFromWearRef(),
					new readString(), new hideDeviceList(),
					new setIsConnectingRef(), new setIsDisConnectingRef(),
					new setReadMapDataRef(), new readMapData(), new setIsBLE(),
					new setISConnectHeartWear(), new disconnectDevice() };

			// register leaves the "app" table on the Lua stack, and pop(1) keeps the stack
			// balanced.
			luaState.register("app", luaFunctions);
			luaState.pop(1);
		}

		/*
		 * Fired after the Corona runtime has started on the first frame of a
		 * Lua project file. This is called before onResume() is called.
		 * 
		 * @see com.ansca.corona.CoronaRuntimeListener#onStarted(com.ansca.corona.CoronaRuntime)
		 */
		@Override
		public void onStarted(CoronaRuntime runtime) {
			// Get the Android Bluetooth adapter
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		/*
		 * Fired once when the Corona runtime has been resumed. This event is
		 * fired on the first frame render of a Lua file, after the onStarted
		 * event. This is also fired when switching back from an Android
		 * activity that was put on top of the Corona activity (such as a
		 * photo/email/sms intent activity).
		 * 
		 * @see
		 * com.ansca.corona.CoronaRuntimeListener#onResumed(com.ansca.corona
		 * .CoronaRuntime)
		 */
		@Override
		public void onResumed(CoronaRuntime runtime) {
		}

		/*
		 * @see
		 * com.ansca.corona.CoronaRuntimeListener#onSuspended(com.ansca.corona
		 * .CoronaRuntime)
		 */
		@Override
		public void onSuspended(CoronaRuntime runtime) {

		}

		/*
		 * Fired just before the Corona runtime terminates. The Corona runtime
		 * object is automatically disposed of right after this event is
		 * dispatched.
		 * 
		 * @see
		 * com.ansca.corona.CoronaRuntimeListener#onExiting(com.ansca.corona
		 * .CoronaRuntime )
		 */
		@Override
		public void onExiting(CoronaRuntime runtime) {
			// The service is bound only by setupBLE, which sets mServiceConnection.
			if (isBLE && mServiceConnection != null) {
				unbindService(mServiceConnection);
				mBluetoothLeService = null;
			}
		}
	}
}
