/*
 * Adds three hand-written selects to BaseMapper's generic CRUD on prediction_flow: the stored row
 * for one echo, and railway_detail history for given dates.
 */
package com.quadetix.home.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quadetix.home.dto.workbench.holiday.RailwayDetailDto;
import com.quadetix.home.dto.workbench.pretiction.PredictionEchoDto;
import com.quadetix.home.entity.prediction.PredictionFlow;

import java.time.LocalDate;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface PredictionFlowMapper extends BaseMapper<PredictionFlow> {

    /**
     * Gives null when the station has no row for that day; two matching rows make MyBatis throw
     * TooManyResultsException. Only the selected columns of PredictionEchoDto are set.
     */
    @Select("select station_id, train_date, week, sunday, rain, snow from prediction_flow where train_date = #{date} and station_id = #{stationId}")
    PredictionEchoDto findPredictionEcho(@Param("date") LocalDate date, @Param("stationId") Integer stationId);

    //该日及前四年同日的历史客流
    @Select("select station_id, train_date, ticket_count from railway_detail where train_date in (#{date},"
            + " dateadd(year, -1, cast(#{date} as date)), dateadd(year, -2, cast(#{date} as date)),"
            + " dateadd(year, -3, cast(#{date} as date)), dateadd(year, -4, cast(#{date} as date)))")
    List<RailwayDetailDto> findRailwayHistoryByDate(@Param("date") LocalDate date);

    //前一周、前一个月、前一年同日的历史客流
    @Select("select station_id, train_date, ticket_count from railway_detail where train_date in (#{weekDate}, #{monthDate}, #{yearDate})")
    List<RailwayDetailDto> findRailwayHistoryByDateCondition(@Param("weekDate") LocalDate weekDate, @Param("monthDate") LocalDate monthDate,
                                                             @Param("yearDate") LocalDate yearDate);
}
