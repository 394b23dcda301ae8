/*
 * Installs a custom field mapper that takes over only fields whose converter class is a
 * GtmapCompareableCustomConverter. For such a field it makes a fresh converter, hands it the
 * mapping parameter and both whole objects, runs convert and writes the result itself. Returning
 * false for any other field leaves that field to Dozer's usual mapping.
 */
package com.alnerex.dozer;

import org.apache.commons.lang3.StringUtils;
import org.dozer.CustomFieldMapper;
import org.dozer.DozerBeanMapper;
import org.dozer.classmap.ClassMap;
import org.dozer.fieldmap.FieldMap;
import org.dozer.util.MappingUtils;
import org.dozer.util.ReflectionUtils;

/**
 * Dozer mapper that hands a field's GtmapCompareableCustomConverter the whole source and
 * destination objects before convert. Every other field maps as plain Dozer maps it.
 */
public class GtDozerBeanMapper extends DozerBeanMapper {

    public GtDozerBeanMapper() {
        setCustomFieldMapper(new CustomFieldMapper() {
            @Override
            public boolean mapField(Object source, Object destination, Object sourceFieldValue, ClassMap classMap, FieldMap fieldMapping) {
                if (StringUtils.isBlank(fieldMapping.getCustomConverter())) {
                    return false;
                }
                Class<?> converterClass = MappingUtils.loadClass(fieldMapping.getCustomConverter());
                if (!GtmapCompareableCustomConverter.class.isAssignableFrom(converterClass)) {
                    return false;
                }
                // A new instance for each field and call keeps the source and destination set
                // below from carrying over between mappings.
                GtmapCompareableCustomConverter converter = (GtmapCompareableCustomConverter) ReflectionUtils.newInstance(converterClass);
                converter.setParameter(fieldMapping.getCustomConverterParam());
                converter.setSourceObject(source);
                converter.setDestinationObject(destination);
                // A null value has no runtime class, so the declared source field type is used
                // instead.
                Class<?> sourceClass = sourceFieldValue != null ? sourceFieldValue.getClass() : fieldMapping.getSrcFieldType(source.getClass());
                Object result = converter.convert(fieldMapping.getDestValue(destination), sourceFieldValue,
                        fieldMapping.getDestFieldType(destination.getClass()), sourceClass);
                fieldMapping.writeDestValue(destination, result);
                // True tells Dozer the field is done, so Dozer does not map it a second time.
                return true;
            }
        });
    }
}
