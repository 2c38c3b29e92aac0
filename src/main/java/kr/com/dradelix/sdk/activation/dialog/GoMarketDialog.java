/*
 * Shows a translucent, non-cancelable dialog holding an ad banner image and a close button.
 * onCreate builds the layout, but only for popupType 1, and wires the close button.
 * onAttachedToWindow loads the banner bitmap from the item's URL, sizes it to the screen width
 * minus margins, records a show and sends a show result. A banner tap records a click and, for
 * item type 1, opens a view intent; other types open a browser URL. It then sends a click result,
 * dismisses and notifies popupListener. onCreate finds views by child position, so the layout and
 * that lookup must stay in step.
 */
package kr.com.dradelix.sdk.activation.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinoMex.sdk.cache.CacheManager;
import kr.com.dradelix.sdk.activation.api.DradelixActivationAPI;
import kr.com.dradelix.sdk.activation.common.C;
import kr.com.dradelix.sdk.activation.model.AdFile;
import kr.com.dradelix.sdk.activation.net.ActivationSender;
import kr.com.dradelix.sdk.activation.util.BitmapAssets;
import kr.com.dradelix.sdk.activation.util.BitmapLoader;
import kr.com.dradelix.sdk.activation.util.L;
import kr.com.dradelix.sdk.activation.util.Utils;

/**
 * 앱 설치 다이얼로그를 보여줌
 * 
 */
public final class GoMarketDialog extends Dialog {

	/**
	 * Chooses the layout in onCreate and is sent as the result type in the show report.
	 */
	private int popupType;
	/**
	 * Optional; every callback site checks it for null.
	 */
	DradelixActivationAPI.DradelixInstallPopupInterface popupListener;

