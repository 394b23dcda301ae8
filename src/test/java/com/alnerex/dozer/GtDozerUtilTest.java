/*
 * Checks GtDozerUtil and the mapper types against mapping ids in mapping.xml, one test per
 * converter or feature, sharing one context started once for the class. Most tests go through map,
 * which sets value on a fresh source and maps it into a destination whose result, other and items
 * are prefilled, so each assertion shows what the named mapping wrote. The cache test clears
 * egov.conf briefly and restores it in finally, because every other test needs it set.
 */
package com.alnerex.dozer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnerex.dozer.converters.GtmapAbstractConverter;
import com.alnerex.dozer.util.GtDozerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.dozer.DozerBeanMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.*;

/**
 * Runs the library as a Spring application joins it: GtDozerUtil in a context, egov.conf pointing
 * at the folder of dozer/mapping.xml, one mapping id per converter or feature.
 */
public class GtDozerUtilTest {
    private static final String FILE = "mapping.xml";
    private static AnnotationConfigApplicationContext context;
    private static GtDozerUtil util;

    public static class Bean {
        private Object value;
        private Object result;
        private Object other;
        private JSONArray items;
        private JSONObject info;

        public Object getValue() { return value; }
        public void setValue(Object value) { this.value = value; }
        public Object getResult() { return result; }
        public void setResult(Object result) { this.result = result; }
        public Object getOther() { return other; }
        public void setOther(Object other) { this.other = other; }
        public JSONArray getItems() { return items; }
        public void setItems(JSONArray items) { this.items = items; }
        public JSONObject getInfo() { return info; }
        public void setInfo(JSONObject info) { this.info = info; }
    }

    /**
     * Registered as "testService" so that mappings calling a bean by name have one to reach: echo
     * takes a string and twice takes an int.
     */
    public static class TestService {
        public String echo(String text) {
            return "echo:" + text;
        }

        public int twice(int number) {
            return 2 * number;
        }
    }

    /**
     * Returns the objects it was handed, so a test can see whether the mapper set them.
     */
    public static class SeenConverter extends GtmapAbstractConverter {
        @Override
        public Object convert(Object existingDestinationFieldValue, Object sourceFieldValue, Class<?> destinationClass, Class<?> sourceClass) {
            return Arrays.asList(sourceObject, destinationObject);
        }
    }

