/*
 * Turns a comma-separated id string into a list of integers.
 */
package com.quadetix.common.util;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class StationUtils {

    //"1,2,3" 转为站点id列表
    public static List<Integer> strStationIdsToList(String stationIds) {
        // A trailing comma is dropped by split, but an empty or non-numeric piece throws
        // NumberFormatException.
        return Arrays.stream(stationIds.split(",")).map(String::trim).map(Integer::valueOf).collect(Collectors.toList());
    }
}
