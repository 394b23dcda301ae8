/*
 * Adds a Dozer property-descriptor strategy for two-part field names such as "info.city".
 * isApplicable accepts a name only when its first part is a readable, Map-typed property of the
 * class. buildFor then returns a descriptor that reads and writes the second part as a key of that
 * map. buildFor splits the name and looks the property up again, so it relies on isApplicable
 * having accepted the same class and name first.
 */
package com.alnerex.dozer;

import com.alibaba.fastjson.JSONObject;

import java.beans.PropertyDescriptor;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.dozer.fieldmap.FieldMap;
import org.dozer.fieldmap.HintContainer;
import org.dozer.propertydescriptor.DozerPropertyDescriptor;
import org.dozer.propertydescriptor.PropertyDescriptorCreationStrategy;
import org.dozer.util.ReflectionUtils;

/**
 * Lets Dozer read and write a key of a Map-typed bean property (such as a JSONObject) through a
 * deep field name "prop.key", which Dozer alone refuses. Every other name stays Dozer's.
 */
public class DozerProperterDescriptorCreation implements PropertyDescriptorCreationStrategy {

    @Override
    public boolean isApplicable(Class<?> clazz, String fieldName) {
        // StringUtils.split drops empty tokens, so "info..city" also yields two names, while
        // "a.b.c" yields three and is rejected.
        String[] names = StringUtils.split(fieldName, ".");
        if (names.length != 2) {
            return false;
        }
        PropertyDescriptor property = ReflectionUtils.findPropertyDescriptor(clazz, names[0], null);
        return property != null && property.getReadMethod() != null && Map.class.isAssignableFrom(property.getPropertyType());
    }

    @Override
    public DozerPropertyDescriptor buildFor(Class<?> clazz, String fieldName, boolean isIndexed, int index,
                                            HintContainer srcDeepIndexHintContainer, HintContainer destDeepIndexHintContainer) {
        final String[] names = StringUtils.split(fieldName, ".");
        final PropertyDescriptor property = ReflectionUtils.findPropertyDescriptor(clazz, names[0], null);
        return new DozerPropertyDescriptor() {
            @Override
            public Class<?> getPropertyType() {
                // A map value has no declared type, so the key is reported as plain Object.
                return Object.class;
            }

            @Override
            public Object getPropertyValue(Object bean) {
                Map map = (Map) ReflectionUtils.invoke(property.getReadMethod(), bean, null);
                // A missing map reads as null rather than failing; "info.city" on an info of
                // {"city":"Paris"} gives "Paris".
                return map == null ? null : map.get(names[1]);
            }

            @Override
            public void setPropertyValue(Object bean, Object value, FieldMap fieldMap) {
                Map map = (Map) ReflectionUtils.invoke(property.getReadMethod(), bean, null);
                // A null map is replaced by a new JSONObject stored through the setter, so writing
                // "info.zip" into a bean whose info is null still keeps the key. An existing map
                // only gets the key put into it, and its other keys stay.
                if (map == null) {
                    map = new JSONObject();
                    ReflectionUtils.invoke(property.getWriteMethod(), bean, new Object[]{map});
                }
                map.put(names[1], value);
            }

            @Override
            public Class<?> genericType() {
                return null;
            }
        };
    }
}
