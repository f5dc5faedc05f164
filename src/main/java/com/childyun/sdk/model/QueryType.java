/*
 * Carried in BaseEvent.queryType to tell which kind of load produced a result.
 */
package com.childyun.sdk.model;

/**
 * Whether a list query loads the first page or the page after the last row.
 */
public enum QueryType {
	FIRST_LOAD, LOAD_MORE
}