    @BeforeClass
    public static void start() {
        // This is set before refresh and before any mapper is fetched, since the util returns null
        // without it.
        System.setProperty("egov.conf", "dozer/");
        context = new AnnotationConfigApplicationContext();
        context.registerBean("testService", TestService.class);
        context.register(GtDozerUtil.class);
        context.refresh();
        util = context.getBean(GtDozerUtil.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    private static Bean map(Object value, String mapId) {
        Bean source = new Bean();
        source.setValue(value);
        Bean dest = new Bean();
        // Prefilled with "old" so that a null result proves the mapping wrote null rather than
        // skipping the field.
        dest.setResult("old");
        dest.setOther("old");
        // Two empty objects give setParam elements to write into.
        dest.setItems(JSONArray.parseArray("[{},{}]"));
        util.getGtDozerBeanMapper(FILE).map(source, dest, mapId);
        return dest;
    }

    @Test
    public void mappersAreCachedPerFileUnlessAskedNotTo() {
        GtDozerBeanMapper gtMapper = util.getGtDozerBeanMapper(FILE);
        DozerBeanMapper plainMapper = util.getDozerBeanMapper(FILE);
        assertSame(gtMapper, util.getGtDozerBeanMapper(FILE));
        assertSame(plainMapper, util.getDozerBeanMapper(FILE));
        // Passing false returns a mapper other than the cached one.
        assertNotSame(gtMapper, util.getGtDozerBeanMapper(FILE, false));
        assertNotSame(plainMapper, util.getDozerBeanMapper(FILE, false));
        util.clearMapperCache();
        assertNotSame(gtMapper, util.getGtDozerBeanMapper(FILE));
        assertNotSame(plainMapper, util.getDozerBeanMapper(FILE));
        // Blank or empty file names give null rather than an exception.
        assertNull(util.getGtDozerBeanMapper(" "));
        assertNull(util.getDozerBeanMapper(""));
        System.clearProperty("egov.conf");
        try {
            assertNull(util.getGtDozerBeanMapper(FILE));
            assertNull(util.getDozerBeanMapper(FILE));
        } finally {
            System.setProperty("egov.conf", "dozer/");
        }
    }

    @Test
    public void getBeanAnswersFromTheContext() {
        Object service = context.getBean("testService");
        // getBean is static, yet it answers with the same instance the context holds, both by name
        // and by type.
        assertSame(service, GtDozerUtil.getBean("testService"));
        assertSame(service, GtDozerUtil.getBean(TestService.class));
        try {
            GtDozerUtil.getBean("noSuchBean");
            fail();
        } catch (NoSuchBeanDefinitionException expected) {
        }
    }

    @Test
    public void onlyTheGtMapperHandsOnSourceAndDestination() {
        Bean source = new Bean();
        Bean dest = new Bean();
        util.getGtDozerBeanMapper(FILE).map(source, dest, "seen");
        assertEquals(Arrays.asList(source, dest), dest.getResult());
        util.getDozerBeanMapper(FILE).map(source, dest, "seen");
        // The plain mapper never calls setSourceObject or setDestinationObject, so both are still
        // null when convert runs.
        assertEquals(Arrays.asList(null, null), dest.getResult());
    }

    @Test
    public void deepFieldReadsAndWritesAKeyOfAMapProperty() {
        Bean source = new Bean();
        source.setValue("10001");
        source.setInfo(new JSONObject());
        source.getInfo().put("city", "Paris");
        Bean dest = new Bean();
        util.getGtDozerBeanMapper(FILE).map(source, dest, "deep");
        // The source reads info.city from its JSONObject, while the destination's info starts
        // null, so writing info.zip must create the map.
        assertEquals("Paris", dest.getResult());
        assertEquals("10001", dest.getInfo().get("zip"));
    }

    @Test
    public void setParamToJsonArrayWritesEveryElement() {
        // GregorianCalendar months count from zero, so 11 is the twelfth month, matching the
        // formatted value checked below.
        Date date = new GregorianCalendar(2026, 11, 17).getTime();
        for (Object item : map(date, "setParam").getItems()) {
            assertEquals(date, ((JSONObject) item).get("k"));
            assertEquals("2026-12-17", ((JSONObject) item).get("d"));
        }
    }

    @Test
    public void objectToListPassesAListAndEmptiesToNull() {
        List<String> list = Arrays.asList("a");
        assertSame(list, map(list, "list").getResult());
        // An empty list maps to null and is not passed through.
        assertNull(map(new ArrayList<String>(), "list").getResult());
    }

    @Test
    public void beanMethodCallsTheBeanWithSourceOrLiteral() {
        Bean dest = map("x", "bean");
        assertEquals("echo:x", dest.getResult());
        assertEquals("echo:lit", dest.getOther());
        // 3 goes through TestService.twice and gives 6.
        assertEquals(6, map(3, "primitive").getResult());
    }

    @Test
    public void stringToJsonObjectReadsKeyAndNestedKey() {
        // The value is JSON encoded twice, a quoted string whose content is {"a":{"b":1},"c":"x"},
        // so result reads the nested key a.b and other reads the top key c.
        Bean dest = map("\"{\\\"a\\\":{\\\"b\\\":1},\\\"c\\\":\\\"x\\\"}\"", "json");
        assertEquals(1, dest.getResult());
        assertEquals("x", dest.getOther());
    }

    @Test
    public void wmValFromArrJoinsNonBlankValues() {
        Bean dest = map(JSONArray.parseArray("[{\"sfzh\":\"1\"},{\"sfzh\":\" \"},{\"sfzh\":\"2\"}]"), "wm");
        // The element with a blank sfzh is skipped, and the two fields join with different
        // separators.
        assertEquals("1/2", dest.getResult());
        assertEquals("1,2", dest.getOther());
    }

    @Test
    public void badSourcesMapToNull() {
        // A non-array source, text that is not JSON and an unknown bean.
        Bean dest = map("oops", "bad");
        assertNull(dest.getResult());
        assertNull(dest.getOther());
        // items started with two objects, so null here shows that the mapping overwrote it.
        assertNull(dest.getItems());
    }
}
