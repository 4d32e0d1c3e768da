/*
 * Builds a prediction echo for one station and day from the database, a weather service and
 * holiday data. findPredictionEcho first refreshes holidayMap and merges history rows into
 * trainDateMap and conditionDataMap. It then reads those maps to take the median of up to five
 * yearly ticket totals, pick the weekday or weekend baseline, look up a weather coefficient, and
 * choose which week, month and year reference totals apply. The maps must be filled before these
 * lookups, and trainDate must be read as a plain date before it is relabelled with its weekday.
 */
package com.quadetix.home.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quadetix.common.constant.dateformatter.DateFormatter;
import com.quadetix.common.exception.BusinessException;
import com.quadetix.common.util.http.Https;
import com.quadetix.home.dto.workbench.holiday.PredictionHolidayDto;
import com.quadetix.home.dto.workbench.holiday.RailwayDetailDto;
import com.quadetix.home.dto.workbench.pretiction.PredictionEchoDto;
import com.quadetix.home.entity.prediction.PredictResponse;
import com.quadetix.home.entity.prediction.PredictionFlow;
import com.quadetix.home.entity.prediction.PredictionHoliday;
import com.quadetix.home.mapper.PredictionFlowMapper;
import com.quadetix.home.service.PredictionFlowService;
import com.quadetix.home.service.holiday.HolidayMaintenanceService;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Builds the prediction echo for one station and date. The static maps below are shared by all
 * requests and are only added to or overwritten, never cleared, except that holidayMap drops the
 * years no longer in the holiday data.
 */
@Service
public class PredictionFlowServiceImpl extends ServiceImpl<PredictionFlowMapper, PredictionFlow> implements PredictionFlowService {

  private static final Logger log = LoggerFactory.getLogger(PredictionFlowServiceImpl.class);

    /**
     * These settings are used by the second weather request, which is built with Https. proxyHost
     * and proxyPort are used only by the first, direct HttpClient request.
     */
    @Value("${weather.address}")
    private String address;
    @Value("${weather.appid}")
    private String appId;
    @Value("${weather.appsecret}")
    private String appSecret;
    @Value("${weather.cityid}")
    private String cityid;
    @Value("${weather.version}")
    private String version;
    @Value("${weather.proxy-host}")
    private String proxyHost;
    @Value("${weather.proxy-port}")
    private int proxyPort;

    @Autowired
    private HolidayMaintenanceService holidayMaintenanceService;

    //Keys of the dataMap passed to prediction()
    private static final String WEEK = "week";
    private static final String MONTH = "month";
    private static final String YEAR = "year";

    //假日周末信息
    private static final Map<Integer, List<String>> holidayMap = new ConcurrentHashMap<>();

    //查今日预测返回的历史相同日期规则查出来的数据 采用key:stationId_trainDate, value:RailwayDetail List
    private static final Map<String, List<RailwayDetailDto>> trainDateMap = new ConcurrentHashMap<>(280);

    /**
     * Keyed like trainDateMap as stationId_trainDate, but filled from the week/month/year
     * condition query and read only by historySomeDayData.
     */
    private static final Map<String, List<RailwayDetailDto>> conditionDataMap = new ConcurrentHashMap<>();
    //天气数据
    private static final Map<String, String> weatherMap = Collections.synchronizedMap(new HashMap<>(40));

