/*
 * Serialises a string map to a JSON object string, e.g. {a=1} becomes {"a":"1"}.
 */
package net.eldazo.ewant_ydd.houyanping.util;

import java.util.Map;

import org.json.JSONObject;

public class GetParams {
	public static String getParamsJSON(Map<String, String> params) {
		JSONObject jo = new JSONObject(params);
		return jo.toString();
	}
}
