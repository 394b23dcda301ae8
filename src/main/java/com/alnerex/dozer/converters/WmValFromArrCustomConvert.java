package com.alnerex.dozer.converters;

import com.alibaba.fastjson.JSONArray;
import com.alnerex.dozer.util.CommonUtil;

import org.apache.commons.collections.CollectionUtils;

/**
 * The parameter is a key alone, using "/" as separator, or "key;separator". Only non-empty
 * JSONArray sources are processed: the field receives the key's non-blank values joined by the
 * separator, and every other source maps to null.
 */
public class WmValFromArrCustomConvert extends GtmapAbstractConverter {

    @Override
    public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class<?> destinationClass, Class<?> sourceClass) {
        if(sourceFieldValue != null && sourceFieldValue instanceof JSONArray){
            JSONArray tempArr = (JSONArray)sourceFieldValue;
            if(CollectionUtils.isNotEmpty(tempArr)){
                //参数格式：key;分割符（sfzh;/），使用分号分割
                String key = parameter,split="/";
                if(parameter.contains(";")){
                    String[] arr = parameter.split(";");
                    key = arr[0];
                    split = arr[1];
                }
                return CommonUtil.wmStringFromJSONArrar(tempArr,key,split,"");
            }
        }
        return null;
    }
}
