/*
 * Keeps a cached ad list as an XML string and its parsed form in static fields, and makes sure the
 * ad files it lists exist and match their checksums. getInstance stores the context that syncAds
 * and requestAdInfo use, so it must be called first. syncAds either starts a new activation
 * request or reuses the cached XML, parsing it if needed, then passes each group's files and the
 * root's own files to verifyAndDownload. loadAdInfo and reset fill or clear the shared XML and
 * parsed state.
 */
package kr.com.dradelix.sdk.activation.adinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kr.com.dradelix.sdk.activation.api.ActivationManager;
import kr.com.dradelix.sdk.activation.api.DradelixActivationAPI;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.model.AdGroup;
import kr.com.dradelix.sdk.activation.model.AdInfoRoot;
import kr.com.dradelix.sdk.activation.net.ImageLoader;
import kr.com.dradelix.sdk.activation.parser.AdInfoParser;
import kr.com.dradelix.sdk.activation.util.L;
import kr.com.dradelix.sdk.activation.util.Utils;
import com.prinoMex.sdk.cache.CacheManager;

public final class AdInfoManager {

	private static final String AD_INFO_XML_FILE_NAME = "dradelix_item_hold.xml";

	private static AdInfoRoot adInfo;
	private static AdInfoManager instance;  
	private static String adXml = "";
	private static Context appContext;

	/**
	 * Only the first call creates the instance and records the context; later calls keep that
	 * first context even if another one is passed.
	 */
	public static AdInfoManager getInstance(Context context){
		if(instance  == null){
			instance = new AdInfoManager();
			appContext = context; 
		}
		return instance; 
	}

	/**
	 * With both fields cleared, the next syncAds rereads the cache file and parses it again.
	 */
	public static void reset(){
		adXml = null; 
		adInfo = null; 
	}

	/**
	 * Reads the cached XML and parses it, logging each step's time; any exception is caught, so
	 * the fields keep whatever values they held when it was thrown.
	 */
	public static void loadAdInfo(){
		try {
			long startTime = System.currentTimeMillis();
			adXml = CacheManager.readFileCache(AD_INFO_XML_FILE_NAME);
			long endTime = System.currentTimeMillis();
			long duration = endTime - startTime; 
			L.e("infoXML Loading Time :" +duration);	

			//XML 문자열을 객체로 변환함 
			startTime = System.currentTimeMillis();
			adInfo = AdInfoParser.parse(adXml);
			endTime = System.currentTimeMillis();
			duration = endTime - startTime; 	

			L.e("adinfoRootModel Parsing Time :" +duration);	
		} catch (Exception e) { }
	}

	/**
	 * 광고 리스트를 요청하거나, 저장된 광고 리스트를 확인한다.
	 * 
	 * 정상적인 광고 리스트가 맞을 경우 checksum에 대한 검증을 수행한 뒤, 
	 * 파일이 없거나 checksum이 다르면 다시 다운로드한다.
	 */

	public static void syncAds(){
		if(!Utils.isSdCardAvailable()) {
			Log.e("DRADELIX","can not use SD Card"); 
			return; 
		}

		//1. Main Thread에 작업을 등록한다. 
		try {
			Looper looper  = Looper.getMainLooper();
			Handler handler = new Handler(looper);
			handler.post(new Runnable() {
				public void run() {
				}
			});
		}catch(Exception e){}

		// When a request is due but no last request date comes back, nothing is requested on this
		// call.
		if(Utils.isRequestRequired(appContext) == true){
			Date date =Utils.getLastRequestDate(appContext);
			if(date != null){
				Calendar cal = new GregorianCalendar();
				cal.setTime(date);
				// Both branches start the same request; the year-1970 case differs only in its log
				// message.
				if(cal.get(Calendar.YEAR) == 1970){
					L.e("금일 첫 요청 리스트요청시작(이전요청기록 없음)");
					requestAdInfo();	
					L.e("====================================>REQ START");
				} else {
					requestAdInfo();
					L.e("====================================>REQ START");
				}
			}
		} else {
			L.e("성공한 기록이 있음");
			try {
				// A missing cache file starts a new request, yet the code below still tries the
				// in-memory or cached XML during the same call.
				if(!CacheManager.cacheFileExists(AD_INFO_XML_FILE_NAME)){
					requestAdInfo();
					L.e("====================================>REQ START");
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			//1. XML 문자열이 없으면 파일에서 다시 읽어옴 
			if((adXml == null) || "".equals(adXml)){
				adXml = CacheManager.readFileCache(AD_INFO_XML_FILE_NAME);
			}

			//2. 그래도 XML 문자열이 없으면 종료함 
			if((adXml == null) || "".equals(adXml)){
				return;
			}

			//3. adinfo객체가 생성되지 않았을 경우에 생성함 
			if(adInfo == null) {
				adInfo = AdInfoParser.parse(adXml);
			}

			//정상적인 광고 리스트가 맞을 경우 checksum에 대한 검증을 수행함 
			if(adInfo != null){ 
				L.e("정상 광고리스트 발견");
			}else{
				return;
			}

			ArrayList<AdGroup> adGroups = adInfo.getAdGroups(); 
			// Files of every group are checked before the root-level files.
			for(int i=0;i < adGroups.size();i++){
				ArrayList<AdFile> adFiles = adGroups.get(i).getAdFiles();
				verifyAndDownload(adFiles);
			}

			try {
				ArrayList<AdFile> adFWList = adInfo.getAdFiles(); 
				verifyAndDownload(adFWList);
			}catch(Exception e ){
				return; 
			}
		}	
	}

	/**
	 * checkSum에 대한 검증소스 
	 * @param adFiles 검증할 광고 파일 목록
	 */

	private static void verifyAndDownload(ArrayList<AdFile> adFiles){
		if((adFiles == null)||(adFiles.size() == 0)){
			// AD파일이 없음 
			return;
		}
		for(int ii = 0 ;ii < adFiles.size(); ii++ ){
			String checksum = adFiles.get(ii).getChecksum();
			String realFile = ImageLoader.getFileName(adFiles.get(ii).getUrl());
			String adURL    = adFiles.get(ii).getUrl();

			// Only an existing file is checksummed, using its path under the public cache
			// directory; a mismatch or a missing file starts a download that is given the expected
			// checksum.
			if(Utils.fileExists(realFile)){
				L.e("파일:"+realFile+"발견");
				//checkSum검사 및 checkSum이 다르면 다시 다운로드
				if(Utils.verifyChecksum(CacheManager.getPublicDir() + File.separator + realFile, checksum)){

				} else {
					L.e(realFile + "의 checkSum이 달라서 다시로딩");
					new ImageLoader().loadBitmap(adURL,checksum);
				}
			} else {
				L.e("캐시디렉토리에 "+realFile +"존재하지 않아서 다시 다운로드");
				new ImageLoader().loadBitmap(adURL,checksum);
			}
		}
	}

	private static void requestAdInfo(){
		// The success flag is cleared before the API is initialised and activation starts with the
		// stored context.
		CacheManager.setRequestSucceeded(false);

		DradelixActivationAPI.initialize();
		new ActivationManager(appContext).startActivation();
	}
}
