package com.melnenia.lib.rest;

/**
 * Интерфейс обратного вызова для получения результата запроса
 * 
 * 
 */
public interface RestResult {
	/**
	 * Called with code 0 and the parsed entity. The sender is the task that ran the request.
	 */
	public void success(Object sender, int code, Object entity);

	/**
	 * Code 1 arrives with a localized no-connection text and a null entity. Other nonzero codes
	 * carry the server message and entity.
	 */
	public void error(Object sender, int error, String message, Object entity);
}
