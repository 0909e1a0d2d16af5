/*
 * Static bridge between the game's native code and Android. Native code calls these static methods
 * to read memory, storage, network and version details, open store pages, web pages and an email
 * chooser, show dialogs, schedule or cancel local notifications, and place a skip button or fade
 * overlay over the game layout. Results flow back to native code through the declared native
 * methods. Shared state is limited to the advertising id, which a background thread fills in, a
 * debug flag that gates warningPush, and two overlay views that are created and removed on the UI
 * thread. On Android O and later, registerNotificationCategories must run before warningPush,
 * because warningPush posts to the "WAKE_UP" channel that it creates.
 */
package wrappers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.StatFs;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.calririx.StrongBlade.AlarmUtils;
import com.calririx.StrongBlade.R;
import com.calririx.StrongBlade.SB_Receiver;
import com.devtodev.analytics.external.analytics.DTDAnalytics;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;

public class RoE_AndroidUtils
{
    /**
     * These are JNI entry points implemented in native code. The Java overloads below forward to
     * them, filling any omitted boolean with false and any omitted int with 0.
     */
    public static native void confirmDialogCallback();
	public static native void onMemoryWarning();
    public static native void openPushNotification(String source, String category);
    public static native void nativeCallback(int nativeCallBackID, boolean value, int value2);
	public static native void nativeCallbackAd(int nativeCallBackID, boolean adAvailable, int adPlatformID);
	public static native void nativeCallbackAdInterstitial(int nativeCallBackID, boolean adAvailable, int adPlatformID);
	public static native void removeBlackout();
	public static native void setNeedNoAskGoogleAuth();


    /**
     * showDialog picks a constant by its ordinal, so reordering or inserting constants changes
     * which dialog a given native messageCase opens.
     */
    enum DialogType
    {
        CONFIRM_WINDOW,                 // only with positive answer
        DATA_DELETED_WINDOW,            // no answers
        NEED_UPDATE_ALERT,              // open google page if positive
        NEED_UPDATE_ALERT_SKIPABLE      // open google page if positive and call native code
    }

    /**
     * Set and cleared only inside UI-thread runnables, except removeFadeLayer, which is reached
     * from the animation callback. They hold the one overlay of each kind currently attached to
     * the game layout.
     */
    private static ImageButton	_skipBtn;
    private static FrameLayout	_fadeLayout;

    /**
     * For example, nativeCallback(7, true) reaches native code as (7, true, 0).
     */
    public static void nativeCallback(int nativeCallBackID, boolean value) {
        nativeCallback(nativeCallBackID, value, 0);
    }

    public static void nativeCallback(int nativeCallBackID, int value) {
        nativeCallback(nativeCallBackID, false, value);
    }

    public static void nativeCallback(int nativeCallBackID) {
        nativeCallback(nativeCallBackID, false, 0);
    }

	public static void nativeCallbackAd(int nativeCallBackID, boolean adAvailable) {
		nativeCallbackAd(nativeCallBackID, adAvailable, 0);
    }

    public static void nativeCallbackAd(int nativeCallBackID) {
		nativeCallbackAd(nativeCallBackID, false, 0);
    }
    
    public static void nativeCallbackAdInterstitial(int nativeCallBackID, boolean adAvailable) {
		nativeCallbackAdInterstitial(nativeCallBackID, adAvailable, 0);
    }

    public static void nativeCallbackAdInterstitial(int nativeCallBackID) {
		nativeCallbackAdInterstitial(nativeCallBackID, false, 0);
    }
    
	/**
	 * Only the six levels listed reach onMemoryWarning. Any other level passed in, such as
	 * TRIM_MEMORY_UI_HIDDEN, matches no case and native code is not notified.
	 */
	public static void onTrimMemory(int level) {

		RoE_AndroidUtils.getFreeMemory();

		// every known trim level is reported to native code
		switch (level) {
		case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
			onMemoryWarning();
			break;

		case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
			onMemoryWarning();
			break;

		case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
			onMemoryWarning();
			break;

		case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
			onMemoryWarning();
			break;

		case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
			onMemoryWarning();
			break;

		case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
			onMemoryWarning();
			break;
		}
	}
	
