/*
 * Base for converters that keep the parameter, source object and destination object from the
 * setters in protected fields, leaving convert to subclasses; the logger is named after the
 * concrete subclass.
 */
package com.alnerex.dozer.converters;

import com.alnerex.dozer.GtmapCompareableCustomConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GtmapAbstractConverter implements GtmapCompareableCustomConverter {
    protected final Logger LOGGER = LoggerFactory.getLogger(this.getClass());

    protected String parameter;
    protected Object destinationObject;
    protected Object sourceObject;

    @Override
    public void setDestinationObject(Object destinationObject) {
        this.destinationObject = destinationObject;
    }

    @Override
    public void setSourceObject(Object sourceObject) {
        this.sourceObject = sourceObject;
    }

    @Override
    public void setParameter(String parameter) {
        this.parameter = parameter;

    }
}
