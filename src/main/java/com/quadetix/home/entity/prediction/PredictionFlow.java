/*
 * Maps one prediction_flow row, a station's predicted flow for one day, which the list, export,
 * modify and echo endpoints read or write. Station and date pick out a row; the other figures may
 * be changed by hand.
 */
package com.quadetix.home.entity.prediction;

import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDate;

import javax.validation.constraints.NotNull;

//客流预测
@TableName("prediction_flow")
public class PredictionFlow {

    private Long id;
    /**
     * With trainDate, selects the row a modify updates; the modify test changes station 1 on
     * 2030-07-05 and leaves station 2 on the same day as it was.
     */
    @NotNull
    private Integer stationId;
    @NotNull
    private LocalDate trainDate;
    //工作日客流
    private Integer week;
    //周末客流
    private Integer sunday;
    //雨天系数
    private Double rain;
    //雪天系数
    private Double snow;
    //是否手动修改 1:是
    private Integer isModify;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public LocalDate getTrainDate() {
        return trainDate;
    }

    public void setTrainDate(LocalDate trainDate) {
        this.trainDate = trainDate;
    }

    /**
     * A modify that sends only week leaves sunday as stored: the test posts week 150 and reads
     * sunday 200 back.
     */
    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public Integer getSunday() {
        return sunday;
    }

    public void setSunday(Integer sunday) {
        this.sunday = sunday;
    }

    /**
     * The echo test on a rainy day expects this stored value, 0.855, as the weather coefficient.
     */
    public Double getRain() {
        return rain;
    }

    public void setRain(Double rain) {
        this.rain = rain;
    }

    public Double getSnow() {
        return snow;
    }

    public void setSnow(Double snow) {
        this.snow = snow;
    }

    /**
     * Null on rows never modified; the modify test expects 1 only on the changed row.
     */
    public Integer getIsModify() {
        return isModify;
    }

    public void setIsModify(Integer isModify) {
        this.isModify = isModify;
    }
}
