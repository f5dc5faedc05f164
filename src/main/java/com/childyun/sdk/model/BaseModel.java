/*
 * recycled is volatile, so a background thread calling isRecycled sees onDestroy's write at once;
 * nothing here sets it back.
 */
package com.childyun.sdk.model;

/**
 * Base of the models that run requests and post their results on the EventBus. Once its screen
 * is gone, onDestroy marks the model recycled and its tasks post nothing more.
 */
public class BaseModel {

	private volatile boolean recycled;

	public boolean isRecycled() {
		return recycled;
	}

	public void onDestroy() {
		recycled = true;
	}
}
