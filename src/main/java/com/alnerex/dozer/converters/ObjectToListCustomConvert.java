/*
 * Passes a source field through as a List, turning an empty list into null and keeping the
 * existing destination value when the source is null or cannot be cast.
 */
package com.alnerex.dozer.converters;

import com.alnerex.dozer.GtmapCompareableCustomConverter;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.dozer.converters.PrimitiveOrWrapperConverter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectToListCustomConvert implements GtmapCompareableCustomConverter {
    private String parameter;
    private static final Logger LOGGER = LoggerFactory.getLogger(ObjectToListCustomConvert.class);
    private final PrimitiveOrWrapperConverter primitiveConverter = new PrimitiveOrWrapperConverter();

    public ObjectToListCustomConvert() {
    }

    @Override
    public void setDestinationObject(Object destinationObject) {
    }

    @Override
    public void setSourceObject(Object sourceObject) {
    }

    @Override
    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    @Override
    public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class<?> destinationClass, Class<?> sourceClass) {
        try {
            // A null source leaves whatever the destination already held.
            if (sourceFieldValue == null)
                return existingDestinationFieldValue;
            // A source that is not a List throws ClassCastException here, and the catch then
            // returns the existing destination value.
            List resultList = (List) sourceFieldValue;
            // The source cannot be null at this point, so only an empty list reaches null;
            // otherwise the same list instance is returned as the new field value.
            if (!CollectionUtils.isNotEmpty(resultList)) {
                return null;
            } else {
                return resultList;
            }
        } catch (Exception e) {
            LOGGER.error("转List失败",e);
            return existingDestinationFieldValue;
        }
    }
}
