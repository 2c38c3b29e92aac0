// Stand-in for the Daum ad SDK (net.daum.adam) (an ad service, not rebuilt here): the primary
// banner. No ad network can be reached, so every resume reports a failure to the listener.
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;

import net.daum.adam.publisher.impl.AdError;

public class AdView extends View {

	public interface OnAdFailedListener {
		void OnAdFailed(AdError error, String message);
	}

	public enum AnimationType {
		FLIP_HORIZONTAL
	}

	private OnAdFailedListener failedListener;

	public AdView(Context context) {
		super(context);
	}

	public void setClientId(String clientId) {
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		this.failedListener = listener;
	}

	public void setAnimationType(AnimationType type) {
	}

	public void setRequestInterval(int seconds) {
	}

	public void pause() {
	}

	public void resume() {
		if (failedListener != null) {
			failedListener.OnAdFailed(AdError.AD_DOWNLOAD_ERROR_NOAD, "no ad network");
		}
	}

	public void destroy() {
		failedListener = null;
	}
}
