/*
 * Static helpers for device and environment queries: screen size and density conversions, tablet
 * detection, network type, phone dialing, soft-keyboard control, status-bar height, local and
 * server IP addresses, and the debuggable flag. Each method takes what it needs as arguments. Only
 * isTablet keeps state, caching its first answer in two static fields.
 */
package com.selritra.moldedtalent.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class OffcnDeviceUtil {

	/**
	 * Set after the first isTablet call. From then on sIsTabletValue is returned for the rest of
	 * the process, even if the configuration changes.
	 */
	private static boolean sIsTabletChecked;
	private static boolean sIsTabletValue;

	public static boolean isTablet(Context context) {
		if (sIsTabletChecked) {
			return sIsTabletValue;
		} else {
			sIsTabletValue = _isTablet(context);
			sIsTabletChecked = true;
			return sIsTabletValue;
		}
	}

	private static boolean _isTablet(Context context) {
		// Keeps only the size bits of screenLayout, so large and xlarge screens count as tablets
		// and small and normal ones do not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	/**
	 * getRealSize includes system bars such as the navigation bar, so this value can exceed
	 * getScreenHeight.
	 */
	public static int getRealScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outPoint = new Point();
		display.getRealSize(outPoint);
		return outPoint.y;
	}

	public static float getDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = getDensity(context);
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
		// density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding as dp2px in the other direction: 100px at density 3.0 gives 33.33 + 0.5,
		// which becomes 33.
		return (int) (pxValue / scale + 0.5f);
	}
	public static boolean isSdcardReady() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState());
		return sdCardExist;
	}

	public static final int NETWORK_NONE = 0;
	public static final int  NETWORK_WIFI = 1;
	public static final int  NETWORK_MOBILE = 2;
	/**
	 * Before Lollipop, Wi-Fi is checked first and wins over mobile. From Lollipop on, the first
	 * connected Wi-Fi or mobile network in getAllNetworks order decides. Other network types, and
	 * a network gone before its info is read, are skipped.
	 */
	public static int netStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP){
			NetworkInfo mobNetInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = cm
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetInfo != null
					&& wifiNetInfo.getState() == NetworkInfo.State.CONNECTED
					&& wifiNetInfo.isAvailable()) {
				return NETWORK_WIFI;
			} else if (mobNetInfo != null
					&& mobNetInfo.getState() == NetworkInfo.State.CONNECTED
					&& mobNetInfo.isAvailable()) {
				return NETWORK_MOBILE;
			} else {
				return NETWORK_NONE;
			}
		}else{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no networks the loop is skipped and NETWORK_NONE is returned.
			Network[] networks = manager.getAllNetworks();
			NetworkInfo networkInfo;
			for (int i = 0; i < networks.length; i++) {
				networkInfo = manager.getNetworkInfo(networks[i]);

				if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.isAvailable()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						return NETWORK_WIFI;
					}
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						return NETWORK_MOBILE;
					}
				}
			}
			return NETWORK_NONE;
		}

	}

	public static boolean isHaveCallPhone(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony radio, and only that type returns
		// false.
		if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return false;
		} else {
			return true;
		}

	}

	public static void dialPhone(Context context, String number) {
		try {
			// ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK lets a
			// non-Activity context start it, and any failure is printed and swallowed.
			Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void callPhone(Context context, String phone) {
		try {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. Without
			// that permission startActivity throws SecurityException, which the catch below
			// swallows.
			Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startNetSetView(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		// Unlike the phone helpers, this method catches nothing, so an exception from
		// startActivity reaches the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int getKeyboardHeight(View rootView) {
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootView.getRootView().getHeight();
		// The terms reduce to rootView.getHeight() - r.bottom. With a root view 2000px tall and a
		// visible frame ending at 1200px, the keyboard height is 800.
		int keyboardHeight = screenHeight - r.bottom - (screenHeight - rootView.getHeight());
		return keyboardHeight;
	}

	public static void hideSoftKeyboard(Activity activity){
		// With no focused view nothing happens. Focus is cleared before hiding, and an EditText
		// also has its cursor hidden.
		View view = activity.getCurrentFocus();
		if (view!=null) {
			view.clearFocus();
			InputMethodManager manager= (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager!=null) {
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(view.getWindowToken(),0);
				}
			}
			if (view instanceof EditText){
				((EditText)view).setCursorVisible(false);
			}
		}
	}
	public static void hideSoftKeyboard(EditText edt) {
		// A null field does nothing. Otherwise the field's focus is cleared, the keyboard is
		// hidden only if the input method is active, and the cursor is hidden.
		if (edt!=null&&edt.getContext()!=null) {
			edt.clearFocus();
			InputMethodManager manager= (InputMethodManager) edt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (manager!=null) {
				if (manager.isActive()) {
					manager.hideSoftInputFromWindow(edt.getWindowToken(),0);
				}
			}
			edt.setCursorVisible(false);
		}
	}

	/**
	 * Hides the keyboard opened for the given field; focus and cursor are left as they are.
	 */
	public static void hideSoftKeyboard(Context context, EditText edt) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyboard(View view) {
		// Focus is requested before showSoftInput, which needs a focused view. If there is no
		// InputMethodManager, nothing happens.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (imm != null) {
			view.requestFocus();
			if (view instanceof EditText){
				((EditText)view).setCursorVisible(true);
			}
			imm.showSoftInput(view, 0);
		}
	}

	public static int getStatusHeight(Context context) {
		int statusHeight = 0;
		try {
			// Reads the status_bar_height resource id from the platform's internal dimension class
			// by reflection and converts it to pixels. Any failure is printed and 0 is returned.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}


	public static String getLocalIpAddress(){
		String iPAddress = "";
		try {
			for (Enumeration<NetworkInterface> mEnumeration = NetworkInterface.getNetworkInterfaces();
				 mEnumeration.hasMoreElements();) {
				NetworkInterface intf = mEnumeration.nextElement();
				for (Enumeration<InetAddress> enumIPAddr = intf.getInetAddresses();
					 enumIPAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIPAddr.nextElement();
					// Returns the first address, IPv4 or IPv6, that is neither loopback nor
					// link-local, in interface enumeration order. If there is none, or on
					// SocketException, the empty string is returned.
					if (inetAddress.isLoopbackAddress() || inetAddress.isLinkLocalAddress()) {
						continue;
					} else {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		}
		return iPAddress;

	}

	/**
	 * Resolves the URL's host by DNS, which blocks the calling thread. An empty URL or a failed
	 * lookup yields "no server_ip".
	 */
	public static String getInetAddress(String url) {
		if (TextUtils.isEmpty(url)) {
			return "no server_ip";
		}
		String strInetAddress = "";
		Uri u = Uri.parse(url);
		String hostName = u.getHost();
		try {
			strInetAddress = InetAddress.getByName(hostName).getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			// The assignment in the try never completed, so strInetAddress is still empty here and
			// the fallback is set.
			if (TextUtils.isEmpty(strInetAddress)) {
				strInetAddress = "no server_ip";
			} else {
				return strInetAddress;
			}
		}
		if (TextUtils.isEmpty(strInetAddress)) {
			strInetAddress = "no server_ip";
		}
		return strInetAddress;
	}

	public static boolean isApkInDebug(Context context) {
		try {
			ApplicationInfo info = context.getApplicationInfo();
			// FLAG_DEBUGGABLE reflects android:debuggable, which debug builds set. Any exception
			// is treated as not debuggable.
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}
}