    //history 查最库里最近5个历史数据 做参考量
    @Override
    public PredictionEchoDto findPredictionEcho(LocalDate sourceDate,Integer stationId) {
        //查询最近几日
        LocalDate minusYears = sourceDate.minusYears(1);
        // minus(1, MONTHS) clamps to the last valid day, so the 31st after a 30-day month maps to
        // the 30th. minusYears does the same for 29 February, giving the 28th.
        LocalDate weekDate = sourceDate.minus(1, ChronoUnit.WEEKS);
        LocalDate monthDate = sourceDate.minus(1, ChronoUnit.MONTHS);

        //初始化假日周末信息
        Map<Integer, List<PredictionHolidayDto>> holidayData = holidayMaintenanceService.findHoliday().stream().collect(Collectors.groupingBy(PredictionHolidayDto::getYear));
        // Years missing from the fresh holiday data are dropped, and each remaining year's list is
        // replaced whole below. A year present both before and now therefore never mixes old and
        // new dates.
        holidayMap.keySet().retainAll(holidayData.keySet());
        holidayData.forEach((k,v) -> {
            // holidayDate holds comma-separated dates, flattened into one list per year. isHoliday
            // compares entries to LocalDate.toString(), so each must be an exact yyyy-MM-dd string
            // with no spaces around the commas.
            List<String> list = v.stream().flatMap(s -> Arrays.stream(s.getHolidayDate().split(","))).collect(Collectors.toList());
            holidayMap.put(k, list);
        });

        // This must return a row, because the calls below read its trainDate and factors directly;
        // a null result fails at setOriginalDate.
        PredictionEchoDto predictionEcho = baseMapper.findPredictionEcho(sourceDate,stationId);

        // Of this result, findFiveHistoryData looks up only the keys for minusYears and the four
        // years before it.
        List<RailwayDetailDto> historyData = baseMapper.findRailwayHistoryByDate(minusYears);
        List<RailwayDetailDto> conditionData = baseMapper.findRailwayHistoryByDateCondition(weekDate, monthDate, minusYears);
        log.info("数据库数据查询完毕---------------->");
        //周  月  年历史某日数据
        Map<String, List<RailwayDetailDto>> conditionMap = conditionData.stream().collect(Collectors.groupingBy(s -> s.getStationId() + "_" + s.getTrainDate()));
        // Rows are merged into the static caches and never removed, so totals from earlier
        // requests stay available and a key seen again is replaced by the newer rows. Lookups
        // build keys with LocalDate.toString(), so trainDate must print as yyyy-MM-dd for a hit.
        trainDateMap.putAll(historyData.stream().collect(Collectors.groupingBy(s -> s.getStationId() + "_" + s.getTrainDate())));
        conditionDataMap.putAll(conditionMap);

        // Keeps the plain date. withWeekday below overwrites trainDate with a weekday-labelled string,
        // and isWeekend must run first because it parses the unlabelled value.
        predictionEcho.setOriginalDate(predictionEcho.getTrainDate());

        predictionEcho.setFive(findFiveHistoryData(minusYears,stationId));
        // Friday, Saturday and Sunday take the echo's Sunday value; Monday to Thursday take its
        // week value.
        predictionEcho.setWorking(isWeekend(predictionEcho.getTrainDate()) ? predictionEcho.getSunday() : predictionEcho.getWeek());
        predictionEcho.setTrainDate(withWeekday(predictionEcho.getTrainDate()));
        log.info("执行查询天气---------------->");
        predictionEcho.setWeather(findWeatherCoefficient(predictionEcho,sourceDate));
        log.info("查询天气执行完毕------------->");

        //历史日期数据(年月周同历史日) 有则取出没有不管
        Optional<Integer> year = historySomeDayData(stationId + "_" + minusYears);
        // Each is the ticket sum for this station on that date in conditionDataMap, or empty when
        // the date has no rows.
        Optional<Integer> month = historySomeDayData(stationId + "_" + monthDate);
        Optional<Integer> week = historySomeDayData(stationId + "_" + weekDate);

        // The keys match the constants prediction() reads. Map.of rejects null values, and these
        // Optionals are never null.
        Map<String, Optional<Integer>> dataMap = Map.of(WEEK, week, MONTH, month, YEAR, year);
        // Writes the chosen reference totals into the echo's period.
        predictionResult(sourceDate,predictionEcho,dataMap);

        return predictionEcho;
    }
  
