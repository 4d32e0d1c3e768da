/*
 * Registers a JDBC transaction manager over the application DataSource and one MyBatis-Plus
 * interceptor chain, and scans mapper interfaces under the com.quadetix packages. The chain adds
 * pagination for the DM dialect, then rewrites four mapped table names to a year-suffixed form.
 * The year is read from DynamicTableNameUtils and cleared on each rewrite. A caller must therefore
 * set it again before every statement that needs a year other than the current one.
 */
package com.quadetix.home.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.handler.TableNameHandler;
import com.baomidou.mybatisplus.extension.plugins.inner.DynamicTableNameInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.quadetix.common.util.DynamicTableNameUtils;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

@Configuration
@MapperScan("com.quadetix.**.mapper")
public class MybatisPlusConfig {

    @Bean
    public DataSourceTransactionManager transactionManager(DataSource dataSource) {
        return new DataSourceTransactionManager(dataSource);
    }

    //mybatis plus 分页 插件
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor(){
        MybatisPlusInterceptor interceptor =new MybatisPlusInterceptor();
        // Pagination is added first, so it sits ahead of the table-name rewrite in the chain's
        // order.
        interceptor.addInnerInterceptor(new PaginationInnerInterceptor(DbType.DM));
        
        //动态表
        DynamicTableNameInnerInterceptor dynamicTableNameInnerInterceptor = new DynamicTableNameInnerInterceptor();
        dynamicTableNameInnerInterceptor.setTableNameHandlerMap(getTableNameHandlerMap());
        interceptor.addInnerInterceptor(dynamicTableNameInnerInterceptor);
        
        return interceptor;
    }
    
    private Map<String, TableNameHandler> getTableNameHandlerMap() {
        //需要设置多动态表名的处理器
        TableNameHandler handler = new TableNameOfYearHandler();
        Map<String, TableNameHandler> map = new HashMap<>();
        // HashMap keys are case-sensitive, so each table is listed in both spellings the SQL may
        // use. Any other spelling of these names is left unrenamed.
        map.put("ysbz.ic_bus_up_down", handler);
        map.put("YSBZ.IC_BUS_UP_DOWN", handler);
        map.put("IC_SUBWAY_SITE_IN_OUT_FLOW", handler);
        map.put("ic_subway_site_in_out_flow", handler);
        return map;
    }

    private static class TableNameOfYearHandler implements TableNameHandler {
        @Override
        public String dynamicTableName(String sql, String tableName) {
            // 取线程中设置的年份后立即清除，未设置时使用当前年份
            String year = DynamicTableNameUtils.getTableNameYear();
            DynamicTableNameUtils.clear();
            // With year Y set, IC_SUBWAY_SITE_IN_OUT_FLOW becomes IC_SUBWAY_SITE_IN_OUT_FLOW_Y,
            // and with none set the current year is used. The value is cleared by the first
            // rewrite, so a second mapped table in the same statement gets the current year.
            return tableName + "_" + (StringUtils.isEmpty(year) ? LocalDate.now().getYear() : year);
        }
    }

}
