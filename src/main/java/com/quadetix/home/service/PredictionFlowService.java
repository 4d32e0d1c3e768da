/*
 * Extends IService's generic CRUD on PredictionFlow with one lookup, taking a date and station id
 * and giving PredictionEchoDto.
 */
package com.quadetix.home.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quadetix.home.dto.workbench.pretiction.PredictionEchoDto;
import com.quadetix.home.entity.prediction.PredictionFlow;

import java.time.LocalDate;

public interface PredictionFlowService extends IService<PredictionFlow> {

    PredictionEchoDto findPredictionEcho(LocalDate sourceDate, Integer stationId);
}