	/**
	 * Total device RAM in whole megabytes, taken from ActivityManager rather than the Java heap.
	 */
	public static float getPhysicalMemory() {
		ActivityManager act = (ActivityManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		act.getMemoryInfo(memoryInfo);
		
		// The division is done on longs before widening to float, so the fraction is dropped:
		// 3,221,225,472 bytes gives exactly 3072.0.
		return memoryInfo.totalMem / 1048576L;
	}

	/**
	 * Java heap currently in use, computed as allocated heap minus its free part. For example, 64
	 * MB total with 16 MB free returns 48.
	 */
	public static float getUsedMemory() {
		Runtime runtime = Runtime.getRuntime();
		long usedMemInMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
		return usedMemInMB;
	}

	/**
	 * Upper limit the Java heap may grow to, in whole megabytes.
	 */
	public static float getMaxMemory() {
		Runtime runtime = Runtime.getRuntime();
		long maxHeapSizeInMB = runtime.maxMemory() / 1048576L;
		return maxHeapSizeInMB;
	}

	/**
	 * RAM the system reports as available to apps, truncated to whole megabytes.
	 */
	public static float getFreeMemory() {
		ActivityManager act = (ActivityManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		act.getMemoryInfo(memoryInfo);
		
		long freeSpace = memoryInfo.availMem / 1048576L;
		return freeSpace;
	}

	public static float getFreeSpaceInMB() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		
		// The block product is divided as a long, so the result is whole megabytes. For example,
		// 100,000 blocks of 4096 bytes is 409,600,000 bytes, which gives 390 rather than 390.6.
		float freeSpaceInMB = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1048576L;
		
		return freeSpaceInMB;
	}
	
	public static String getLocale() {
		return Cocos2dxHelper.getCurrentLanguage(); 
	}

	public static String deviceName() {
		return Cocos2dxHelper.getDeviceModel();
	}
	
	public static String getBuildShortVersion() {
		return Cocos2dxHelper.getVersion();
	}
	
	/**
	 * Returns 0 when the package lookup throws, so callers cannot tell a failure apart from
	 * version code 0.
	 */
	public static int getBuildVersion() {
		int version = 0;
		try {
			Context context = AppActivity.getContext();
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) { }
		
		return version;
	}

	/**
	 * Sends the message as a text attachment rather than in the body. The subject carries the
	 * short version and the current advertising id, which is empty until initialGetGAID's thread
	 * has finished.
	 */
	public static void sendFeedbackEmail(String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@helpdesk.example" });

		String subject = "Feedback on StrongBlade " + RoE_AndroidUtils.getBuildShortVersion() + " android " + getGAID();
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);

		// Each call overwrites the same file in the writable path. A write failure is ignored and
		// the file is still attached.
		File file = new File(Cocos2dxHelper.getCocos2dxWritablePath(), "attachment");
		try {
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write(message);
			fileWriter.close();
		} catch (IOException e) {}
        Context context = AppActivity.getContext();
		// The FileProvider authority is the package name itself, so the manifest's provider must
		// be declared with that authority and must cover the writable path. The read-grant flag
		// lets the chosen mail app open the URI.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

		try {
			Cocos2dxHelper.getActivity().startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Cocos2dxHelper.sCocos2dxHelperListener.showDialog("Error", "There are no email clients installed.");
		}
	}

	// Rate application support

