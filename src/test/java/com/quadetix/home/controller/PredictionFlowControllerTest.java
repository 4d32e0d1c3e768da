/*
 * Drives the /predictionFlow endpoints through MockMvc against the Spring context's database,
 * while a separate JVM runs stubs/WeatherApiStub.java as the weather service. Each test starts
 * from empty prediction_flow, railway_detail and holiday_maintenance tables and fills them through
 * the insert helpers. The stub is shared by the whole class and rereads its forecast file on every
 * request, so a test can add days while it runs.
 */
package com.quadetix.home.controller;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.alibaba.excel.EasyExcel;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

@SpringBootTest
class PredictionFlowControllerTest {

    private static Process weatherStub;
    /**
     * The file the stub rereads; the weather test appends 2030-07-04 to it, and the line stays
     * there for tests that run afterwards.
     */
    private static Path forecast;

    @Autowired
    private WebApplicationContext context;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    private MockMvc mockMvc;

    //天气接口替身, 端口见 test 的 application.properties
    @BeforeAll
    static void startWeatherStub(@TempDir Path dir) throws Exception {
        // The stub returns only lines whose cityid matches the request, so echo sees these days
        // only when it asks for 101010100.
        forecast = Files.writeString(dir.resolve("forecast.txt"),
                "101010100,2030-07-01,小雨\n101010100,2030-07-02,中雪\n101010100,2030-07-03,雨夹雪\n");
        // Runs the stub in source-file mode with the running JDK's java; the relative path
        // resolves against the working directory, and 18089 must match the port the app calls.
        weatherStub = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/WeatherApiStub.java", "18089", forecast.toString()).start();
        // Blocks until the stub prints its line, which it does only after server.start(), so no
        // test sends a request before the port is open.
        new BufferedReader(new InputStreamReader(weatherStub.getInputStream())).readLine();
    }

    @AfterAll
    static void stopWeatherStub() {
        weatherStub.destroy();
    }

    @BeforeEach
    void setUp() {
        // A fresh MockMvc per test over the whole web application context, so requests pass
        // through the real controllers and validation.
        mockMvc = MockMvcBuilders.webAppContextSetup(context).build();
        // Emptying all three tables keeps one test's rows from changing another's results,
        // whatever order the tests run in.
        jdbcTemplate.execute("delete from prediction_flow");
        jdbcTemplate.execute("delete from railway_detail");
        jdbcTemplate.execute("delete from holiday_maintenance");
    }

    /**
     * Every row gets rain 0.855 and snow 0.9; the weather test's expected coefficients rest on
     * these values.
     */
    private void flow(int stationId, LocalDate trainDate, int week, int sunday) {
        jdbcTemplate.update("insert into prediction_flow (station_id, train_date, week, sunday, rain, snow) values (?, ?, ?, ?, 0.855, 0.9)",
                stationId, trainDate, week, sunday);
    }

    /**
     * Inserts by column position, so railway_detail must have exactly station, date and count in
     * that order.
     */
    private void history(int stationId, String trainDate, int ticketCount) {
        jdbcTemplate.update("insert into railway_detail values (?, ?, ?)", stationId, LocalDate.parse(trainDate), ticketCount);
    }

    /**
     * holidayDate is the comma-separated list for that year, stored as given.
     */
    private void holidays(int year, String holidayDate) {
        jdbcTemplate.update("insert into holiday_maintenance values (?, ?)", year, holidayDate);
    }

