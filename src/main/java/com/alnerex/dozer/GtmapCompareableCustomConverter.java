/*
 * Extends Dozer's configurable converter with setters that receive the whole source and
 * destination objects.
 */
package com.alnerex.dozer;

import org.dozer.ConfigurableCustomConverter;

public interface GtmapCompareableCustomConverter extends ConfigurableCustomConverter {

    void setDestinationObject(Object destinationObject);

    void setSourceObject(Object sourceObject);
}