    /**
     * Returns 1 when no weather text is cached for localDate or the text mentions neither 雨 nor 雪.
     * It returns the echo's rain or snow factor when the text mentions one of them. When it
     * mentions both, it returns the snow factor times the rain factor, with only the rain factor
     * first rounded half-up to two places: snow 0.9 and rain 0.855 give 0.9 × 0.86 = 0.774. It
     * also stores the text on the echo, or 晴 when none is cached.
     */
    private Double findWeatherCoefficient(PredictionEchoDto echo,LocalDate localDate) {
        //添加代理服务器
        CloseableHttpClient httpClient = HttpClients.createDefault();
        HttpGet httpGet = new HttpGet("https://yiketianqi.com/api?version=v3&cityid=101010100&appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET");
        HttpHost httpHost = new HttpHost(proxyHost, proxyPort);
        // Connect and socket timeouts are 10000 ms each, and the request goes through the
        // configured proxy.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectTimeout(10000)
                .setSocketTimeout(10000)
                .setProxy(httpHost)
                .build();
        httpGet.setConfig(requestConfig);

        CloseableHttpResponse response = null;
        try {
            response = httpClient.execute(httpGet);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    log.info("HttpClient执行成功");
                    log.info("HttpClient网页内容为: " + EntityUtils.toString(entity, "gbk"));
                }
            }
        } catch (IOException e) {
            log.error("HttpClient查询天气执行失败-------------?");
            e.printStackTrace();
        } finally {
            // Runs whether or not execute threw; closeQuietly skips a null response and ignores
            // close errors.
            HttpClientUtils.closeQuietly(response);
            HttpClientUtils.closeQuietly(httpClient);
        }

        //请求封装类
        if (!weatherMap.containsKey(localDate.toString())) {
            // Runs only when localDate is not yet cached. Every dated entry in the reply is
            // stored, so later calls for those dates skip the request, while a date the reply
            // never lists is fetched again on each call.
            com.quadetix.common.util.http.RequestConfig config = com.quadetix.common.util.http.RequestConfig.builder(address)
                    .urlParams(Map.of("version", version, "appid", appId, "appsecret", appSecret, "cityid", cityid))
                    .build();
            try {
                log.info("封装类Config: " + config.toString());
                log.info("封装类请求方式: " + config.getMethod());
                log.info("封装类请求URL: " + config.getUrl());
                log.info("封装类请求参数: " + config.getUrlParams().keySet());

                String responseBody = Https.request(config);
                log.info("封装类response: " + responseBody);
                // Expects a "data" array of objects with "date" and "wea". Only IOException is
                // caught, so a reply without that array fails the whole echo request. The date
                // strings must match LocalDate.toString() to be found below.
                JSONArray data = JSON.parseObject(responseBody).getJSONArray("data");
                for (int i = 0; i < data.size(); i++) {
                    JSONObject jsonObject = data.getJSONObject(i);
                    String date = jsonObject.getString("date");
                    String wea = jsonObject.getString("wea");
                    weatherMap.put(date, wea);
                }
            } catch (IOException e) {
                log.error("封装类查询天气执行失败-------------?");
                e.printStackTrace();
            }
        }

        String weather = weatherMap.get(localDate.toString());
        if (weather == null) {
            log.info("天气数据为空------------>");
            echo.setWeatherDetail("晴");
            return 1D;
        }

        echo.setWeatherDetail(weather);
        // Checked before the single-word cases, which would otherwise take a text naming both.
        if (weather.contains("雨") && weather.contains("雪")) {
            return BigDecimal.valueOf(echo.getSnow()).multiply(BigDecimal.valueOf(echo.getRain()).setScale(2, RoundingMode.HALF_UP)).doubleValue();
        }
        if (weather.contains("雨")) {
            return echo.getRain();
        }
        if (weather.contains("雪")) {
            return echo.getSnow();
        }
        return 1D;
    }

    /**
     * Returns 0 when no year has data, else the median of the yearly totals. For example,
     * [100, 300, 200] gives 200, and [120, 90, 101, 80] gives (90 + 101) / 2 = 95 with integer division.
     */
    private int findFiveHistoryData(LocalDate localDate,int stationId) {
        List<Integer> list = new ArrayList<>();
        // Probes localDate and the four years before it in trainDateMap. Years with no key are
        // skipped, so the median is taken over 0 to 5 totals.
        findRailwayByDate(localDate,stationId).ifPresent(list::add);
        findRailwayByDate(localDate.minus(1, ChronoUnit.YEARS),stationId).ifPresent(list::add);
        findRailwayByDate(localDate.minus(2, ChronoUnit.YEARS),stationId).ifPresent(list::add);
        findRailwayByDate(localDate.minus(3, ChronoUnit.YEARS),stationId).ifPresent(list::add);
        findRailwayByDate(localDate.minus(4, ChronoUnit.YEARS),stationId).ifPresent(list::add);

        if (list.size() == 0) {
            return 0;
        }
        Collections.sort(list);

        if (list.size() % 2 == 0) {
            //如果是整除2 就取中间两个数求平均值
            return (list.get(list.size() / 2 - 1) + list.get(list.size() / 2)) / 2;
        }else if (list.size() == 1) {
            // A single total is returned as it is.
            return list.get(0);
        }else {
            return list.get(list.size() / 2);
        }
    }

    //LocalDate转化为中文(周几)日期格式
    private String withWeekday(String date){
        // The result prints the date with LocalDate.toString() as yyyy-MM-dd, whatever form
        // FORMATTER_DATE accepts, followed by a bracketed weekday; a Monday yields "<date>(周一)".
        // DayOfWeek has only these seven values, so the default branch is not reached.
        LocalDate localDate = LocalDate.parse(date, DateFormatter.FORMATTER_DATE);
        DayOfWeek week = localDate.getDayOfWeek();
        switch (week){
            case MONDAY: return localDate + "(周一)";
            case TUESDAY:return localDate + "(周二)";
            case WEDNESDAY:return localDate + "(周三)";
            case THURSDAY:return localDate + "(周四)";
            case FRIDAY: return localDate + "(周五)";
            case SATURDAY: return localDate + "(周六)";
            case SUNDAY:return localDate + "(周日)";
            default: throw new BusinessException();
        }
    }

    //是否周五、周六或周日
    private boolean isWeekend(String date){
        // Friday also counts as weekend. The string must be the unlabelled date, because the
        // suffix added by withWeekday makes this parse throw.
        LocalDate localDate = LocalDate.parse(date, DateFormatter.FORMATTER_DATE);
        DayOfWeek week = localDate.getDayOfWeek();
        return week == DayOfWeek.SUNDAY || week == DayOfWeek.SATURDAY || week == DayOfWeek.FRIDAY;
    }

    /**
     * Sums ticketCount over the key's rows. A key with an empty list gives 0 rather than empty,
     * and that 0 still counts toward the median.
     */
    private Optional<Integer> findRailwayByDate(LocalDate localDate,int stationId) {
        //某站 某日 历史数据
        if (trainDateMap.get(stationId + "_" + localDate) == null) {
            return Optional.empty();
        }
        return Optional.of(trainDateMap.get(stationId + "_" + localDate).stream().mapToInt(RailwayDetailDto::getTicketCount).sum());
    }

    //开始定预测结果
    private void predictionResult(LocalDate sourceDate,PredictionEchoDto prediction, Map<String, Optional<Integer>> dataMap){
        //前日期
        LocalDate weekDate = sourceDate.minus(1, ChronoUnit.WEEKS);
        LocalDate monthDate = sourceDate.minus(1, ChronoUnit.MONTHS);
        // This is the same date as findPredictionEcho's minusYears, so the year reference total
        // and this check refer to one day.
        LocalDate yearDate = sourceDate.minus(1, ChronoUnit.YEARS);

        // Each test checks only holidayMap, so the else branches cover any date not listed as a
        // holiday. Across all sixteen leaves, a reference total is passed on only when its date
        // has the same holiday status as sourceDate. A non-holiday whose three earlier dates are
        // all non-holidays gives EIGHT and all three totals; a holiday with none of them holidays
        // gives SIXTEEN and an empty list.
        if (isHoliday(PredictionHoliday.THE_DAY, sourceDate)) {
            //当日节假日
            if (isHoliday(PredictionHoliday.LAST_WEEK,weekDate)){
                //前一周节假日
                if (isHoliday(PredictionHoliday.LAST_MONTH,monthDate)){
                    //前一个月节假日
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年节假日
                        prediction.setPeriod(prediction(PredictResponse.NINE, dataMap));
                    }else{
                        //前一年周末
                        prediction.setPeriod(prediction(PredictResponse.TEN, dataMap));
                    }
                }else{
                    //前一个月周末
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年节假日
                        prediction.setPeriod(prediction(PredictResponse.ELEVEN, dataMap));
                    }else{
                        //前一年周末
                        prediction.setPeriod(prediction(PredictResponse.TWELVE, dataMap));
                    }
                }
            }else{
                //前一周周末
                if (isHoliday(PredictionHoliday.LAST_MONTH,monthDate)){
                    //前一个月节假日
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年节假日
                        prediction.setPeriod(prediction(PredictResponse.THIRTEEN, dataMap));
                    }else{
                        //前一年周末
                        prediction.setPeriod(prediction(PredictResponse.FOURTEEN, dataMap));
                    }
                }else{
                    //前一个月周末
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年节假日
                        prediction.setPeriod(prediction(PredictResponse.FIFTEEN, dataMap));
                    }else{
                        //前一年周末
                        prediction.setPeriod(prediction(PredictResponse.SIXTEEN, dataMap));
                    }
                }
            }
        }else{
            //当日周末
            if (isHoliday(PredictionHoliday.LAST_WEEK,weekDate)){
                //前一周节假日
                if (isHoliday(PredictionHoliday.LAST_MONTH,monthDate)){
                    //前一个月 节假日
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年 节假日
                        prediction.setPeriod(prediction(PredictResponse.ONE, dataMap));
                    }else{
                        //前一年 周末
                        prediction.setPeriod(prediction(PredictResponse.TWO, dataMap));
                    }
                }else{
                    //前一个月 周末
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年节假日
                        prediction.setPeriod(prediction(PredictResponse.THREE, dataMap));
                    }else{
                        //前一年周末
                        prediction.setPeriod(prediction(PredictResponse.FOUR, dataMap));
                    }
                }
            }else{
                //前一周周末
                if (isHoliday(PredictionHoliday.LAST_MONTH,monthDate)){
                    //前一个月 节假日
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年 节假日
                        prediction.setPeriod(prediction(PredictResponse.FIVE, dataMap));
                    }else{
                        //前一年 周末
                        prediction.setPeriod(prediction(PredictResponse.SIX, dataMap));
                    }
                }else{
                    //前一个月 周末
                    if (isHoliday(PredictionHoliday.LAST_YEAR,yearDate)){
                        //前一年节假日
                        prediction.setPeriod(prediction(PredictResponse.SEVEN, dataMap));
                    }else{
                        //前一年周末
                        prediction.setPeriod(prediction(PredictResponse.EIGHT, dataMap));
                    }
                }
            }
        }
    }

    /**
     * All four kinds run the same check. A year missing from holidayMap has no holidays.
     */
    private boolean isHoliday(PredictionHoliday predictionHoliday,LocalDate localDate){
        switch (predictionHoliday){
            case THE_DAY:
            case LAST_MONTH:
            case LAST_WEEK:
            case LAST_YEAR:
                // Scans only the list for localDate's own year, so a holiday date must be grouped
                // under the year it falls in. Matching is by exact string equality.
                return holidayMap.getOrDefault(localDate.getYear(), List.of()).stream().anyMatch(s -> s.equals(localDate.toString()));
            default:
                throw new BusinessException();
        }
    }

    //预测参考日
    private List<Integer> prediction(PredictResponse response, Map<String, Optional<Integer>> dataMap) {
        // Empty totals are skipped, so the list can hold fewer entries than the case names, down
        // to none. EIGHT adds year, month, week, while NINE adds week, month, year.
        ArrayList<Integer> list = new ArrayList<>();
        switch (response){
            case ONE:case SIXTEEN:break;
            case TWO:case FIFTEEN:dataMap.get(YEAR).ifPresent(list::add);break;
            case THREE:case FOURTEEN:dataMap.get(MONTH).ifPresent(list::add);break;
            case FOUR:case THIRTEEN:dataMap.get(MONTH).ifPresent(list::add);dataMap.get(YEAR).ifPresent(list::add);break;
            case FIVE:case TWELVE:dataMap.get(WEEK).ifPresent(list::add);break;
            case SIX:case ELEVEN:dataMap.get(WEEK).ifPresent(list::add);dataMap.get(YEAR).ifPresent(list::add);break;
            case SEVEN:case TEN:dataMap.get(WEEK).ifPresent(list::add);dataMap.get(MONTH).ifPresent(list::add);break;
            case EIGHT:dataMap.get(YEAR).ifPresent(list::add);dataMap.get(MONTH).ifPresent(list::add);dataMap.get(WEEK).ifPresent(list::add);break;
            case NINE:dataMap.get(WEEK).ifPresent(list::add);dataMap.get(MONTH).ifPresent(list::add);dataMap.get(YEAR).ifPresent(list::add);break;
            default:throw new BusinessException();
        }

        return list;
    }


    private Optional<Integer> historySomeDayData(String value) {
        // Uses the same summing as findRailwayByDate, but against conditionDataMap, with a key the
        // caller builds as stationId_date.
        if (conditionDataMap.get(value) == null) {
            return Optional.empty();
        }
        return Optional.of(conditionDataMap.get(value).stream().mapToInt(RailwayDetailDto::getTicketCount).sum());
    }

}
