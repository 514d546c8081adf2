/*
 * Lists the reasons an ad load can fail and builds small JSON strings with "reason" and
 * "reason_detail" keys to report them.
 */
package com.cydero.ads.networks;

import com.cydero.ads.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public enum AdFailureReason
{
    UNSPECIFIED,
	NETWORK_ERROR,
	TIMEOUT,
	NO_FILL,
    MEDIATOR_NOT_INITIALIZED,
    EXCEPTION,
    AD_CANCELED,
    NOT_SUPPORTED,
    RENDER_ERROR,
    CONTROLLER_ERROR,
    WEBVIEW_ERROR;

	public static String createExceptionJsonString(Exception e)
	{
		final Map<String, String> values = new HashMap<>();
		values.put("reason", EXCEPTION.name());
		// For example, an IllegalStateException with message "boom" gives "Class:
		// java.lang.IllegalStateException ; Message: boom"; a null message is rendered as "null".
		final String detail = "Class: " + e.getClass().getName() + " ; Message: " + e.getMessage();
		values.put("reason_detail", detail);
		return JsonUtils.toJsonString(values);
	}

	public static String createJsonString(AdFailureReason reason, String detail)
	{
		final Map<String, String> values = new HashMap<>();
		values.put("reason", reason.name());
		values.put("reason_detail", detail);
		return JsonUtils.toJsonString(values);
	}
}
