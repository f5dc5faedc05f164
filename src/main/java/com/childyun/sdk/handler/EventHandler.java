/*
 * Declares the callbacks only; each implementation decides in which order dispatchEvent calls
 * them.
 */
package com.childyun.sdk.handler;

/**
 * Takes the events of one kind: dispatchEvent looks at the event and calls the handle methods.
 */
public interface EventHandler<T> {

	void dispatchEvent(T event);

	void handleSuccessed(T event);

	void handleFailed(T event);

	void handleFinished(T event, boolean hasError);
}
