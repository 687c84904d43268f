/*
 * Runs request callbacks one at a time on a single background HandlerThread and hands each result
 * to the main thread. sendRequest starts the thread on first use, calls onPrepare on the caller's
 * thread, then queues the callback as a message whose what is the request type. handleMessage then
 * runs runInBackground on the worker and posts onResult to the main looper.
 */
package com.zalnodex.witbox.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class DataRequestThread extends HandlerThread implements Handler.Callback {
	
	public interface RequestCallback<Result> {
		void onPrepare();
		Result runInBackground();
		void onResult(Result result);
	}

	private Handler	workHandler;
	private Handler mainHandler;

	public DataRequestThread() {
		
		super("datarequest_handler");
	}

	public void stopThread() {
		
		this.quit();
	}
	
	public synchronized void sendRequest(int type, RequestCallback<?> callback) {
		
		if (callback == null)
			return;

		if (!this.isAlive()) {
			try {
				this.start();
			} catch (Exception e) {
				// A thread that has quit cannot start again, so nothing is prepared or sent.
				return;
			}
		}

		callback.onPrepare();

		if (workHandler == null) {
			workHandler = new Handler(getLooper(), this);
		}

		// Drops any still-queued request of the same type, so only the latest one of that type
		// runs; a request already executing is not affected.
		workHandler.removeMessages(type);
		workHandler.obtainMessage(type, callback).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {

		final RequestCallback requestCallback = (RequestCallback) msg.obj;
        final Object result = requestCallback.runInBackground();

		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}

		mainHandler.post(new Runnable() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				
				requestCallback.onResult(result);
			}
		});
		
		return true;
	}
}
