/*
 * A shared singleton that returns a new, empty insertion-ordered map on each call, so parameters
 * never carry over between requests.
 */
package com.quanolor.application;

import java.util.LinkedHashMap;

/**
 * 公共请求参数，每次取得一个新的map
 */
public class CommonParams {

    private static final CommonParams instance = new CommonParams();

    public static CommonParams getInstance() {
        return instance;
    }

    public LinkedHashMap<String, String> getMap() {
        return new LinkedHashMap<>();
    }
}
