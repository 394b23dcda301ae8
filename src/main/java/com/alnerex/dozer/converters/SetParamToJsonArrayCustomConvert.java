/*
 * Writes the source field value into each element of a JSONArray that the destination field
 * already holds, under a key taken from the parameter. The parameter is either a plain key, or
 * "key,pattern", in which case the value is first formatted as a date string with FastDateFormat.
 * The array is changed in place and returned, while a null destination or source gives null.
 * Errors are logged and the array is still returned, perhaps with only some elements updated.
 */
package com.alnerex.dozer.converters;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnerex.dozer.GtmapCompareableCustomConverter;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.dozer.converters.PrimitiveOrWrapperConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetParamToJsonArrayCustomConvert implements GtmapCompareableCustomConverter {
    private String param;
    private Object destObject;
    private Object srcObject;
    private static final Logger LOGGER = LoggerFactory.getLogger(SetParamToJsonArrayCustomConvert.class);
    private final PrimitiveOrWrapperConverter primitiveConverter = new PrimitiveOrWrapperConverter();

    public SetParamToJsonArrayCustomConvert() {
    }

    @Override
    public void setDestinationObject(Object destinationObject) {
        this.destObject = destinationObject;
    }

    @Override
    public void setSourceObject(Object sourceObject) {
        this.srcObject = sourceObject;
    }

    @Override
    public void setParameter(String parameter) {
        this.param = parameter;
    }

    @Override
    public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class<?> destinationClass, Class<?> sourceClass) {
            if (existingDestinationFieldValue != null && sourceFieldValue != null) {
                try {
                    if (StringUtils.isNotBlank(param)) {
                        String[] params = StringUtils.split(param,",");
                        // The destination must already be a JSONArray whose elements are
                        // JSONObjects; a non-array throws here, before anything is changed.
                        List resultList = (JSONArray)existingDestinationFieldValue;
                        if (CollectionUtils.isNotEmpty(resultList)) {
                            Iterator iterator = resultList.iterator();
                            while (iterator.hasNext()) {
                                Object temp = iterator.next();
                                // With one token the whole param is the key, so "status" stores
                                // the raw value; with "createTime,pattern" the value is stored
                                // under createTime as formatted text, and tokens after the second
                                // are ignored.
                                if(params.length == 1){
                                    ((JSONObject)temp).put(param, sourceFieldValue);
                                }else if(params.length > 1){
                                    // FastDateFormat.format accepts Date, Calendar or Long values,
                                    // and any other type throws IllegalArgumentException, which
                                    // the catch logs.
                                    FastDateFormat formater = FastDateFormat.getInstance(params[1]);//日期处理
                                    ((JSONObject)temp).put(params[0], formater.format(sourceFieldValue));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LOGGER.error("",e);
                }
                return existingDestinationFieldValue;
            }
            return null;
    }
}
