/*
 * The year sits in a ThreadLocal, so each request thread sees only the year it set itself.
 */
package com.quadetix.common.util;

/**
 * The year that MybatisPlusConfig appends to a mapped table name, held per thread. Set it before a
 * query on a mapped table; the first mapped table of the next statement uses it up.
 */
public class DynamicTableNameUtils {

    private static final ThreadLocal<String> TABLE_NAME_YEAR = new ThreadLocal<>();

    public static void setTableNameYear(String year) {
        TABLE_NAME_YEAR.set(year);
    }

    public static String getTableNameYear() {
        return TABLE_NAME_YEAR.get();
    }

    /**
     * remove drops this thread's entry, so a pooled thread that is reused later reads null.
     */
    public static void clear() {
        TABLE_NAME_YEAR.remove();
    }
}
