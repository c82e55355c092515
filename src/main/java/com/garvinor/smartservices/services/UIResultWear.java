package com.garvinor.smartservices.services;

/**
 * ServicesManagerWear always passes the response text as result and the adapter method name as
 * caller.
 */
public interface UIResultWear {

	/**
	 * This method is used to publish the result of the request made.
	 * 
	 * @param result : Complete Response.
	 * @param caller : Adapter from which the request was made.
	 */
	void onResult(Object result, String caller);

}