	public static void rateApp() {
		//getting application package name, as defined in manifest
		String appPackageName = AppActivity.getContext().getPackageName();
		
		
		// Only the Google Play build does anything. It tries the market scheme first, for the
		// store app, then falls back to the web page when no activity handles it.
		if (RoE_StoreDependent.isGplay() == true) {
			try
			{
				Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			}
			catch (android.content.ActivityNotFoundException anfe)
			{
				Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		}
	}
	
	// Go to app page support
	
	public static void goToAppPage() {
		//getting application package name, as defined in manifest
		String appPackageName = AppActivity.getContext().getPackageName();

        // Same flow as rateApp, used by the update dialogs' positive buttons.
        if (RoE_StoreDependent.isGplay())
		{
			try {
                Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			}
			catch (android.content.ActivityNotFoundException anfe)
			{
                Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			}
		}
	}
	
	// Check connection support
	
	public static boolean checkNetworkStatus()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		//returns null if connection unavailable
		if (connectivityManager == null)
			return false;

        // On API 23 and later, active-network capabilities are checked. Any exception from that
        // lookup leaves capabilities null, which reports offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			NetworkCapabilities capabilities = null;
			try
			{
				capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
			}
			catch (Exception ignored) {}

            // Any of the listed transports counts as online even without validation. Only a
            // network with none of them must have both the INTERNET and VALIDATED capabilities.
            if (capabilities != null)
            {
                //returns network type
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) //cellular
                    return true;
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) //wifi
                    return true;
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) //ethernet
                    return true;
                else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) //vpn
                    return true;
				else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) //bluetooth
					return true;
				else if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED))
					return true;

                return false;
            }
            else
                return false;
		}

        // Below API 23, the older NetworkInfo connected state decides.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return  networkInfo != null && networkInfo.isConnected();
	}

	public static String getNetworkType()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		//returns null if connection unavailable
		if (connectivityManager == null)
			return "";

		String connection = "";
		// Checks run in order, so a network that has both wi-fi and cellular transport reports
		// "wi-fi". Below API 23, or when no listed transport matches, the result stays the empty
		// string.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
			if (capabilities == null)
				connection = "no network";
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) //wifi
				connection = "wi-fi";
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) //ethernet
				connection = "ethernet";
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) //cellular
				connection = "cellular";
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) //vpn
				connection = "vpn";
			else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) //bluetooth
				connection = "bluetooth";
		}

		return connection;
	}

	// ADS id
	private static String googleAdvertId = "";

	/**
	 * Clears the id, then fills it asynchronously, so getGAID returns the empty string until the
	 * worker thread finishes. If there is no context, the thread exits and the id stays empty.
	 */
	public static void initialGetGAID()
	{
		googleAdvertId = "";
		// The advertising id lookup runs on its own thread rather than the calling thread.
		Thread th = new Thread(() -> {
			// initialize gaid
			Context context = AppActivity.getContext();
			if ( context == null )
				return;

			try
			{
				AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
				googleAdvertId = info.getId();

				// A missing id and any lookup failure both store the same fixed fallback string,
				// so the id is never left empty once the lookup has run.
				if ( googleAdvertId == null )
					googleAdvertId = "00000000-0000-0000-0000-000000000000";
			}
			catch (Exception e)
			{
				googleAdvertId = "00000000-0000-0000-0000-000000000000";
				e.printStackTrace();
			}
		});
		th.start();
	}

	/**
	 * Returns whatever the last initialGetGAID thread stored, or the empty string before that.
	 */
	public static String getGAID()
	{
		return googleAdvertId;
	}

	public static int getOsVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	public static boolean allowIntro()
	{
		// True for API 23 and below or API 28 and above. For example, API 26 returns false.
		return getOsVersion() <= Build.VERSION_CODES.M || getOsVersion() >=Build.VERSION_CODES.P;
	}

	// Privacy policy & terms of use support

	public static void openPrivacyURL(String locale) {
		// An empty or "en" locale opens the base page. Any other locale is appended as a suffix:
		// "de" adds "-de/" to the path.
		if (locale.isEmpty() || locale.equals("en"))
			Cocos2dxHelper.openURL("https://studio.example/privacy-policy");
		else
			Cocos2dxHelper.openURL("https://studio.example/privacy-policy-" + locale + "/");
	}

	/**
	 * Same locale rule as openPrivacyURL, applied to the terms page.
	 */
	public static void openTermsOfUseURL(String locale) {
		if (locale.isEmpty() || locale.equals("en"))
			Cocos2dxHelper.openURL("https://studio.example/terms-of-service");
		else
			Cocos2dxHelper.openURL("https://studio.example/terms-of-service-" + locale + "/");
	}


	/**
	 * Carries one dialog request from showDialog to the activity's handler. show() is called on
	 * the UI thread with the request itself as data and builds the dialog that matches its type.
	 */
	private static class DialogMessageEx implements Cocos2dxHandler.ShowStrongbladeDialog
	{
		DialogType dialogType;
		public String title;
		public String message;
		public String positiveAnswer;
		public String negativeAnswer;
		public int callbackID;
		public String locale;

		/**
		 * Kept on the instance so the confirm-text watcher can reach the positive button after
		 * create() runs.
		 */
		AlertDialog dialog;

		public DialogMessageEx(DialogType dialogType, String title, String message, String positiveAnswer, String negativeAnswer, String locale, int callbackID)
		{
			this.dialogType = dialogType;
			this.title = title;
			this.message = message;
			this.positiveAnswer = positiveAnswer;
			this.negativeAnswer = negativeAnswer;
			this.callbackID = callbackID;
			this.locale = locale;
		}

		@Override
		public void show(Object data, WeakReference<Cocos2dxActivity> context)
		{
			// Shows nothing once the activity is gone or finishing, since a dialog cannot be
			// attached to it.
			if (context.get() == null || context.get().isFinishing() == true)
				return;

			Context appContext = Cocos2dxActivity.getContext();
			final DialogMessageEx msg = (DialogMessageEx)data;

			switch (msg.dialogType)
			{
				case CONFIRM_WINDOW:
				{

					AlertDialog.Builder builder = new AlertDialog.Builder(appContext)
							.setTitle(msg.title)
							.setMessage(msg.message)
							.setCancelable(false);

					// The confirm window requires typing the word CONFIRM before the positive
					// button works. The field is forced to uppercase letters only.
					final EditText input = new EditText(appContext);
					input.setTextLocale(Locale.ENGLISH);
					input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
					input.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                            // The button is re-enabled only while the text is
                                            // exactly "CONFIRM". Any other text, including a
                                            // partial word, disables it again.
                                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(s.toString().equals("CONFIRM"));
                                    }
                                    @Override
                                    public void afterTextChanged(Editable s) {
                                            String upperCaseText = s.toString();
                                            if (upperCaseText.isEmpty()) return;

                                            // Every setText call re-enters this watcher, and the
                                            // rewriting stops once the text is already uppercase
                                            // letters. For example, "ab1" becomes "AB1", then
                                            // "AB". Moving the selection to the end keeps the
                                            // cursor after the last character.
                                            if (!upperCaseText.equals(upperCaseText.toUpperCase()))
                                            {
                                                    upperCaseText = upperCaseText.toUpperCase();
                                                    input.setText(upperCaseText);
                                                    input.setSelection(input.length());
                                            }

                                            String filteredText = upperCaseText.replaceAll("[^A-Z]", "");

                                            if (!filteredText.equals(upperCaseText))
                                            {
                                                    input.setText(filteredText);
                                                    input.setSelection(input.length());
                                            }

                                    }
            		});
					builder.setView(input);

					// A positive answer only notifies native code. The builder's default behaviour
					// then closes the dialog.
					builder.setPositiveButton(msg.positiveAnswer, (dialog, which) -> {
                        confirmDialogCallback();
                    });
					builder.setNegativeButton(msg.negativeAnswer, (dialog, which) -> dialog.dismiss());

					dialog = builder.create();
					// The positive button only exists once the dialog is shown, so it is disabled
					// here rather than on the builder. This keeps it off until the text matches.
					dialog.setOnShowListener(dialogInterface -> {
						Button button = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
						if (button != null) {
							button.setEnabled(false);
						}
					});
                    dialog.show();

                    break;
				}
				case DATA_DELETED_WINDOW:
				{
					// No buttons and not cancelable, so this dialog stays on screen for good.
					new AlertDialog.Builder(appContext)
							.setTitle(msg.title)
							.setMessage(msg.message)
							.setCancelable(false)
			                .show();

					break;
				}
				case NEED_UPDATE_ALERT:
				{
					// Not cancelable and has only a positive button, so the user cannot leave
					// except through the store page.
					new AlertDialog.Builder(appContext)
							.setTitle(msg.title)
							.setMessage(msg.message)
							.setCancelable(false)
							.setPositiveButton(msg.positiveAnswer, (dialog, which) -> {
                                RoE_AndroidUtils.goToAppPage();
                            })
							.show();

					break;
				}
				case NEED_UPDATE_ALERT_SKIPABLE:
				{
					new AlertDialog.Builder(appContext)
							.setTitle(msg.title)
							.setMessage(msg.message)
							.setCancelable(false)
							.setPositiveButton(msg.positiveAnswer, (dialog, which) -> {
                                RoE_AndroidUtils.goToAppPage();
                            })
							.setNegativeButton(msg.negativeAnswer, (dialog, which) -> {
                                // Native code gets (callbackID, false, 0) on skip. An id of 0 or
                                // below means no callback.
                                if ( msg.callbackID > 0 )
                                    RoE_AndroidUtils.nativeCallback(msg.callbackID, false);
                            })
							.show();

					break;
				}
			}
		}
	}

	/**
	 * messageCase is the DialogType ordinal, 0 to 3. Any other value throws
	 * ArrayIndexOutOfBoundsException before anything is queued.
	 */
	public static void showDialog(int messageCase, String title, String message, String positiveAnswer, String negativeAnswer, String locale, int callbackID) {
		DialogMessageEx msg = new DialogMessageEx(DialogType.values()[messageCase], title, message, positiveAnswer, negativeAnswer, locale, callbackID);

		Message message_ = new Message();
		// handler message id for showing a custom dialog
		message_.what = 2;
		message_.obj = msg;

		((Cocos2dxActivity) Cocos2dxHelper.sCocos2dxHelperListener).mHandler.sendMessage(message_);
	}

	/**
	 * Creates one channel per category name on API 26 and later. The same string is used as id,
	 * name and description, and setupNotification's category values and warningPush refer to these
	 * ids.
	 */
	public static void registerNotificationCategories()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			for (String name : Arrays.asList("LIVES", "CAMP", "WAKE_UP", "ASSISTANTS", "WHEEL_OF_FORTUNE"))
			{
				NotificationChannel channel = new NotificationChannel(name, name, NotificationManager.IMPORTANCE_DEFAULT);
				channel.setDescription(name);
				// Register the channel with the system
				Context context = AppActivity.getContext();
				NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Schedules an alarm that fires the receiver after delaySeconds. Native code uses -1 to mean
	 * no notification, so that id is ignored.
	 */
	public static void setupNotification(String title, String message, int notificationID, int delaySeconds, boolean badge, String category)
	{
		if (notificationID == -1)
			return;

		Context context = AppActivity.getContext();

		// prepare intent to move
		Intent intent = new Intent(context, SB_Receiver.class);
		// "from" and "push_category" are the keys checkClickOnLocalPush later reads from the
		// launch intent.
		intent.putExtra("push_id", notificationID);
		intent.putExtra("push_title", title);
		intent.putExtra("push_body", message);
		intent.putExtra("push_category", category);
		intent.putExtra("from", "notification");

		// The fire time is the current local time plus the delay. For example, a delay of 3600
		// fires one hour from now.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.SECOND, delaySeconds);

		AlarmUtils.addAlarm(context, intent, notificationID, cal);
	}

	/**
	 * Removes both the shown notification and its pending alarm, matched by the same id that
	 * setupNotification used.
	 */
	public static void removeNotification(int id)
	{
		if (id == -1)
			return;

		Context context = AppActivity.getContext();

		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancel(id);

		Intent intent = new Intent(context, SB_Receiver.class);
		AlarmUtils.cancelAlarm(context, intent, id);
	}
	
	/**
	 * Clears every shown notification and asks AlarmUtils to cancel all alarms aimed at the
	 * receiver.
	 */
	public static void removeAllNotifications()
	{
		Context context = AppActivity.getContext();

		NotificationManager notiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notiManager.cancelAll();

		Intent intent = new Intent(context, SB_Receiver.class);
		AlarmUtils.cancelAllAlarms(context, intent);
	}

    /**
     * Clipboard access is posted to the UI thread, so the copy happens after this method returns.
     */
    public static void copyToClipboard(String text)
    {
		Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            ClipboardManager clipboard = (ClipboardManager) AppActivity.getContext().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("server_uid", text);
            clipboard.setPrimaryClip(clip);
        });
	}
    
	/**
	 * Set from native code and read only by warningPush.
	 */
	public static boolean debugEnabled = false;
	
    public static void setDebug(boolean flag)
	{
		debugEnabled = flag;
	}

	public static boolean getDebugFlag()
	{
		return false;
	}

    /**
     * Debug-only notification that does nothing unless setDebug(true) was called. It posts on the
     * "WAKE_UP" channel, which needs to be registered on Android O and later.
     */
    public static void warningPush(String title, String msg)
    {
        if (debugEnabled == false)
            return;

		Context context = AppActivity.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "WAKE_UP");
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.ic_stat);

        Intent intent = new Intent(context, AppActivity.class);
        // Request code 2 together with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
        // warning. FLAG_IMMUTABLE is only added where the API level supports it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                2,
                intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                       PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT :
                       PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // A fixed id of 0 means each warning replaces the previous one.
        manager.notify(0, builder.build());
    }

    /**
     * Reports a launch from a local notification to native code. It relies on the extras that
     * setupNotification put into the intent, and the category defaults to "none" when it is
     * missing.
     */
    public static void checkClickOnLocalPush()
    {
        Intent intent = Cocos2dxHelper.getActivity().getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            // "none" is the default, so a launch without the key never matches.
            String openFrom = intent.getExtras().getString("from", "none");
            if (openFrom.equalsIgnoreCase("notification"))
            {
				openPushNotification("Local", intent.getExtras().getString("push_category", "none"));
            }
        }
    }

	/**
	 * Tries the Facebook app's page URI first, then the web page when no app handles it.
	 */
	public static void openFacebook()
	{
		try
		{
			Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")));
		}
		catch (android.content.ActivityNotFoundException anfe)
		{
			Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleGamePage")));
		}
	}

	public static void openInstagram()
	{
		Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplegamepage")));
	}

	/**
	 * Launches the installed game if there is one. Otherwise it opens its store listing, using the
	 * market scheme first and then the web page.
	 */
	public static void openSpellmind()
	{
		Runnable action = () -> {
			try
			{
				Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.calririx.MagicMatch")));
			}
			catch (android.content.ActivityNotFoundException ignored)
			{
				Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.calririx.MagicMatch")));
			}
		};

		try
		{
			// A null launch intent means the package is not installed or has no launcher activity,
			// so the store fallback runs.
			Intent implicitIntent = Cocos2dxActivity.getContext().getPackageManager().getLaunchIntentForPackage("com.calririx.MagicMatch");
			if (implicitIntent == null)
			{
				action.run();
				return;
			}

			implicitIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			Cocos2dxActivity.getContext().startActivity(implicitIntent);
		} catch (ActivityNotFoundException noAppInstalled) {
			action.run();
		}
	}

	/**
	 * The advertising id is only fetched when consent is given. On refusal it keeps whatever value
	 * it already held, while ads and analytics tracking are both switched to the new value.
	 */
	public static void userAcceptAds(boolean value)
	{
		if (value)
			RoE_AndroidUtils.initialGetGAID();
		RoE_AdManager.setUserConsent(value);
		DTDAnalytics.INSTANCE.setTrackingAvailability(value);
	}


	/**
	 * Builds the overlay button on the UI thread from an asset image. It is positioned sx and sy
	 * pixels in from the layout's right and bottom edges, adjusted by safe insets.
	 */
	public static void createSkipBtn(String btnName, int nativeClickListener, int sx, int sy)
	{
		Activity activity = Cocos2dxHelper.getActivity();

		activity.runOnUiThread(() -> {
			try
			{
				_skipBtn = new ImageButton(Cocos2dxActivity.getContext());

				_skipBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				AssetManager manager = Cocos2dxHelper.getAssetManager();
				InputStream is = manager.open(btnName);
				Bitmap bits = BitmapFactory.decodeStream(is);
				is.close();
				_skipBtn.setImageBitmap(bits);

				_skipBtn.setBackgroundColor(Color.TRANSPARENT);

				// Counts move events in the current touch, so a drag can be told apart from a tap.
				final AtomicInteger sequence = new AtomicInteger(0);

				_skipBtn.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent)
					{
						final int action = motionEvent.getAction();
						switch (action)
						{
							case MotionEvent.ACTION_DOWN:
							{
								view.setScaleX(1.05f);
								view.setScaleY(1.05f);
								break;
							}
							case MotionEvent.ACTION_MOVE:
							{
								// The first 10 move events keep the pressed scale. After that, the
								// button returns to normal size as a sign that the touch no longer
								// counts as a tap.
								if (sequence.getAndIncrement() < 10)
								{
									view.setScaleX(1.05f);
									view.setScaleY(1.05f);
								}
								else
								{
									view.setScaleX(1.0f);
									view.setScaleY(1.0f);
								}
								break;
							}
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
							{
								view.setScaleX(1.0f);
								view.setScaleY(1.0f);

								// Resets the counter for the next touch. The callback fires only
								// if fewer than 10 moves happened, so a long drag ending in up or
								// cancel does not trigger the skip.
								if (sequence.getAndSet(0) < 10)
									nativeCallback(nativeClickListener);
								break;
							}
						}
						return true;
					}
				});

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				ResizeLayout fl = ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).getLayout();
				fl.addView(_skipBtn, lp);
				_skipBtn.bringToFront();

				// Uses the layout's last measured size. For example, width 1080 with sx 200 and a
				// zero inset gives x 880.
				int height = fl.getMeasuredHeight();
				int width = fl.getMeasuredWidth();
				int[] safeInsets = Cocos2dxHelper.getSafeInsets();
				_skipBtn.setX(width - sx - safeInsets[2]);
				_skipBtn.setY(height - sy - safeInsets[0]);
			}
			catch (NullPointerException | IOException exp)
			{
				// A missing asset or a null view leaves the failure only in the log. _skipBtn may
				// already point at a button that was never attached.
				RoE_Crashlytics.log("Failed to set SkipBtn");
			}
		});
	}

	/**
	 * Posted to the UI thread. It is a no-op when no button exists, and clears the field so a
	 * later create starts fresh.
	 */
	public static void removeSkipBtn()
	{
		Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            if (_skipBtn == null)
                return;

            try
			{
                ResizeLayout fl = ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getLayout();
                fl.removeView(_skipBtn);
				_skipBtn = null;
            }
			catch (NullPointerException exp) {
				RoE_Crashlytics.log("Failed to remove SkipBtn");
			}
        });
	}

	/**
	 * Covers the game layout with a white overlay that fades from opaque to transparent over 2.5
	 * seconds, then removes itself.
	 */
	public static void createFadeLayer()
	{
		Cocos2dxHelper.getActivity().runOnUiThread(() -> {
            try
			{
                _fadeLayout = new FrameLayout(Cocos2dxActivity.getContext());

                FrameLayout.LayoutParams framelayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                _fadeLayout.setLayoutParams(framelayout_params);
                _fadeLayout.setBackgroundColor(Color.WHITE);

                ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getLayout().addView(_fadeLayout);

                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(2500);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }
                    @Override
                    public void onAnimationEnd(Animation animation) { removeFadeLayer(); }
                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });

                // setAnimation attaches the fade without starting it immediately. It runs when the
                // overlay is drawn, and its end callback calls removeFadeLayer on the UI thread.
                _fadeLayout.setAnimation(animation);
            }
			catch (NullPointerException exp) {
                RoE_Crashlytics.log("Failed to create FadeLayer");
            }
        });
	}

	/**
	 * Detaches the overlay from the game layout. It touches views, so it must run on the UI
	 * thread, as the animation callback does.
	 */
	public static void removeFadeLayer()
	{
		// Makes repeated calls harmless, for example a manual removal followed by the animation's
		// end callback.
		if (_fadeLayout == null)
			return;

        ((Cocos2dxActivity)Cocos2dxHelper.getActivity()).getLayout().removeView(_fadeLayout);
		_fadeLayout = null;
	}
}
