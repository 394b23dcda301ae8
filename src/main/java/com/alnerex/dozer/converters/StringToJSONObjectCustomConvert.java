/*
 * Reads one value out of JSON text held in a string source field. The parameter names either a
 * top-level key or "outer,inner" for a key inside a nested object. The string is trimmed, its
 * first and last characters are dropped and every backslash is removed before parsing. Failures
 * are logged and give null.
 */
package com.alnerex.dozer.converters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alnerex.dozer.GtmapCompareableCustomConverter;

import org.dozer.converters.PrimitiveOrWrapperConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StringToJSONObjectCustomConvert implements GtmapCompareableCustomConverter {
    private String param;
    private Object destObject;
    private Object srcObject;
    private static final Logger LOGGER = LoggerFactory.getLogger(StringToJSONObjectCustomConvert.class);
    private final PrimitiveOrWrapperConverter primitiveConverter = new PrimitiveOrWrapperConverter();

    public StringToJSONObjectCustomConvert() {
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
        Object result = null;
        String[] arr = param.split(",");
        if(sourceFieldValue != null){
            try{
                String str = (String)sourceFieldValue;
                str = str.trim();
                // A source like "{\"a\":1}" with outer quotes becomes {"a":1} after the ends and
                // backslashes go; escapes inside string values are stripped too.
                str = str.substring(1,str.length()-1);
                JSONObject jsonObject = JSON.parseObject(str.replace("\\",""));
                // With param "a" the result is the value under a; with "a,b" it is b inside object
                // a, and a missing or non-object a throws into the catch.
                if(arr.length == 1){
                    result = jsonObject.get(param);
                }else{
                    result = ((JSONObject)jsonObject.get(arr[0])).get(arr[1]);
                }
            }catch(Exception ex) {
                LOGGER.error("string转jsonObject失败,{}",sourceFieldValue,ex);
            }
        }
        return result;
    }
}
