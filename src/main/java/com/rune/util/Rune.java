/*
 * Each call builds a new Handler on the main looper, which hands the delayed message to whatever
 * listener is set at the moment it fires. One static listener is shared by every sender, so
 * setting a new one redirects messages already queued.
 */
package com.rune.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delayed messages on the main looper, handed to one listener.
 */
public class Rune {

	public interface HandlerListener {
		void onHandleMessage(Message msg);
	}

	private static HandlerListener listener;

	public static void setOnHandlerListener(HandlerListener handlerListener) {
		listener = handlerListener;
	}

	public static void sendHandlerMessage(int what, long delayMillis) {
		new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (listener != null) {
					listener.onHandleMessage(msg);
				}
				// Returning true marks the message handled even when no listener is set.
				return true;
			}
		}).sendEmptyMessageDelayed(what, delayMillis);
	}
}
