/*
 * Lists each year's holiday dates as stored, one entry per row.
 */
package com.quadetix.home.service.holiday;

import com.quadetix.home.dto.workbench.holiday.PredictionHolidayDto;

import java.util.List;

public interface HolidayMaintenanceService {

    List<PredictionHolidayDto> findHoliday();
}
