// 替身：HSF容器（向其他中心发布服务接口）。POST /hsf/{接口名}/{方法名}，请求体为参数的JSON数组，
// 调用实现 com.elreno.encrypt.busi..{接口名} 的bean的该方法，结果以JSON返回；参数与结果按字段转换（Gson）。
package com.elreno.hsf;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HsfHostController {

    private static final Logger logger = LoggerFactory.getLogger(HsfHostController.class);

    private static final String SERVICE_PACKAGE = "com.elreno.encrypt.busi.";

    private final Gson gson = new Gson();

    @Autowired
    private ApplicationContext applicationContext;

    @PostMapping(value = "/hsf/{serviceName}/{methodName}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<String> invoke(@PathVariable String serviceName, @PathVariable String methodName,
            @RequestBody(required = false) String body) throws Throwable {
        JsonArray args = body == null || body.trim().isEmpty() ? new JsonArray() : JsonParser.parseString(body).getAsJsonArray();
        for (Object bean : applicationContext.getBeansWithAnnotation(org.springframework.stereotype.Service.class).values()) {
            for (Class<?> service : ClassUtils.getAllInterfacesForClassAsSet(AopUtils.getTargetClass(bean))) {
                if (!service.getName().startsWith(SERVICE_PACKAGE) || !service.getSimpleName().equals(serviceName)) {
                    continue;
                }
                for (Method method : service.getMethods()) {
                    if (method.getName().equals(methodName) && method.getParameterCount() == args.size()) {
                        return call(bean, method, args);
                    }
                }
            }
        }
        logger.error("HSF服务不存在 | {}.{}", serviceName, methodName);
        return ResponseEntity.status(404).body(error("HSFServiceNotFound", serviceName + "." + methodName + "不存在"));
    }

    private ResponseEntity<String> call(Object bean, Method method, JsonArray args) {
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = gson.fromJson(args.get(i), method.getGenericParameterTypes()[i]);
        }
        try {
            Object result = method.invoke(bean, values);
            return ResponseEntity.ok(gson.toJson(result));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            logger.error("HSF服务调用异常 | {}", method, cause);
            return ResponseEntity.status(500).body(error(cause.getClass().getName(), cause.getMessage()));
        } catch (IllegalAccessException e) {
            return ResponseEntity.status(500).body(error(e.getClass().getName(), e.getMessage()));
        }
    }

    private String error(String exception, String message) {
        Map<String, String> error = new HashMap<>();
        error.put("exception", exception);
        error.put("message", message);
        return gson.toJson(error);
    }
}
