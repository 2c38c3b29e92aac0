/*
 * Persists ad-tracking state for the SDK in three stores and writes raw cache files under an
 * external-storage directory. The first store is a properties file in app-private storage whose
 * values carry a type tag. The second is a Java-serialized list of per-ad show and click records,
 * and the third is an indexed properties file of activation flags. On a fresh package install,
 * onPackageAdded looks up the installer and checks whether a particular app is present. If the new
 * package matches a stored click record, it sends an install report carrying both facts. The day
 * helpers store a day-of-month that isDayChanged later compares with today's.
 */
package com.prinoMex.sdk.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.prinoMex.sdk.adid.AppUtils;
import com.prinoMex.sdk.adid.DebugLog;
import com.prinoMex.sdk.config.AppConfig;
import com.prinoMex.sdk.pref.PrefUtils;
import com.prinoMex.sdk.server.ServerRequest;
import com.prinoMex.sdk.server.ServerSender;
import com.prinoMex.sdk.task.PackageReportTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import kr.com.dradelix.sdk.activation.common.ActivationConfig;
import kr.com.dradelix.sdk.activation.model.ActivationFlag;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.model.ClickInfo;
import kr.com.dradelix.sdk.activation.util.Logger;
import kr.com.dradelix.sdk.activation.util.Utils;

public final class CacheManager {
	
	/**
	 * Per-instance timestamps reached only through the getters and setters below; none of the
	 * static methods read or write them.
	 */
	private long updateTime;
	private long clickTime;
	private long installTime;
	
	// 클릭 시간 기록
	public static void recordClickTime(Context context) {
		// Stored with type tag 3, so only getLongItem decodes it; getIntItem returns -1 for this
		// key.
		CacheManager.saveLongItem(context, ActivationConfig.KEY_CLICK_TIME, System.currentTimeMillis());
	}
	
	// 실행 시간 기록
	public static void recordLaunchTime(Context context) {
		Date curDate = new Date(System.currentTimeMillis());
		CacheManager.saveLongItem(context, ActivationConfig.KEY_LAUNCH_TIME, curDate.getTime());
		try {
			// The pattern ends with a space, so the stored string does too; if formatting throws,
			// only the long launch time is kept.
			String timeString = new SimpleDateFormat("yyyyMMdd HH:mm:ss ").format(curDate);
			CacheManager.saveItem(context, ActivationConfig.KEY_LAUNCH_DATE, timeString , 1);
		} catch (Exception e) {
		}
	}
	
	// 오늘 일자 기록 (loadType 1이면 보고 일자를 하루 전으로 기록)
	public static void updateDayCounter(Context context, int loadType) {

		Calendar cal = Calendar.getInstance();
		// Calendar.DATE is the day of the month (1–31), so days are compared by that number alone:
		// a launch exactly one month later on the same day counts as unchanged.
		int date = cal.get(Calendar.DATE);//현재일자
		if(loadType == 0)
		{
			CacheManager.saveIntItem(context, ActivationConfig.KEY_REPORT_DAY, date);
		}
		else if(loadType == 1)
		{
			// Storing yesterday's number makes isDayChanged return true later today, forcing a
			// report. On the 1st this stores 0, which never equals a real day. A loadType other
			// than 0 or 1 leaves the report day untouched and only updates the load day.
			CacheManager.saveIntItem(context, ActivationConfig.KEY_REPORT_DAY, date - 1);
						
		}
		CacheManager.saveIntItem(context, ActivationConfig.KEY_LOAD_DAY, date);
	}
	
