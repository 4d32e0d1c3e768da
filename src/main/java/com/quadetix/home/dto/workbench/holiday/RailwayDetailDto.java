/*
 * One railway_detail row as the PredictionFlowMapper history queries return it; those queries do
 * not filter by station, so rows of every station arrive.
 */
package com.quadetix.home.dto.workbench.holiday;

import java.time.LocalDate;

//某站某日的历史客流
public class RailwayDetailDto {

    private Integer stationId;
    private LocalDate trainDate;
    /**
     * Rows may repeat a station and day; the echo test's 60 and 40 are summed to 100.
     */
    private Integer ticketCount;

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

    public Integer getTicketCount() {
        return ticketCount;
    }

    public void setTicketCount(Integer ticketCount) {
        this.ticketCount = ticketCount;
    }
}
