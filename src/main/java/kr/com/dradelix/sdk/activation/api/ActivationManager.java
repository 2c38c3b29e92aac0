/*
 * Fetches this app's activation XML from the server and acts on it. startActivation only sends the
 * request, and the work runs in processXml when the ActivationSender listener delivers the
 * response. processXml parses the XML and makes sure each listed ad image is in the public cache
 * directory with a matching checksum, downloading it otherwise. It then stores the XML as a cache
 * file, reloads ad info from it, reports receipt, and reports install status for the apps the XML
 * names. Any exception that escapes these steps is passed to Utils.handleError with the context.
 */
package kr.com.dradelix.sdk.activation.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import com.prinoMex.sdk.cache.CacheManager;
import kr.com.dradelix.sdk.activation.adinfo.AdInfoManager;
import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.model.AdInfoRoot;
import kr.com.dradelix.sdk.activation.model.AppInfo;
import kr.com.dradelix.sdk.activation.net.ActivationSender;
import kr.com.dradelix.sdk.activation.net.ImageLoader;
import kr.com.dradelix.sdk.activation.parser.AdInfoParser;
import kr.com.dradelix.sdk.activation.util.L;
import kr.com.dradelix.sdk.activation.util.Utils;

/**
 * 웹서버 호출(request) 및 앱 설치 플래그 전송을 담당하는 클래스
 * 
 */
public final class ActivationManager {

	private Context context;
	private PackageManager packageManager;

	/**
	 * ActivationManager 생성자
	 */
	public ActivationManager(Context context) {
		this.context = context;
		// Kept so checkInstalledApps can read each listed package's first install time.
		packageManager = context.getPackageManager();
	}

	/**
	 * 웹서버에 URL Request
	 */
	public final void startActivation() {
		// START REQUEST
		ActivationSender http = new ActivationSender(context);
		// The listener must be attached before sendRequest, because the response reaches
		// processXml only through it.
		http.setListener(listener);
		http.sendRequest(C.getFirstActivationUrl(context.getPackageName()));
	}

	/**
	 * 웹서버로 리스너 구현하여 Response Listener 사용
	 */
	private ActivationSender.ResponseListener listener = new ActivationSender.ResponseListener() {

		@Override
		public void onResponse(String xml) {
			processXml(xml);
		}
	};

	/**
	 * XML 파싱후 서버에 보관된 이미지를 로컬 디바이스로 다운로드(체크섬 검증), XML파일 저장, 서버에 리포트 전송, 필요
	 * 앱이 설치 됐는지 여부 결과 전송
	 * 
	 * @param xml
	 */
	protected final void processXml(String xml) {
		try {
			AdInfoRoot adInfoRoot;
			if ("".equals(xml)) {
				L.e("xml is empty");
			}
			// A null parse result is treated as failure, and the throw jumps to the outer catch,
			// which calls Utils.handleError.
			adInfoRoot = AdInfoParser.parse(xml);
			if (adInfoRoot == null) {
				L.e("xml parsing error");
				throw new Exception("error");
			}
			// Ad info is reset here and reloaded at the write step only when the XML cache file is
			// written successfully.
			AdInfoManager.reset();
			for (int iGroup = 0; iGroup < adInfoRoot.getAdGroups().size(); iGroup++) {
				ArrayList<AdFile> files = adInfoRoot.getAdGroups().get(iGroup)
						.getAdFiles();

				// Groups with a null or empty file list are skipped.
				if (files == null || files.size() == 0) {
					continue;
				}

				for (int iFile = 0; iFile < files.size(); iFile++) {
					String checkSum = files.get(iFile).getChecksum();

					String fileName = ImageLoader.getFileName(files.get(iFile)
							.getUrl());
					String imageUrl = files.get(iFile).getUrl();
					// A missing file is downloaded with its expected checksum. A present file is
					// checked against that checksum at the public cache path and downloaded again
					// on mismatch.
					if (!Utils.fileExists(fileName)) {
						L.e("캐시디렉토리에 " + fileName
								+ "존재하지 않아서 다시 다운로드");
						new ImageLoader().loadBitmap(imageUrl, checkSum);
					} else {
						L.e("파일:" + fileName + "발견");
						boolean checksumVerified = Utils.verifyChecksum(
								CacheManager.getPublicDir() + File.separator + fileName, checkSum);
						if (!checksumVerified) {
							L.e(fileName + "의 checkSum이 달라서 다시로딩");
							new ImageLoader().loadBitmap(imageUrl, checkSum);
						}
					}

				}
			}
			// XML파일 쓰기
			if (CacheManager.writeFileCache(xml, "dradelix_item_hold.xml")) {
				AdInfoManager.loadAdInfo();
			}
			// 서버에 수신 결과 리포트
			try {
				ActivationSender http = new ActivationSender(context);
				http.sendReport(
						C.getReportUrl(context.getPackageName()),
						context.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 설치확인
			checkInstalledApps(adInfoRoot.getApps());
		} catch (Exception e) {
			Utils.handleError(context);
		}
	}

	/**
	 * 설치여부를 판단할 필요 있는 앱들이 디바이스 내에 설치 되어있는지 판단
	 * 
	 * @param appInfos
	 */
	private void checkInstalledApps(ArrayList<AppInfo> appInfos) {
		String packageName;
		// Only apps that are themselves installed and have a non-empty install list produce a
		// report.
		for (int iApp = 0; iApp < appInfos.size(); iApp++) {
			packageName = appInfos.get(iApp).getPackageName();
			if (!Utils.existApplication(context, packageName)) {// 캠페인앱이 설치되지 않은 경우
				continue;
			}
			ArrayList<String> installList = appInfos.get(iApp)
					.getInstallList();
			if (installList == null || installList.size() == 0) {
				continue;
			}
			// These arrays run parallel to installList. For example, list [a, b] with only a
			// installed gives "a,b" and status "1,0".
			String[] installPackageName = new String[installList.size()];
			String[] installedStatus = new String[installList.size()];
			// 설치 여부 판단
			for (int i = 0; i < installedStatus.length; i++) {
				installPackageName[i] = installList.get(i);
				if (Utils.existApplication(context, installList.get(i))) {
					//설치되어 있으면1
					installedStatus[i] = "1";
				} else {
					installedStatus[i] = "0";
				}
			}
			String firstInstallTime[] = new String[installList.size()];
			try {
				for (int y = 0; y < firstInstallTime.length; y++) {
					String installTime = "";
					// When a lookup fails, for example for a package that isn't installed, the
					// entry becomes an empty string, so the field count still matches: [a, b]
					// gives "t1," where t1 is a's formatted time.
					try{
						installTime = Utils.formatTime(packageManager.getPackageInfo(installList.get(y),0).firstInstallTime);
					}catch(Exception e){}
					firstInstallTime[y] = installTime;
				}
			}catch(Exception e){}
			String installPackageNameString = TextUtils.join(",", installPackageName);
			String installedStatusString = TextUtils.join(",", installedStatus);
			String firstInstallTimeString = TextUtils.join(",", firstInstallTime);
			// 앱이 설치상태, 설치시간 전송
			ActivationSender http = new ActivationSender(context);
			// One install-info request is sent per qualifying app.
			http.sendInstallInfo(C.getInstallInfoUrl(context
					.getPackageName()), packageName, installPackageNameString,
					installedStatusString, firstInstallTimeString);
		}
	}
}
