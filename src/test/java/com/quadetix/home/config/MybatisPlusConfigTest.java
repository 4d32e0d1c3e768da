/*
 * Checks the per-thread table year on ic_subway_site_in_out_flow: the first count after
 * setTableNameYear reads the 2020 table, and the next, with the year used up, reads the table of
 * the current year.
 */
package com.quadetix.home.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quadetix.common.util.DynamicTableNameUtils;
import com.quadetix.home.mapper.SubwayFlowMapper;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class MybatisPlusConfigTest {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private SubwayFlowMapper subwayFlowMapper;

    @Test
    void mappedTableTakesTheThreadYearOnceThenTheCurrentYear() {
        jdbcTemplate.execute("create table ic_subway_site_in_out_flow_2020 (id int)");
        // The current-year table must exist, because the second count falls back to it.
        jdbcTemplate.execute("create table ic_subway_site_in_out_flow_" + LocalDate.now().getYear() + " (id int)");
        jdbcTemplate.execute("insert into ic_subway_site_in_out_flow_2020 values (1), (2)");

        DynamicTableNameUtils.setTableNameYear("2020");
        // The 2020 table holds the two inserted rows.
        assertEquals(2, subwayFlowMapper.count());
        // The empty current-year table gives 0, showing that the year was used only once.
        assertEquals(0, subwayFlowMapper.count());
    }
}