    @Test
    void listKeepsTomorrowThroughDay40OfTheStationsByDateThenStation() throws Exception {
        LocalDate today = LocalDate.now();
        // Of the six rows only three pass: today and day 41 fall outside tomorrow to today+40, and
        // station 3 is not asked for.
        flow(1, today, 1, 1);
        flow(2, today.plusDays(40), 1, 1);
        flow(1, today.plusDays(40), 1, 1);
        flow(2, today.plusDays(1), 1, 1);
        flow(3, today.plusDays(2), 1, 1);
        flow(1, today.plusDays(41), 1, 1);

        // Sorted by date, then station: day 1 station 2, then day 40 stations 1 and 2, whatever
        // the insert order.
        mockMvc.perform(get("/predictionFlow/list").param("stationIds", "1,2"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].stationId", contains(2, 1, 2)))
                .andExpect(jsonPath("$[*].trainDate", contains(today.plusDays(1).toString(), today.plusDays(40).toString(), today.plusDays(40).toString())));
        // With no stationIds the endpoint answers 400 instead of listing every station.
        mockMvc.perform(get("/predictionFlow/list")).andExpect(status().isBadRequest());
    }

    @Test
    void modifySavesTheRowOfThatStationAndDateAndFlagsIt() throws Exception {
        flow(1, LocalDate.parse("2030-07-05"), 100, 200);
        // A second station on the same day shows that the update is keyed by station and date, not
        // by date alone.
        flow(2, LocalDate.parse("2030-07-05"), 100, 200);

        // The body leaves out sunday, and the row keeps 200 afterwards.
        mockMvc.perform(post("/predictionFlow/modify").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"stationId\":1,\"trainDate\":\"2030-07-05\",\"week\":150}"))
                .andExpect(status().isOk());
        // The expected text relies on this database reporting column names in upper case, and on
        // the select order.
        assertEquals("[{STATION_ID=1, WEEK=150, SUNDAY=200, IS_MODIFY=1}, {STATION_ID=2, WEEK=100, SUNDAY=200, IS_MODIFY=null}]",
                jdbcTemplate.queryForList("select station_id, week, sunday, is_modify from prediction_flow order by station_id").toString());

        // Leaves out stationId, one of PredictionFlow's two @NotNull fields, and expects 400.
        mockMvc.perform(post("/predictionFlow/modify").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"trainDate\":\"2030-07-05\",\"week\":1}"))
                .andExpect(status().isBadRequest());
    }

    @Test
    void exportAttachesTheListedRowsAsXlsx() throws Exception {
        // Tomorrow is the first day the list keeps, so both rows pass the date window and only the
        // station filter tells them apart.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        flow(1, tomorrow, 100, 200);
        flow(2, tomorrow, 300, 400);

        byte[] xlsx = mockMvc.perform(get("/predictionFlow/export").param("stationIds", "2"))
                .andExpect(status().isOk())
                .andExpect(header().string("Content-Disposition", "attachment;filename=111.xlsx"))
                .andReturn().getResponse().getContentAsByteArray();
        // With no head class each row comes back as a map from column index to text; the header
        // row is skipped, so one data row remains.
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(xlsx)).sheet().doReadSync();
        assertEquals(1, rows.size());
        // Columns 1 to 4 hold station, date, week and sunday; column 0 is not checked.
        assertEquals(List.of("2", tomorrow.toString(), "300", "400"), List.of(rows.get(0).get(1), rows.get(0).get(2), rows.get(0).get(3), rows.get(0).get(4)));
    }

    @Test
    void echoTakesFiveYearHistoryWeekendFigureAndThePeriodOfItsHolidayCase() throws Exception {
        // week 1000 and sunday 1500 differ, so working shows which one was chosen.
        flow(1, LocalDate.parse("2030-07-05"), 1000, 1500);
        // the day, a week before and a year before are holidays, a month before is not: PredictResponse.ELEVEN
        holidays(2030, "2030-06-28,2030-07-05");
        holidays(2029, "2029-07-05");
        // Two rows for one station and day sum to 100, the year-before figure in period.
        history(1, "2029-07-05", 60);
        history(1, "2029-07-05", 40);
        // Station 2's 999 changes neither five nor period, which use station 1 only.
        history(2, "2029-07-05", 999);
        // five = (100 + 300 + 200) / 3 = 200 over the years that have data; 2030 and 2026 have
        // none.
        history(1, "2028-07-05", 300);
        history(1, "2027-07-05", 200);
        // The week before, a holiday, gives 500; the month before is not one, so its 700 stays out
        // of period.
        history(1, "2030-06-28", 500);
        history(1, "2030-06-05", 700);

        // The forecast has no line for 2030-07-05, yet the answer is 晴 with coefficient 1.0.
        mockMvc.perform(get("/predictionFlow/echo").param("trainDate", "2030-07-05").param("stationId", "1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.trainDate").value("2030-07-05(周五)"))
                .andExpect(jsonPath("$.originalDate").value("2030-07-05"))
                .andExpect(jsonPath("$.five").value(200))
                .andExpect(jsonPath("$.working").value(1500))
                .andExpect(jsonPath("$.period", contains(500, 100)))
                .andExpect(jsonPath("$.weatherDetail").value("晴"))
                .andExpect(jsonPath("$.weather").value(1.0));
    }

    @Test
    void echoWeatherCoefficientFollowsTheForecast() throws Exception {
        // Only 1 January is a holiday, so none of the July days counts as one.
        holidays(2030, "2030-01-01");
        holidays(2029, "2029-01-01");
        for (String date : List.of("2030-07-01", "2030-07-02", "2030-07-03")) {
            flow(1, LocalDate.parse(date), 1000, 1500);
        }

        // 0.855 and 0.9 are the rain and snow values that flow() stores; 雨夹雪 expects 0.774.
        String[][] expected = {{"2030-07-01", "小雨", "0.855"}, {"2030-07-02", "中雪", "0.9"}, {"2030-07-03", "雨夹雪", "0.774"}};
        for (String[] day : expected) {
            mockMvc.perform(get("/predictionFlow/echo").param("trainDate", day[0]).param("stationId", "1"))
                    .andExpect(jsonPath("$.weatherDetail").value(day[1]))
                    .andExpect(jsonPath("$.weather").value(Double.parseDouble(day[2])));
        }

        // a day the forecast gains after the first answer
        flow(1, LocalDate.parse("2030-07-04"), 1000, 1500);
        // The stub sees this line at once; the assertion passes only if echo fetches the forecast
        // again instead of keeping what it got for the first answer.
        Files.writeString(forecast, "101010100,2030-07-04,小雨\n", StandardOpenOption.APPEND);
        mockMvc.perform(get("/predictionFlow/echo").param("trainDate", "2030-07-04").param("stationId", "1"))
                .andExpect(jsonPath("$.weatherDetail").value("小雨"));
    }

    @Test
    void echoCountsNoHolidaysInYearsTheHolidayDataLacks() throws Exception {
        // There is no holiday_maintenance row for 2035 or 2034, since setUp emptied the table.
        flow(1, LocalDate.parse("2035-03-10"), 1000, 1500);
        // One row each on the year, month and week before: 2034-03-10, 2035-02-10 and 2035-03-03.
        history(1, "2034-03-10", 100);
        history(1, "2035-02-10", 200);
        history(1, "2035-03-03", 300);

        // no day is a holiday: PredictResponse.EIGHT takes year, month and week
        mockMvc.perform(get("/predictionFlow/echo").param("trainDate", "2035-03-10").param("stationId", "1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.period", contains(100, 200, 300)));
    }
}
