/*
 * Passes findHoliday straight to the mapper, with no caching, filtering or parsing, so each call
 * runs the query and returns the comma-separated date strings as stored.
 */
package com.quadetix.home.service.holiday.impl;

import com.quadetix.home.dto.workbench.holiday.PredictionHolidayDto;
import com.quadetix.home.mapper.HolidayMaintenanceMapper;
import com.quadetix.home.service.holiday.HolidayMaintenanceService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HolidayMaintenanceServiceImpl implements HolidayMaintenanceService {

    /**
     * Set by Spring after construction, so it stays null if the class is built with new.
     */
    @Autowired
    private HolidayMaintenanceMapper holidayMaintenanceMapper;

    @Override
    public List<PredictionHolidayDto> findHoliday() {
        return holidayMaintenanceMapper.findHoliday();
    }
}
