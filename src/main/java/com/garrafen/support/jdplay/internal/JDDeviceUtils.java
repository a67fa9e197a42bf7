/*
 * Filters a device list down to entries whose device type is "M" or "F", keeping their order; a
 * null or empty input returns null, while a non-empty input with no matches returns an empty list.
 */
package com.garrafen.support.jdplay.internal;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class JDDeviceUtils {

	private static final String TAG = "JDDeviceUtils";

	/**
	 * 过滤分组设备*/
	public static List<JdDeviceInfo> filterGroupedDatas(List<JdDeviceInfo> oldDatas) {
		if (oldDatas == null || oldDatas.size() == 0) {
			return null;
		}

		List<JdDeviceInfo> newList = new ArrayList<>();
		for (JdDeviceInfo jdDeviceInfo : oldDatas) {
			if (jdDeviceInfo.getDeviceType() != null && (jdDeviceInfo.getDeviceType()
					.equals("M")
					|| jdDeviceInfo.getDeviceType().equals("F"))) {
				newList.add(jdDeviceInfo);
			}
		}
		return newList;
	}
}
