package com.alnerex.dozer.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommonUtil {

    /**
     * Joins the non-blank values under key of the array's JSONObjects, in order, with split;
     * defaultValue when no element has one.
     */
    public static String wmStringFromJSONArrar(JSONArray array, String key, String split, String defaultValue) {
        List<String> values = new ArrayList<String>();
        for (Object temp : array) {
            if (temp instanceof JSONObject && StringUtils.isNotBlank(((JSONObject) temp).getString(key))) {
                values.add(((JSONObject) temp).getString(key));
            }
        }
        return values.isEmpty() ? defaultValue : StringUtils.join(values, split);
    }
}
