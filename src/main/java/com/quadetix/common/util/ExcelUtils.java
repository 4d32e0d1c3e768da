/*
 * Writes a list of row objects as a one-sheet xlsx download straight into the servlet response,
 * with EasyExcel taking the columns from clazz.
 */
package com.quadetix.common.util;

import com.alibaba.excel.EasyExcel;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public class ExcelUtils {

    //导出单sheet的Excel, 文件名为 fileName.xlsx
    public static void exportSimpleExcel(String fileName, Class<?> clazz, List<?> data, HttpServletResponse response) throws IOException {
        // Headers are set first, because once EasyExcel writes to the output stream the response
        // may already be committed.
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        response.setCharacterEncoding("utf-8");
        // Encoding lets non-ASCII names pass in the header; URLEncoder turns spaces into plus
        // signs.
        response.setHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8) + ".xlsx");
        EasyExcel.write(response.getOutputStream(), clazz).sheet(fileName).doWrite(data);
    }
}
