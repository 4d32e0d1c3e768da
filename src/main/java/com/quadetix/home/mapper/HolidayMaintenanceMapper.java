/*
 * Reads every holiday_maintenance row, with no filter, and aliases holiday_year so it fills
 * PredictionHolidayDto.year.
 */
package com.quadetix.home.mapper;

import com.quadetix.home.dto.workbench.holiday.PredictionHolidayDto;

import java.util.List;

import org.apache.ibatis.annotations.Select;

public interface HolidayMaintenanceMapper {

    @Select("select holiday_year as \"year\", holiday_date from holiday_maintenance")
    List<PredictionHolidayDto> findHoliday();
}
