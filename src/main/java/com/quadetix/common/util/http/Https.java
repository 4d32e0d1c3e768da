/*
 * Each call builds the request from a RequestConfig, opens a fresh default HttpClient, and reads
 * the reply body as UTF-8 text before closing both the client and the response.
 */
package com.quadetix.common.util.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class Https {

    //发送请求, urlParams 作为查询参数, 返回响应体
    public static String request(RequestConfig config) throws IOException {
        RequestBuilder builder = RequestBuilder.create(config.getMethod()).setUri(config.getUrl());
        // Each map entry becomes a parameter; for a GET the builder puts them into the URI query.
        config.getUrlParams().forEach(builder::addParameter);
        try (CloseableHttpClient httpClient = HttpClients.createDefault();
             CloseableHttpResponse response = httpClient.execute(builder.build())) {
            // Only the body is returned; the status code does not reach the caller.
            return EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
