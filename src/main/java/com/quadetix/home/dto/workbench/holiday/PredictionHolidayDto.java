/*
 * One holiday_maintenance row as HolidayMaintenanceMapper returns it: a year and that year's
 * holidays.
 */
package com.quadetix.home.dto.workbench.holiday;

//某年的节假日
public class PredictionHolidayDto {

    /**
     * Filled from the column that the mapper's query aliases as "year".
     */
    private Integer year;
    //逗号分隔的 yyyy-MM-dd 日期
    private String holidayDate;

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public String getHolidayDate() {
        return holidayDate;
    }

    public void setHolidayDate(String holidayDate) {
        this.holidayDate = holidayDate;
    }
}