	// 일자 변경 여부 확인
	public static boolean isDayChanged(Context context) {
		try {
			Calendar cal = Calendar.getInstance();
			int currentDate = cal.get(Calendar.DATE);//현재일자
			// getIntItem yields -1 when the key is missing or not tagged as an int, so a first run
			// always counts as a changed day.
			int savedReportDay = CacheManager.getIntItem(context, ActivationConfig.KEY_REPORT_DAY);
			if (currentDate != savedReportDay) {//현재날짜와 저장된 날짜가 다르면 지난날 앱을 실행한것
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	public static void reportIfNeeded(Context context) {
		// While AppUtils reports a call in progress, nothing is sent and nothing is queued here;
		// the caller has to try again later.
		if (!AppUtils.isInCall(context)) {
			try {
				PrefUtils.getInstance().sendReport(context);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public static void reportPending(Context context) {
		if (!AppUtils.isInCall(context)) {
			try {
				PrefUtils.getInstance().sendPending(context);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// Kept in its own try so a failure in sendPending still lets sendRetry run.
			try {
				PrefUtils.getInstance().sendRetry(context);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public static void startSdkTask(Context context) {
		Utils.getAdvertisingId(context);
		try {
			new PackageReportTask(context).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 패키지 설치 여부 조사 및 보고
	public static void onPackageAdded(Context context, Intent intent) {

		// The intent must carry both data and extras; these lines are outside any try, so a
		// missing one throws to the caller. The data URI has the form "package:<name>", so the
		// text after the first colon is the package name.
		String strPackageName = intent.getData().toString();
		strPackageName = strPackageName.substring(strPackageName.indexOf(":") + 1);
		boolean bIsReplacing = intent.getExtras().getBoolean(Intent.EXTRA_REPLACING);
		if (bIsReplacing) {
			// 업데이트 상황
			DebugLog.logVerbose("this is an update!");
		} else {
			// 최초 설치
			String installer = "";
			boolean targetFound = false;
			try {
				//구글 플레이 스토어를 통해서 설치가 되었는지 체크한다.
				installer = AppUtils.getInstallerPackage(context, strPackageName);
				// A null installer becomes "NOT_GOOGLE". An exception leaves "", and since
				// sendInstall gets !"NOT_GOOGLE".equals(installer), that case is reported as a
				// store install.
				if (installer == null) {//플레이 스토어가 아닌 알수 없는 곳에서 다운 되었다.
					installer = "NOT_GOOGLE";
				}
			} catch (Exception ex) {
				installer = "";
				ex.printStackTrace();
			}
			try {
				// 옵션중에서 특정 광고 앱이 설치되었는지 검사, 설치되었다면 서버로 보고를 해야한다.
				targetFound = Utils.existApplication(context, PrefUtils.decrypt("b21d78b0c712b36c6e4f91e79dd04339609f4c4cdd033015dd35bf5405679dc7" , "AES_KEY_16_BYTES"));
				if (targetFound) {//사용자 쪽에 타겟 앱이 있으므로 광고앱 설치 보고를 하러 간다.
					ServerSender report = new ServerSender(context);
					report.send(AppConfig.getReportUrl(), PrefUtils.makeParams(strPackageName));///다른 앱 설치 보고
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				final ArrayList<ClickInfo> histories = loadHistory(context);
				// loadHistory returns an empty list for a missing file, so an empty history simply
				// means no install report.
				if (histories == null || histories.size() == 0){//가져오다가 실패했다면 처음으로 판단
				} else {//전에 현재 패키지와 같은것이 있는지 확인을 해야됨
					for (int k = 0; k < histories.size(); k++) {
						if (histories.get(k).getPackageName().equals(strPackageName)) {
							final ServerRequest serverReport = new ServerRequest(context);
							serverReport.sendInstall(AppConfig.getInstallUrl(), histories.get(k),
									!"NOT_GOOGLE".equals(installer),
									targetFound);
							// Only the first record whose package name matches is reported.
							break;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static boolean requestSucceeded;

	// 광고 리스트 요청 성공 여부 기록
	public static void setRequestSucceeded(boolean succeeded) {
		requestSucceeded = succeeded;
	}

	// 캐시 파일 존재 여부 확인
	public static boolean cacheFileExists(String fileName) {
		try {
			// Unlike getPrivateDir, this only checks the directory and never creates it.
			File f = new File(Environment.getExternalStorageDirectory(), ActivationConfig.CACHE_DIR);
			File file = new File(f, fileName);
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// "값,타입" 형식으로 저장 (타입 1: 문자열, 2: int, 3: long)
	private static void saveItem(Context context, final String key, final String value, final int type) {
		// Each save reloads the whole file, sets one key and rewrites it. When the file is missing
		// or unreadable a fresh Properties is used, so the rewritten file then holds only this
		// key.
		Properties prop = loadProperties(context, "dradelix_item_hold.properties");
		if (prop == null) {
			prop = new Properties();
		}
		// Stored as "value,type"; for example saveIntItem(ctx, k, 15) writes "15,2".
		prop.setProperty(key, value + "," + type);
		saveProperties(context, prop, "dradelix_item_hold.properties", "");
	}

	private static String[] splitValue(final String value) {
		if (value == null || "".equals(value)) {
			return null;
		}
		String[] val = value.split(",");
		if (val == null) {
			return null;
		}
		return val;
	}

	public static void saveStringItem(Context context, final String key, final String value) {
		saveItem(context, key, value, 1);
	}

	public static void saveIntItem(Context context, final String key, final int value) {
		saveItem(context, key, String.valueOf(value), 2);
	}

	private static void saveLongItem(Context context, final String key, final long value) {
		saveItem(context, key, String.valueOf(value), 3);
	}

	/**
	 * When the file is missing this returns "". When the file exists but the key does not,
	 * getProperty gives null and null is returned. A value with another tag comes back raw: a key
	 * saved by saveIntItem with 15 returns "15,2".
	 */
	public static String loadStringItem(Context context, final String key) {
		try {
			String ret = "";
			Properties prop = loadProperties(context, "dradelix_item_hold.properties");
			if (prop != null) {
				ret = prop.getProperty(key);
				String[] val = splitValue(ret);
				if (val != null && val.length != 0 && "1".equals(val[1].trim())) {
					ret = val[0];
				}
			}
			return ret;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns -1 for a missing file or key, a tag other than 2, or a parse failure, so a stored -1
	 * looks the same as no value.
	 */
	public static int getIntItem(Context context, final String key) {
		int ret = -1;
		try {
			Properties prop = loadProperties(context, "dradelix_item_hold.properties");
			if (prop != null) {
				String[] val = splitValue(prop.getProperty(key));
				if (val != null && val.length != 0 && "2".equals(val[1].trim())) {
					ret = Integer.parseInt(val[0]);
				}
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Same rules as getIntItem, but the value must be tagged 3 and -1L marks absence.
	 */
	public static long getLongItem(Context context, final String key) {
		long ret = -1L;
		try {
			Properties prop = loadProperties(context, "dradelix_item_hold.properties");
			if (prop != null) {
				String[] val = splitValue(prop.getProperty(key));
				if (val != null && val.length != 0 && "3".equals(val[1].trim())) {
					ret = Long.parseLong(val[0]);
				}
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	public final long getInstallTime() {
		return installTime;
	}

	public final void setInstallTime(long installTime) {
		this.installTime = installTime;
	}

	public final long getUpdateTime() {
		return updateTime;
	}

	public final void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public final long getClickTime() {
		return clickTime;
	}

	public final void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}

	public static void putSharedInt(Context context, final String key, final int value) {
		// Uses a SharedPreferences file separate from the properties store; getSharedInt also
		// defaults to -1.
		SharedPreferences prefs = context.getSharedPreferences("adry", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static int getSharedInt(Context context, final String key) {
		SharedPreferences sp = context.getSharedPreferences("adry", Context.MODE_PRIVATE);
		return sp.getInt(key, -1);
	}

	// 캐시 파일 작성
	public static boolean writeFileCache(final String imgData, final String fileName) {
		boolean ret = false;
		try {
			long startTime = System.currentTimeMillis();

			byte[] buf = imgData.getBytes();
			FileOutputStream fileos = new FileOutputStream(new File(getPrivateDir(), fileName));
			try {
				fileos.write(buf);
			} finally {
				fileos.close();
			}

			Logger.e("걸린시간:" + (System.currentTimeMillis() - startTime + "ms"));
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * The buffer is sized from available() and filled with one read. Any failure, including a
	 * missing file, yields "".
	 */
	public static String readFileCache(final String cacheFileName) {
		String ret = "";
		try {
			FileInputStream fis = new FileInputStream(new File(getPrivateDir(), cacheFileName));
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fis);
			byte[] buf = new byte[bufferedInputStream.available()];
			fis.read(buf);
			bufferedInputStream.close();
			ret = new String(buf);
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Returns null, not an empty Properties, when the file is missing or unreadable, so callers
	 * must check for null.
	 */
	private static Properties loadProperties(Context context, final String propertyName) {
		FileInputStream inputStream = null;
		Properties prop = null;
		try {
			inputStream = context.openFileInput(propertyName);
			if (inputStream != null) {
				Properties loaded = new Properties();
				loaded.load(inputStream);
				prop = loaded;
			}
		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return prop;
	}

	private static void saveProperties(Context context, Properties prop, final String fileName, final String heading) {
		FileOutputStream outputStream = null;
		try {
			// MODE_PRIVATE replaces the file, so afterwards it holds exactly the keys in prop.
			outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			prop.store(outputStream, heading);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null if serialization throws an IOException.
	 */
	private static byte[] serialize(Object obj) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] result = null;
		try {
			ObjectOutput o = new ObjectOutputStream(b);
			o.writeObject(obj);
			o.close();
			result = b.toByteArray();
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Returns null for unreadable or unknown-class data. A null array is not caught here:
	 * ByteArrayInputStream throws NullPointerException, which reaches loadHistory's outer catch.
	 */
	private static Object deserialize(byte[] bytes) {
		Object result = null;
		try {
			ObjectInputStream i = new ObjectInputStream(new ByteArrayInputStream(bytes));
			result = i.readObject();
			i.close();
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * Trace for a missing file: openFileInput throws, bytes stays null, deserialize throws
	 * NullPointerException, and an empty list is returned. Content that deserializes to something
	 * other than an ArrayList fails the cast and also gives an empty list. Corrupt bytes make
	 * deserialize return null, so callers must handle both null and empty.
	 */
	public static ArrayList<ClickInfo> loadHistory(Context context) {
		byte[] bytes = null;
		BufferedInputStream bis = null;
		FileInputStream fis = null;

		try {
			try {
				fis = context.openFileInput("item_hold_show_and_click_history.properties");
				bis = new BufferedInputStream(fis);
				bytes = new byte[bis.available()];
				fis.read(bytes);
			} catch (IOException e2) {
			} finally {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}
			}
			return (ArrayList<ClickInfo>) deserialize(bytes);
		} catch (Exception ee) {
		}
		return new ArrayList<ClickInfo>();
	}

	// recordType 1: 노출, 2: 클릭, 3: 앱 플래그 설정
	public static void recordShowAndClick(Context context, AdFile adInfo, int recordType) {

		try {
			ArrayList<ClickInfo> histories = loadHistory(context);
			if (histories == null) {
				histories = new ArrayList<ClickInfo>();
			}
			boolean isSameExist = false;
			// Every record with the same id is updated, not just the first. Counts are replaced
			// with the values in adInfo rather than incremented. recordType 3 updates only the ad
			// type.
			int historySize = histories.size();
			for (int i = 0; i < historySize; i++) {
				if ((histories.get(i).getId()) == adInfo.getId()) {
					isSameExist = true;
					histories.get(i).setAdType(adInfo.getAdType());
					if (recordType == 1) {

						histories.get(i).setShowCount(adInfo.getShowCount());
					} else if (recordType == 2) {
						histories.get(i).setClickCount(adInfo.getClickCount());
					}
				}
			}
			// A new record for recordType 3 gets no show or click count; the ad's own fields are
			// copied.
			if (!isSameExist) {
				ClickInfo record = new ClickInfo();
				record.setId(adInfo.getId());
				record.setAdType(adInfo.getAdType());
				record.setBtnId(adInfo.getBtnId());
				record.setPackageName(adInfo.getPackageName());

				if (recordType == 1) {
					record.setShowCount(adInfo.getShowCount());
				} else if (recordType == 2) {
					record.setClickCount(adInfo.getClickCount());
				}
				histories.add(record);
			}

			try {
				byte[] bytes = serialize(histories);
			    FileOutputStream fos = null;
			    BufferedOutputStream bos = null;
				try {
					// Opening with MODE_PRIVATE replaces the whole history file with the list
					// serialized above.
					fos = context.openFileOutput("item_hold_show_and_click_history.properties", Context.MODE_PRIVATE);
					bos = new BufferedOutputStream(fos);
					bos.write(bytes);
					bos.flush();
					bos.close();

				} catch (Exception ee) {
					ee.printStackTrace();
					if (fos != null) {
						fos.close();
					}
				}
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The history is read back from disk only to log each record.
		ArrayList<ClickInfo> savedHistories = loadHistory(context);
		if(savedHistories != null)
		{
			int size = savedHistories.size();
			for (int i = 0; i < size; i++) {
				Logger.e("btnid:" + savedHistories.get(i).getBtnId());
				Logger.e("adType:" + savedHistories.get(i).getAdType());
				Logger.e("id:" + savedHistories.get(i).getId());
				Logger.e("packageName:" + savedHistories.get(i).getPackageName());
				Logger.e("show:" + savedHistories.get(i).getShowCount());
				Logger.e("click:" + savedHistories.get(i).getClickCount());
				Logger.e("=====================================");
			}
		}
	}

	// 같은 btnid의 플래그는 교체하여 저장
	public static void saveActivationFlag(Context context, ActivationFlag activationFlag) {
		try {
			ArrayList<ActivationFlag> flags = loadActivationFlags(context, "dradelix_item_hold_flag_list.properties");
			// Decrementing i after a removal keeps the index on the element that slid into its
			// place, so every entry with this btnId is dropped. For example, with A, B, C stored,
			// saving a new B leaves A, C, B. A null btnId throws, the exception is swallowed, and
			// nothing is saved.
			for (int i = 0; i < flags.size(); i++) {
				if(activationFlag.getBtnId().equals(flags.get(i).getBtnId())){
					flags.remove(flags.get(i));
					--i;
				}
			}
			flags.add(activationFlag);

			Properties prop = loadProperties(context, "dradelix_item_hold_flag_list.properties");
			if (prop == null) {
				prop = new Properties();
			}
			// Entries are written as indexed keys 0..n-1 plus a count. Keys left over from a
			// longer earlier list remain in the file but are never read, because the loader stops
			// at the count.
			int flagsSize = flags.size();
			prop.setProperty("activation_flag_size", String.valueOf(flagsSize));
			for (int i = 0; i < flagsSize; i++) {
				prop.remove("writerapppackagename" + i);
				prop.setProperty("writerapppackagename" + i, flags.get(i).getWriterPackageName());
				
				prop.remove("targetapppackagename" + i);
				prop.setProperty("targetapppackagename" + i, flags.get(i).getTargetPackageName());
				
				prop.remove("btnid" + i);
				prop.setProperty("btnid" + i, flags.get(i).getBtnId());
				
				prop.remove("isactivation" + i);
				prop.setProperty("isactivation" + i, String.valueOf(flags.get(i).isActivated()));
				
				prop.remove("ad_type" + i);
				prop.setProperty("ad_type" + i, String.valueOf(flags.get(i).getAdType()));
				
				prop.remove("activation_date" + i);
				prop.setProperty("activation_date" + i, String.valueOf(flags.get(i).getActivationDate()));
			}

			saveProperties(context, prop, "dradelix_item_hold_flag_list.properties", "");
		} catch (Exception e2) {
		}

	}

	public static void resetActivationFlags(Context context) {
		// Writes an empty file with only a heading comment; loadActivationFlags then finds no
		// count and returns an empty list.
		saveProperties(context, new Properties(), "dradelix_item_hold_flag_list.properties", "initializeActivationFlagList");
	}

	public static ArrayList<ActivationFlag> loadActivationFlags(Context context, String fileName) {
		ArrayList<ActivationFlag> flags = new ArrayList<ActivationFlag>();
		try {
			Properties prop = loadProperties(context, fileName);
			// If the file is missing, prop is null and this throws; the catch then returns an
			// empty list.
			String sizeString = prop.getProperty("activation_flag_size", "");
			if (sizeString != null && !"".equals(sizeString)) {
				int flagSize = Integer.parseInt(sizeString.trim());
				for (int i = 0; i < flagSize; i++) {
					ActivationFlag flag = new ActivationFlag();
					flag.setWriterPackageName(prop.getProperty("writerapppackagename" + i));
					flag.setBtnId(prop.getProperty("btnid" + i));
					flag.setTargetPackageName(prop.getProperty("targetapppackagename" + i));
					// Every index below the count needs all six keys. A missing or non-numeric
					// value throws, and the method returns the flags parsed before that index.
					if (prop.getProperty("isactivation" + i).equals("true")){
						flag.setActivated();
					}
					flag.setAdType(Integer.parseInt(prop.getProperty("ad_type" + i)));
					flag.setActivationDate(Long.parseLong(prop.getProperty("activation_date" + i)));
					flags.add(flag);
				}
				return flags;
			}
		} catch (Exception e) {
			try {
				Logger.e(e.getMessage());
			} catch (Exception e1) {
			}
		}
		return flags;
	}
	
	// removeMain이 false이면 dradelix_item_hold.properties는 남긴다
	public static boolean clearCache(boolean removeMain) {
		boolean ret = false;
		try {
			File dir = getPrivateDir();
			File[] files = dir.listFiles();
			if (files != null && files.length != 0) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file != null && file.isFile()) {
						if (removeMain) {
							file.delete();
						} else if (file != null && file.getPath().indexOf("dradelix_item_hold.properties") < 0) {
							file.delete();
						}
						try {
							Logger.e("========================> DELETE FILE : " + file.getName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			ret = true;
		} catch (Exception e) {
			Logger.e("Cache clear error" + e.getMessage());
		}
		return ret;
	}

	/**
	 * mkdir creates only the last directory level and its result is ignored, so the returned
	 * directory may not exist.
	 */
	private static File getPrivateDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), ActivationConfig.CACHE_DIR);
		if (dir.exists() == false)
			dir.mkdir();
		return dir;
	}

	public static File getPublicDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), ActivationConfig.PUBLIC_DIR);
		if (dir.exists() == false)
			dir.mkdir();
		return dir;
	}

	// 설치된 브라우저(또는 크롬)로 URL 열기
	public static void openInBrowser(Context context, String url) {

		try {
			Intent i = new Intent(Intent.ACTION_VIEW);

			PackageManager pm = context.getPackageManager();
			Uri uri = Uri.parse(url);
			i.setDataAndType(uri, "text/html");
			List<ResolveInfo> activities = pm.queryIntentActivities(i, 0);
			for (ResolveInfo activity : activities) {
				String activityName = activity.activityInfo.name;
				Logger.e("activityName:" + activityName);

				try {
					activityName = activityName.toLowerCase();
				} catch (Exception e) {
				}
				if (activityName.contains("browser") || activityName.contains("chrome")) {
					Intent intent = pm.getLaunchIntentForPackage(activity.activityInfo.packageName);

					if (intent != null) {
						ComponentName cn = new ComponentName(activity.activityInfo.packageName, activity.activityInfo.name);

						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(cn);
						intent.setData(uri);
						// From API 11, CLEAR_TASK together with NEW_TASK starts the browser in a
						// fresh task; older versions instead use NO_HISTORY and exclude it from
						// recents.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						} else {
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						}
						context.startActivity(intent);
						return;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	//암호 해독
	public static String decryptAes(String encryptedHex, String strKey) throws Exception {
		KeyGenerator keyGen = KeyGenerator.getInstance("AES");
		keyGen.init(128);
		// The key is the raw bytes of strKey in the default charset, so it must be 16, 24 or 32
		// bytes long. A bad key, bad padding or a non-hex character throws to the caller.
		byte[] key = strKey.getBytes();
		SecretKeySpec secKey = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secKey);
		byte[] decText = cipher.doFinal(hexToBytes(encryptedHex));
		return new String(decText);
	}
	
	private static byte[] hexToBytes(String hex) {
		int len = hex.length();
		byte[] buf = new byte[((len + 1) / 2)];
		int i = 0, j = 0;
		// An odd-length string makes its first character a byte of its own. For "abc", len is 3,
		// giving 2 bytes: 0x0a and then 0xbc.
		if ((len % 2) == 1)
			buf[j++] = (byte) hexCharToInt(hex.charAt(i++));
		while (i < len) {
			buf[j++] = (byte) ((hexCharToInt(hex.charAt(i++)) << 4 | hexCharToInt(hex.charAt(i++))));
		}
		return buf;
	}
	
	private static int hexCharToInt(char c) {
		if (c >= '0' && c <= '9')
			return (c - '0');
		if (c >= 'A' && c <= 'F')
			return (c - 'A' + 10);
		if (c >= 'a' && c <= 'f')
			return (c - 'a' + 10);
		throw new IllegalArgumentException("invalid hex digit '" + c + "'");
	}
	
	// 실패 시 예외 메시지를 반환
	public static String md5OfFile(String filePath) {
		String dataHash = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			File file = new File(filePath);
			FileInputStream fileInputStream = new FileInputStream(file);
			int nread;
			byte[] dataBytes = new byte[1024];
			while ((nread = fileInputStream.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			}
			fileInputStream.close();
			byte[] mdbytes = md.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				String hex = Integer.toHexString(0xff & mdbytes[i]);
				if (hex.length() == 1) {
					hexString.append('0');
				}
				hexString.append(hex);
			}
			dataHash = hexString.toString();
		} catch (Exception e) {
			e.getStackTrace();
			try {
				dataHash = e.getMessage();
			} catch (Exception ex) {
			}
		}
		return dataHash;
	}
}
