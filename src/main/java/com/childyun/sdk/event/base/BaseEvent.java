/*
 * A plain holder with public fields and no logic; queryType says whether the result is a first
 * page or a later one.
 */
package com.childyun.sdk.event.base;

import com.childyun.sdk.model.QueryType;

/**
 * What a model posts: the result, or errorMsg when it failed. isFinished marks the last event of
 * a request.
 */
public class BaseEvent<T> {

	public T result;

	public String errorMsg;

	public boolean isFinished;

	public QueryType queryType;
}
