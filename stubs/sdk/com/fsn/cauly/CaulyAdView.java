// Stand-in for the Cauly ad SDK (an ad service, not rebuilt here): a plain visible placeholder
// banner, since no ad network can be reached.
package com.fsn.cauly;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class CaulyAdView extends TextView {
	CaulyAdViewListener listener;

	public CaulyAdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.rgb(0, 90, 160));
		setPadding(0, 24, 0, 24);
	}

	public void setAdInfo(CaulyAdInfo info) {
		setText("AD " + info.appCode);
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
