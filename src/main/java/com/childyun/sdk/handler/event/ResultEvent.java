/*
 * A plain holder of public fields with no logic, like BaseEvent but without queryType.
 */
package com.childyun.sdk.handler.event;

/**
 * What a model posts: the result, or errorMsg when it failed. isFinished marks the last event of
 * a request.
 */
public class ResultEvent<T> {

	public T result;

	public String errorMsg;

	public boolean isFinished;
}
