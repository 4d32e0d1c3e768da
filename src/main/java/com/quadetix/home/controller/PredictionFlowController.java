/*
 * Exposes prediction rows over HTTP in four ways: a list of stations over a forward date window,
 * an update of one station-day, the echo lookup handed to the service, and an Excel download. The
 * export calls the list method directly, so both share the same window, station filter and order.
 */
package com.quadetix.home.controller;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.conditions.update.LambdaUpdateChainWrapper;
import com.quadetix.common.annotation.RA;
import com.quadetix.common.util.ExcelUtils;
import com.quadetix.common.util.StationUtils;
import com.quadetix.home.dto.workbench.pretiction.PredictionEchoDto;
import com.quadetix.home.entity.prediction.PredictionFlow;
import com.quadetix.home.service.PredictionFlowService;

import java.io.IOException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/predictionFlow")
public class PredictionFlowController {

    @Autowired
    private PredictionFlowService predictionFlowService;


    @RA
    @GetMapping("/list")
    public List<PredictionFlow> list(@RequestParam String stationIds){
        // The window runs from tomorrow to 40 days ahead, and between is inclusive. If today is
        // day D, rows for D+1 through D+40 are returned and today's row never is.
        LocalDate start = LocalDate.now().plus(1,ChronoUnit.DAYS);
        LocalDate end = LocalDate.now().plus(40, ChronoUnit.DAYS);
        // Rows are sorted by date first, then by station, so each day's stations appear together.
        return predictionFlowService.lambdaQuery().in(PredictionFlow::getStationId,StationUtils.strStationIdsToList(stationIds))
                .between(PredictionFlow::getTrainDate,start,end).orderByAsc(PredictionFlow::getTrainDate,PredictionFlow::getStationId).list();
    }

    @RA
    @PostMapping("/modify")
    public void modify(@Validated @RequestBody PredictionFlow predictionFlow){
        // The flag is set on the body itself so it is written together with the other fields. The
        // WHERE clause matches stationId and trainDate rather than a primary key, so every row
        // with that pair is updated, and none are updated if no row matches.
        predictionFlow.setIsModify(1);
        predictionFlowService.lambdaUpdate().eq(PredictionFlow::getStationId,predictionFlow.getStationId())
                .eq(PredictionFlow::getTrainDate,predictionFlow.getTrainDate()).update(predictionFlow);
    }

    @RA
    @GetMapping("/echo")
    public PredictionEchoDto findPredictionEcho(@RequestParam LocalDate trainDate, @RequestParam Integer stationId){
        // Date and station pass straight through. The service builds the echo and also refreshes
        // its shared caches on every call.
        return predictionFlowService.findPredictionEcho(trainDate, stationId);
    }

    @RA
    @GetMapping("/export")
    public void predictionExport(@RequestParam String stationIds, HttpServletResponse response) throws IOException {
        List<PredictionFlow> list = list(stationIds);
        // The list goes to ExcelUtils unchanged, with "111" passed as the name argument and the
        // servlet response as the output target.
        ExcelUtils.exportSimpleExcel("111", PredictionFlow.class, list, response);
    }

}
