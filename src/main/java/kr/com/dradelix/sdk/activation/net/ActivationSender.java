/*
 * Posts form-encoded requests to SDK endpoints on a background thread and hands the
 * first-activation reply to a listener. Each public send method builds an anonymous RequestTask,
 * sets the fields its endpoint needs in an initializer block, and executes it. request() then
 * picks the parameter set by comparing the task's url against each endpoint URL built from C and
 * the host package name. The Context and ResponseListener live in the outer object and are read by
 * every task, so the listener must be set before a task finishes for its reply to be delivered.
 */
package kr.com.dradelix.sdk.activation.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import com.prinoMex.sdk.cache.CacheManager;
import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.model.ClickInfo;
import kr.com.dradelix.sdk.activation.util.L;
import kr.com.dradelix.sdk.activation.util.Utils;

public final class ActivationSender {
	ResponseListener listener;
	Context context = null;

	public interface ResponseListener {
		public void onResponse(String result);
	}

	/**
	 * Configures a POST with 1.5-second connect and read timeouts and with input and output both
	 * enabled. On an exception such as a malformed URL it prints the trace and returns null or a
	 * partly configured connection, which request() then hits when it asks for the output stream
	 * and handles as a failure.
	 */
	public static HttpURLConnection openConnection(String urls) {
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urls);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1500);
			conn.setConnectTimeout(1500);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * One-shot task: the caller sets its fields before execute(), doInBackground runs request()
	 * off the main thread, and onPostExecute runs on the main thread with the result. response
	 * accumulates the body, failed marks the exception path, and requestParams keeps the encoded
	 * body for logging.
	 */
	class RequestTask extends AsyncTask {
		private ArrayList<NameValuePair> params;
		private String response = "";
		private String url;
		private boolean firstActivation = false;
		private boolean failed;
		private String packageNames;
		private String reportApp;
		private String requestParams = "";
		private String existStatus;
		private String installDate;
		private ClickInfo clickInfo;
		private String appInstaller;
		private int dialogType;
		private AdFile dialogInfo;

		@Override
		protected final Object doInBackground(Object... params) {
			return request();
		}

		public final void setClickInfo(ClickInfo clickInfo) {
			this.clickInfo = clickInfo;
		}

		public final void setAppInstaller(String appInstaller) {
			this.appInstaller = appInstaller;
		}

		public final void setDialogType(int type) {
			this.dialogType = type;
		}

		public final void setDialogInfo(AdFile dialogInfo) {
			this.dialogInfo = dialogInfo;
		}

		public final void setInstallDate(String installDate) {
			this.installDate = installDate;
		}

		public final void setReportApp(String reportApp) {
			this.reportApp = reportApp;
		}

		public final void setPackageNames(String packageNames) {
			this.packageNames = packageNames;
		}

		public final void setExistStatus(String existStatus) {
			this.existStatus = existStatus;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// An empty string means there is no usable body: the ad id was rejected, an exception
			// occurred, or the server sent a non-200 code or an empty body.
			String response = (String) result;
			super.onPostExecute(response);
			if (listener != null) {
				if ("".equals(response) || failed) {
					// 실패는 리스너에 알리지 않고 로그도 남기지 않는다
					return;
				} else {
					// Only the first-activation endpoint's reply is forwarded; replies from every
					// other endpoint fall through and are just logged.
					if (url.equals(C.getFirstActivationUrl(context.getPackageName()))) {
						listener.onResponse(response);
					}
				}
			}

			// Logging runs when there is no listener, or when the reply was forwarded or ignored;
			// only the failure return above skips it.
			try {
				L.e("======>Response:" + response);
				L.e("======>URL:" + url);
				L.e("======>Params:" + requestParams);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		public final void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Sets the flag that decides the rollback in request(). For the first-activation URL,
		 * request() overwrites it with CacheManager.isDayChanged, so the mark only lasts for other
		 * URLs sent through sendRequest.
		 */
		public final void markFirstActivation() {
			firstActivation = true;
		}

		/**
		 * Builds the parameter list, posts it and returns the body, or "" on any failure. The
		 * common fields packageName, deviceId, version and timeStamp come first, followed by the
		 * fields chosen by whichever endpoint URL equals url. A url matching none of them is
		 * posted with only the common fields. Each branch reads only the fields its send method
		 * set, so a dialog URL sent without setDialogInfo throws and takes the failure path.
		 */
		private String request() {
			HttpURLConnection conn = null;
			OutputStream os = null;
			InputStream is = null;
			try {
				this.params = new ArrayList<NameValuePair>();
				params.add(new NameValuePair("packageName", context.getPackageName()));

				// Nothing is sent without a usable advertising id. A null or empty value, or one
				// containing "Google" or "AndroidManifest.xml", returns "" without setting failed,
				// and onPostExecute treats that empty string as a failure.
				String deviceId = Utils.getAdvertisingId(context);
				if (deviceId == null || "".equals(deviceId)) {
					L.e("NONE_GOOGLE_AD_ID");
					Log.e("DRADELIX", "NONE_GOOGLE_AD_ID");
					return "";
				} else if (!(deviceId == null || "".equals(deviceId)) && deviceId.indexOf("Google") < 0 && deviceId.indexOf("AndroidManifest.xml") < 0) {
					params.add(new NameValuePair("deviceId", deviceId));
				} else {
					L.e("NONE_GOOGLE_AD_ID");
					Log.e("DRADELIX", "NONE_GOOGLE_AD_ID");
					return "";
				}

				params.add(new NameValuePair("version", "201601110"));

				params.add(new NameValuePair("timeStamp", System.currentTimeMillis() + ""));

				// Day bookkeeping happens before the network call. If the day changed, the launch
				// time is recorded; then the day counter is set to 0 and the click time is
				// recorded. The catch block sets the counter back to 1 when firstActivation is
				// true and the post fails.
				if (C.getFirstActivationUrl(context.getPackageName()).equals(url)) {
					params.add(new NameValuePair("density", Utils.getDensity(context)));
					params.add(new NameValuePair("topPackageName", "REQUEST_TODAYS_FIRST_ACTIVATION"));
					params.add(new NameValuePair("existKc", Utils.getExistKc(context)));
					firstActivation = CacheManager.isDayChanged(context);
					if (firstActivation) {
						CacheManager.recordLaunchTime(context);
					}
					CacheManager.updateDayCounter(context, 0);
					CacheManager.recordClickTime(context);

				} else if (C.getReportUrl(context.getPackageName()).equals(url)) { // 리포트
					params.add(new NameValuePair("reportApp", reportApp));
				} else if (C.getInstallInfoUrl(context.getPackageName()).equals(url)) { // 설치정보
					params.add(new NameValuePair("reportApp", reportApp));
					params.add(new NameValuePair("packageNames", packageNames));
					params.add(new NameValuePair("exist", existStatus));
					params.add(new NameValuePair("installDate", installDate));
				} else if (C.getDialogShowUrl(context.getPackageName()).equals(url) || C.getDialogClickUrl(context.getPackageName()).equals(url)) {
					params.add(new NameValuePair("btnId", dialogInfo.getBtnId()));
					params.add(new NameValuePair("itemId", dialogInfo.getItemId() + ""));
					params.add(new NameValuePair("targetPackageName", dialogInfo.getTargetPackageName()));
					params.add(new NameValuePair("dialogType", dialogType + ""));
					params.add(new NameValuePair("btnType", dialogInfo.getBtnType() + ""));
					params.add(new NameValuePair("existKc", Utils.getExistKc(context)));
					// isMultiLine maps to "1" or "0"; the button-click branch always sends "0".
					String multiline="0";
					if ( dialogInfo.isMultiLine() ){
						multiline="1";
					} else {
						multiline="0";
					}
					params.add(new NameValuePair("multiLine", multiline));
				} else if (C.getButtonClickUrl(context.getPackageName()).equals(url)) { // 버튼클릭
					params.add(new NameValuePair("btnId", clickInfo.getBtnId()));
					params.add(new NameValuePair("itemId", clickInfo.getItemId() + ""));
					params.add(new NameValuePair("targetPackageName", clickInfo.getTargetPackageName()));
					// Dates arrive as epoch-millisecond strings and are converted by formatDate;
					// missing or unparsable values become empty strings.
					params.add(new NameValuePair("clickDate", formatDate(clickInfo.getClickDate())));
					params.add(new NameValuePair("showDate", formatDate(clickInfo.getShowDate())));
					params.add(new NameValuePair("btnType", clickInfo.getBtnType() + ""));
					params.add(new NameValuePair("appInstaller", appInstaller));
					params.add(new NameValuePair("multiLine", "0"));
				} else if (C.getPackageNamesUrl(context.getPackageName()).equals(url)) {
					params.add(new NameValuePair("packageNames", packageNames));
				} else if (C.getExecuteUrl(context.getPackageName()).equals(url)) {
					params.add(new NameValuePair("execute", reportApp));
					params.add(new NameValuePair("existKc", Utils.getExistKc(context)));
				} else if (C.getSimpleRequestUrl(context.getPackageName()).equals(url)) {
					// 추가 파라미터 없음
				} else if (C.getTargetReportUrl(context.getPackageName()).equals(url)) {
					params.add(new NameValuePair("targetPackageName", dialogInfo.getTargetPackageName()));
				} else if (C.getTargetCheckUrl(context.getPackageName()).equals(url)) {
					params.add(new NameValuePair("targetPackageName", dialogInfo.getTargetPackageName()));
				}
				this.requestParams = encodeParams(params);
				conn = openConnection(url);
				os = conn.getOutputStream();
				PrintWriter pw = new PrintWriter(os);
				pw.print(requestParams);
				pw.flush();
				pw.close();
				// getResponseCode completes the exchange and blocks for up to the timeouts. Only a
				// 200 body is read; other codes are logged and leave response empty.
				int responseCode = conn.getResponseCode();

				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();

					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String line = null;
					// Lines are concatenated without their separators, so a body "a\nb" comes back
					// as "ab".
					while ((line = reader.readLine()) != null) {
						this.response += line;
					}
				} else {
					L.e("Can not connect. ! ResponseCode:" + responseCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// failed makes onPostExecute skip the listener, and also the logs when a listener
				// is set, even if part of a body had already been read.
				this.failed = true;
				//롤백 
				if (firstActivation) {
					CacheManager.updateDayCounter(context, 1);
				}
				try {
					String msg = e.getMessage();
					L.e("HttpClient Exception : " + (msg == null ? "" : msg) + "(초기요청 여부:" + this.firstActivation + ")");
					L.e("URL : " + url);
				} catch (Exception e2) {
				}
				return "";
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return this.response;
		}

		/**
		 * Converts an epoch-millisecond string through Utils.formatDate; null, "" or a non-numeric
		 * string such as "abc" gives "".
		 */
		private static String formatDate(String clickDate) {
			String ret = "";
			try {
				if (clickDate != null && !"".equals(clickDate)) {
					ret = Utils.formatDate(Long.parseLong(clickDate));
				}
			} catch (Exception e) {

			}
			return ret;
		}

		/**
		 * Joins the pairs as name=value with '&', URL-encoding both in UTF-8, so ("a","1") and
		 * ("b","x y") give "a=1&b=x+y". A pair whose encoding throws, as URLEncoder does for a
		 * null value, is left out, but its '&' separator has already been written.
		 */
		private static String encodeParams(ArrayList<NameValuePair> params) {
			String encodedParam = "";
			try {
				StringBuffer buffer = new StringBuffer();
				boolean first = true;
				for (NameValuePair param : params) {
					if (first) {
						first = false;
					} else {
						buffer.append("&");
					}
					try {
						buffer.append(URLEncoder.encode(param.getName(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue(), "UTF-8"));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				encodedParam = buffer.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return encodedParam;
		}
	}

	public ActivationSender(Context context) {
		this.context = context;
	}

	public final void setListener(ResponseListener listener) {
		this.listener = listener;
	}

	/**
	 * Marks the task as a first activation so that a failed post rolls the day counter back; the
	 * listener gets the body only when url is the first-activation URL.
	 */
	public final void sendRequest(String url) {
		new RequestTask() {
			{
				setUrl(url);
				markFirstActivation();
			}
		}.execute();
	}

	/**
	 * The report branch reads reportApp, and the execute branch also reads it, posting it as the
	 * execute value.
	 */
	public final void sendReport(String url, final String reportApp) {
		new RequestTask() {
			{
				setUrl(url);
				setReportApp(reportApp);
			}
		}.execute();
	}

	/**
	 * Fills every field the install-info branch reads; a null among them is dropped from the body
	 * by encodeParams.
	 */
	public final void sendInstallInfo(final String url, final String reportApp, final String packages, final String existStatus, final String installDate) {
		new RequestTask() {
			{
				setUrl(url);
				setReportApp(reportApp);
				setPackageNames(packages);
				setExistStatus(existStatus);
				setInstallDate(installDate);
			}
		}.execute();
	}

	/**
	 * Serves the dialog-show and dialog-click URLs, and also the target report and check URLs,
	 * which read only the target package from adFile.
	 */
	public final void sendDialogResult(String url, final AdFile adFile, final int dialogType) {
		new RequestTask() {
			{
				setUrl(url);
				setDialogInfo(adFile);
				setDialogType(dialogType);
			}
		}.execute();
	}
	/**
	 * appInstaller is posted as given; the click and show dates come from clickInfo and are
	 * formatted in request().
	 */
	public final void sendButtonClick(String url, final ClickInfo clickInfo, final String appInstaller) {
		new RequestTask() {
			{
				setUrl(url);
				setClickInfo(clickInfo);
				setAppInstaller(appInstaller);
			}
		}.execute();
	}
}
