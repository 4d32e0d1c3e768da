/*
 * Holds one yyyy-MM-dd formatter as a constant, built once when the interface loads.
 */
package com.quadetix.common.constant.dateformatter;

import java.time.format.DateTimeFormatter;

public interface DateFormatter {

    DateTimeFormatter FORMATTER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
}
