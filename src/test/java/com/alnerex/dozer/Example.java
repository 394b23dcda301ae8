/*
 * Sets egov.conf, starts a Spring context holding GtDozerUtil and a greeter bean, and maps one
 * filled Person into another through the "example" mapping of mapping.xml. It then prints the
 * destination's info. That info already holds an items array, so keys written through deep fields
 * such as info.city are put into the existing JSONObject beside it and do not replace it.
 */
package com.alnerex.dozer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alnerex.dozer.util.GtDozerUtil;

import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Plays the Spring application's part: GtDozerUtil in a context, egov.conf set to the folder of
 * dozer/mapping.xml, one Person mapped by the "example" mapping, which uses each converter once and
 * the deep field info.city, into keys of another Person's info.
 */
public class Example {

    public static class Person {
        private String name;
        private List<String> tags;
        private String text;
        private JSONArray phones;
        private JSONObject info;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public List<String> getTags() { return tags; }
        public void setTags(List<String> tags) { this.tags = tags; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public JSONArray getPhones() { return phones; }
        public void setPhones(JSONArray phones) { this.phones = phones; }
        public JSONObject getInfo() { return info; }
        public void setInfo(JSONObject info) { this.info = info; }
    }

    public static class Greeter {
        public String greet(String name) {
            return "Hello, " + name;
        }
    }

    public static void main(String[] args) {
        // This must be set before the mapper is requested, because with it cleared the util
        // returns null, as the test class checks.
        System.setProperty("egov.conf", "dozer/");
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean("greeter", Greeter.class);
        context.register(GtDozerUtil.class);
        context.refresh();

        Person person = new Person();
        person.setName("Ann");
        person.setTags(Arrays.asList("admin", "editor"));
        // The Java literal yields JSON text that is itself encoded as a JSON string: outer quotes
        // with escaped inner quotes around {"address":{"zip":"10001"}}.
        person.setText("\"{\\\"address\\\":{\\\"zip\\\":\\\"10001\\\"}}\"");
        // The middle element has an empty number, so a join through CommonUtil would keep only the
        // other two numbers.
        person.setPhones(JSONArray.parseArray("[{\"no\":\"555-1234\"},{\"no\":\"\"},{\"no\":\"555-9876\"}]"));
        person.setInfo(JSONObject.parseObject("{\"city\":\"Paris\"}"));
        Person result = new Person();
        result.setInfo(JSONObject.parseObject("{\"items\":[{\"id\":1},{\"id\":2}]}"));

        context.getBean(GtDozerUtil.class).getGtDozerBeanMapper("mapping.xml").map(person, result, "example");
        System.out.println(result.getInfo());
        context.close();
    }
}
