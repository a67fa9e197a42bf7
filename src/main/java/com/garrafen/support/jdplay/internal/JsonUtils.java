/*
 * Wraps Gson to convert between objects and JSON strings. The two single-object methods swallow
 * errors and give "" or null, while jsonToArrayList lets errors propagate.
 */
package com.garrafen.support.jdplay.internal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {

	public static String objectToJson(Object obj) {
		String jsonstr = "";
		try {
			// A null object, like a serialization failure, yields an empty string.
			jsonstr = obj == null ? "" : new Gson().toJson(obj);

		}catch (Exception e){
			e.printStackTrace();
		}
		return jsonstr;
	}

	public static <T> T jsonToObject(String paramString, Class<T> paramClass) {
		T modelObejct = null;
		// Null or empty input returns null without invoking Gson.
		if (!TextUtils.isEmpty(paramString)) {
			Gson gson = new Gson();
			try {
				modelObejct =  gson.fromJson(paramString, paramClass);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return modelObejct;
	}

	/**
	 * json to arrayList  */
	public static <T> List<T> jsonToArrayList(String json, Class<T> clazz) {
		// Throws if the text is not valid JSON or its top level is not an array; otherwise each
		// element is decoded separately into clazz.
		JsonArray array = new JsonParser().parse(json).getAsJsonArray();
		Gson gson = new Gson();
		List<T> list = new ArrayList<>();
		for (JsonElement elem : array) {
			list.add(gson.fromJson(elem, clazz));
		}
		return list;
	}
}
