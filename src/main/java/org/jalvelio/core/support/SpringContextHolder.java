/*
 * Lets code outside Spring beans fetch beans statically: Spring injects the context into the
 * static field when it creates this component.
 */
package org.jalvelio.core.support;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 说明 : 静态获取 Spring 容器中的 Bean
 */
@Component
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) {
        applicationContext = context;
    }

    public static <T> T getBean(Class<T> requiredType) {
        // Until Spring sets the context the field is null, so an earlier call throws
        // NullPointerException.
        return applicationContext.getBean(requiredType);
    }
}
