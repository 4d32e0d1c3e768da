/*
 * Carries the echo answer for one station and day: findPredictionEcho fills only the stored
 * prediction columns (station, date, week, sunday, rain, snow), and the rest stay null until set
 * later. The controller test shows every field as it reaches the JSON.
 */
package com.quadetix.home.dto.workbench.pretiction;

import java.util.List;

//预测回显
public class PredictionEchoDto {

    private Integer stationId;
    //yyyy-MM-dd, 回显时加上(周几)
    private String trainDate;
    /**
     * The same date without the weekday suffix; the echo test expects 2030-07-05 here beside
     * 2030-07-05(周五).
     */
    private String originalDate;
    private Integer week;
    private Integer sunday;
    private Double rain;
    private Double snow;
    //近五年同日历史客流
    private Integer five;
    //工作日或周末客流
    private Integer working;
    //天气系数
    private Double weather;
    /**
     * The forecast word for the day; the tests expect coefficient 1.0 with 晴 and the row's rain
     * and snow values, 0.855 and 0.9, with 小雨 and 中雪.
     */
    private String weatherDetail;
    //参考日历史客流
    private List<Integer> period;

    public Integer getStationId() {
        return stationId;
    }

    public void setStationId(Integer stationId) {
        this.stationId = stationId;
    }

    public String getTrainDate() {
        return trainDate;
    }

    public void setTrainDate(String trainDate) {
        this.trainDate = trainDate;
    }

    public String getOriginalDate() {
        return originalDate;
    }

    public void setOriginalDate(String originalDate) {
        this.originalDate = originalDate;
    }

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
     * In the echo test the station's same-day totals of 100, 300 and 200 over the years that have
     * data give (100 + 300 + 200) / 3 = 200.
     */
    public Integer getFive() {
        return five;
    }

    public void setFive(Integer five) {
        this.five = five;
    }

    /**
     * For a listed holiday the echo test expects 1500, the sunday figure, not week's 1000,
     * although 2030-07-05 is a Friday.
     */
    public Integer getWorking() {
        return working;
    }

    public void setWorking(Integer working) {
        this.working = working;
    }

    public Double getWeather() {
        return weather;
    }

    public void setWeather(Double weather) {
        this.weather = weather;
    }

    public String getWeatherDetail() {
        return weatherDetail;
    }

    public void setWeatherDetail(String weatherDetail) {
        this.weatherDetail = weatherDetail;
    }

    /**
     * Order follows the holiday case: ELEVEN gives week then year (500, 100), while EIGHT gives
     * year, month and week (100, 200, 300).
     */
    public List<Integer> getPeriod() {
        return period;
    }

    public void setPeriod(List<Integer> period) {
        this.period = period;
    }
}