	/**
	 * 팝업 액션에 따른 콜백 인터페이스 설정
	 * 
	 * @param popupListener
	 */
	public final void setPopupListener(DradelixActivationAPI.DradelixInstallPopupInterface popupListener) {
		this.popupListener = popupListener;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 버튼이 아닐 때
			if (!(v instanceof Button)) {
				item.setClickTime(System.currentTimeMillis() + "");
				// Code 2 records a click, as opposed to 1 for a show in onAttachedToWindow.
				CacheManager.recordShowAndClick(context, item, 2);
				// 마켓 또는 링크 URL로 이동
				if (item.getType() == 1) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A non-empty link is opened directly; otherwise a market URI is built from
					// the item's package name.
					if (item.getLink() != null
							&& !("".equals(item.getLink()))) {
						intent.setData(Uri.parse(item.getLink()));
					} else {
						intent.setData(Uri.parse("market://details?id="
								+ item.getPackageName()));
					}
					// If setting these flags throws, the fallback flag set is used instead.
					try {
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					} catch (Exception e) {
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					}
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// The click result is sent with type 1 whatever the popupType.
					ActivationSender sender = new ActivationSender(context);
					sender.sendDialogResult(
							C.getDialogClickUrl(context
									.getPackageName()), item, 1);
				}
				// 브라우저 기반 동작 
				else {
					try {
						String url = "";
						try {
							url = item.getLink();
							// With no link, a start-app URL is built with the item id, advertising
							// id and host package. It also carries the current time in ms as "ran"
							// and existApp, which is "1" if the advertised package is installed
							// and "0" otherwise.
							if (url == null || "".equals(url)) {
								String existApp = Utils.existApplication(context,
										item.getPackageName()) ? "1" : "0";
								String deviceId = Utils.getAdvertisingId(context);
								url = C.getStartAppUrl(context.getPackageName())
										+ "?id=" + item.getId()
										+ "&deviceId=" + deviceId
										+ "&packageName=" + context.getPackageName()
										+ "&ran=" + System.currentTimeMillis()
										+ "&existApp=" + existApp;
							}
						} catch (Exception e) {
							// On an exception, url keeps whatever value it last received before
							// the failure.
							e.printStackTrace();
						}
						CacheManager.openInBrowser(context, url);
					} catch (Exception e) {
						e.printStackTrace();
						L.e("startAppUsingServer");
					} finally {
						// The dialog is dismissed even if opening the browser fails.
						dismiss();
					}

					try {
						ActivationSender sender = new ActivationSender(context);
						sender.sendDialogResult(
								C.getDialogClickUrl(context
										.getPackageName()), item, 1);
					} catch (Exception e) {
					}
				}
			}
			// 팝업 디스미스
			dismiss();
			try {
				// 리스너 존재하는 경우 콜백으로 이벤트 전달 
				if (popupListener != null) {
					popupListener.onExecuteButtonClick();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private Context context;
	private LinearLayout rootLayout;
	private RelativeLayout contentLayout;
	private ImageView bannerView;
	private ImageView closeButton;
	private AdFile item;

	/**
	 * GoMarketDialog 생성자 
	 */
	public GoMarketDialog(Context context, AdFile item, int popupType) {
		// The translucent theme lets the transparent window show only the banner and close button.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.item = item;
		this.popupType = popupType;
		// Not cancelable by back or an outside tap, so only the close button, a banner tap or an
		// error dismisses it.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
	}
	/**
	 * 팝업 윈도우 배경을 투명하게 하고 이미지 팝업 레이아웃 구성
	 */
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A transparent background, so only the banner and close button are visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// For any other popupType, rootLayout stays null, so the lookup below throws and the catch
		// dismisses the dialog.
		if (popupType == 1) {
			L.e("Dialog ");
			LinearLayout ll = new LinearLayout(context);

			LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			ll.setGravity(Gravity.CENTER_VERTICAL);

			ll.setLayoutParams(contentParams);
			RelativeLayout rl = new RelativeLayout(context);
			LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The 35dp margins on each side are read back in onAttachedToWindow to compute the
			// banner width.
			imgLayoutParams.setMargins(dpToPx(35), dpToPx(35), dpToPx(35),
					dpToPx(35));
			rl.setLayoutParams(imgLayoutParams);
			ImageView dradelixImageView = new ImageView(context);
			dradelixImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			dradelixImageView
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			ImageView dradelixClose = new ImageView(context);
			dradelixClose.setBackgroundColor(Color.WHITE);// 0xFFFFFFFF
			// The close button is a 30dp square pinned top-right with a 3dp margin.
			int closelayoutParamWH = dpToPx(30);
			// If the asset can't be loaded, the button stays a plain white square.
			Bitmap closeImg = BitmapAssets.loadAsset("x_btn.png");
			if (closeImg != null) {
				dradelixClose.setImageBitmap(closeImg);
			}
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			closeParams.width = closelayoutParamWH;
			closeParams.height = closelayoutParamWH;
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			int margin = dpToPx(3);
			closeParams.setMargins(0, margin, margin, 0);
			dradelixClose.setLayoutParams(closeParams);
			// Add order matters: the banner must be child 0 and the close button child 1 for the
			// lookups below.
			rl.addView(dradelixImageView);
			rl.addView(dradelixClose);
			ll.addView(rl);
			rootLayout = ll;
			contentLayout = rl;
			setContentView(rootLayout);
		}
		try {
			RelativeLayout rl = (RelativeLayout) rootLayout.getChildAt(0);
			bannerView = (ImageView) rl.getChildAt(0);
			closeButton = (ImageView) rl.getChildAt(1);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					try {
						if (popupListener != null) {
							popupListener.onCloseButtonClick();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			L.e("GoMarketDialog onCreate Error");
			try {
				e.printStackTrace();
			} catch (Exception ee) {
			}
			// Any failure finding or wiring the views dismisses the dialog.
			dismiss();
		}
	}
	/**
	 * 디바이스 해상도에 따른 팝업창 사이즈 조절을 위한 PX값 리턴 
	 * FROM DPI to PX 
	 * from given dp to px 
	 * @param dp
	 * @return
	 */
	private int dpToPx(int dp) {
		Resources r = context.getResources();
		// applyDimension returns a float and the cast truncates: 35dp at density 1.5 is 52.5,
		// giving 52px.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, r.getDisplayMetrics());
		return px;
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			Bitmap bitmap = null;
			int orientation = context.getResources().getConfiguration().orientation;

			// Both orientations load the same URL. Any other orientation value leaves bitmap null,
			// which dismisses the dialog.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				bitmap = BitmapLoader.loadImage(item.getUrl());
			} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				bitmap = BitmapLoader.loadImage(item.getUrl());
			}
			// Without a bitmap, the dialog closes before any show is recorded or reported.
			if (bitmap != null) {
				bannerView.setImageBitmap(bitmap);
			} else {
				dismiss();
				return;
			}
			bannerView.setOnClickListener(clickListener);
			// 사이즈 조절
			try {
				// These are the LinearLayout params set on the RelativeLayout in onCreate.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout
						.getLayoutParams();
				int marginLeftRight = lp.leftMargin + lp.rightMargin;
				Display display;
				Point size = new Point();
				int screenWidth;
				// Display.getSize is used from API 13 on, and getWidth on older versions.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
					display = ((WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					display.getSize(size);
					screenWidth = size.x;
				} else {
					display = ((WindowManager) context
							.getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay();
					screenWidth = display.getWidth();
				}
				// Example at density 3: margins are 105 + 105 = 210, so a 1080px screen gives
				// width 870. A 600x300 bitmap then gives ratio 1.45 and height 435.
				int width = screenWidth - marginLeftRight;
				float ratio = (float) width / bitmap.getWidth();
				float height = ratio * bitmap.getHeight();
				bannerView.getLayoutParams().height = (int) height;
			} catch (Exception e) {
				e.printStackTrace();
				// 그래도 할수 없이 이미지를 보여주기는 함
			}
			// 화면 보여주었다는 캐쉬 생성
			item.setShowTime(System.currentTimeMillis() + "");
			CacheManager.recordShowAndClick(context, item, 1);
			ActivationSender sender = new ActivationSender(context);
			// Unlike the click result, the show result carries the popupType.
			sender.sendDialogResult(C
					.getDialogShowUrl(context.getPackageName()), item,
					popupType);
			// The callback receives the advertised package name.
			if (popupListener != null) {
				popupListener.onShow(item.getPackageName());
			}
		} catch (Exception e) {
			// Any error in loading, recording or reporting dismisses the dialog.
			e.printStackTrace();
			L.e("onAttachedToWindow error " + getClass().getSimpleName());
			dismiss();
		}
	}
}
