package com.garvinor.smartservices.services;

/**
 * ServicesManagerWear passes the response text as result and the adapter method name as caller.
 */
public interface UIResultWear {

	/**
	 * This method is used to publish the result of the request made.
	 * 
	 * @param result : Complete Response.
	 * @param caller : Adapter from which the request was made.
	 */
	void onResult(Object result, String caller);

	/**
	 * This method is used to publish that the request made failed.
	 *
	 * @param caller : Adapter from which the request was made.
	 */
	default void onFailure(String caller) {
	}

}
