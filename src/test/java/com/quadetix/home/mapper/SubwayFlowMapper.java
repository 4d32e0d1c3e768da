/*
 * Counts rows of whichever year table the table-name rewrite picks for this statement.
 */
package com.quadetix.home.mapper;

import org.apache.ibatis.annotations.Select;

//A mapper of a caller of MybatisPlusConfig, on one of its year-suffixed tables.
public interface SubwayFlowMapper {

    @Select("select count(*) from ic_subway_site_in_out_flow")
    int count();
}
