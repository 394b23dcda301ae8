/*
 * Maps a field by calling a method on the object returned by GtDozerUtil.getBean, as described by
 * the parameter string given to setParameter. convert parses that string as
 * beanID.methodName(args), picks a public method by name and argument count, and builds the
 * arguments, where the token #this stands for the source field value. It then returns what the
 * invoked method returns. Any failure is logged and yields null, and the source and destination
 * setters store nothing.
 */
package com.alnerex.dozer.converters;

import com.alnerex.dozer.GtmapCompareableCustomConverter;
import com.alnerex.dozer.util.GtDozerUtil;

import java.lang.reflect.Method;

import org.apache.commons.lang3.ClassUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanMethodCustomConverter implements GtmapCompareableCustomConverter {
    private final Logger LOGGER = LoggerFactory.getLogger(BeanMethodCustomConverter.class);
    private static final String THISVAL = "#this";
    private String parameter;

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
        Object result = null;
        // Null or blank source values skip the call and map to null, so the method never receives
        // them.
        if (sourceFieldValue != null && StringUtils.isNotBlank(sourceFieldValue.toString())) {
            try{
                // For "svc.find(#this,A)" this yields beanID "svc", methodName "find" and arg
                // "#this,A"; a parameter without a dot or parentheses makes substring throw into
                // the catch.
                String beanID = parameter.substring(0,parameter.indexOf("."));
                String methodName = parameter.substring(parameter.indexOf(".")+1,parameter.indexOf("(",0));
                String arg = parameter.substring(parameter.indexOf("(")+1,parameter.indexOf(")"));
                String[] argArr = new String[0];
                if(StringUtils.isNotBlank(arg)){
                    argArr = arg.split(",");
                }
                Object serviceBean = GtDozerUtil.getBean(beanID);
                Method[] methodArr = serviceBean.getClass().getMethods();
                Method method = null;
                for(int i=0;i<methodArr.length;i++){
                    Method temp = methodArr[i];
                    // Matching uses only name and parameter count, and a later match overwrites an
                    // earlier one, so among same-count overloads the last one getMethods returns
                    // is used.
                    if(temp.getName().equals(methodName) && temp.getParameterTypes().length==argArr.length){
                        method = temp;
                    }
                }
                if(method!=null){
                    Class[] parameterTypes = method.getParameterTypes();
                    Object[] objectArr = new Object[parameterTypes.length];
                    if(parameterTypes.length>0 && argArr.length==parameterTypes.length){
                        for(int i=0;i<parameterTypes.length;i++){
                            // #this becomes the source value cast to the parameter's wrapper type,
                            // so an int parameter takes an Integer; other tokens are passed as
                            // their raw strings, and a non-String parameter type makes the cast
                            // throw into the catch.
                            if(StringUtils.equals(THISVAL,argArr[i])){
                                objectArr[i] = ClassUtils.primitiveToWrapper(parameterTypes[i]).cast(sourceFieldValue);
                            }else{
                                objectArr[i] = parameterTypes[i].cast(argArr[i]);

                            }

                        }
                    }
                    result = method.invoke(serviceBean,objectArr);
                }else {
                    LOGGER.error("找不到方法：{}",parameter);
                }
            }catch(Exception e){
                LOGGER.error("转换异常 {}",parameter,e);
            }

        }
        return result;
    }
}
