/*
 * Four reference dates checked against the holiday list for one prediction.
 */
package com.quadetix.home.entity.prediction;

//判断节假日的日期: 当日、前一周、前一个月、前一年
public enum PredictionHoliday {
    THE_DAY, LAST_WEEK, LAST_MONTH, LAST_YEAR
}
