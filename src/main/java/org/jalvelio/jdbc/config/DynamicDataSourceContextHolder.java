/*
 * Holds the registry of custom pools, shared by all threads, and a per-thread key naming the pool
 * the current thread should use.
 */
package org.jalvelio.jdbc.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 说明 : 自定义数据源及当前线程所用数据源的 key
 */
public class DynamicDataSourceContextHolder {

    private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<>();

    public static final Map<Object, Object> customDataSources = new ConcurrentHashMap<>();

    public static void setDataSourceType(String key) {
        CONTEXT_HOLDER.set(key);
    }

    public static String getDataSourceType() {
        return CONTEXT_HOLDER.get();
    }

    public static void removeDataSourceType() {
        // Call this in a finally block after routed work so a pooled thread does not keep routing
        // to that pool.
        CONTEXT_HOLDER.remove();
    }

    public static boolean containsDataSource(String key) {
        return customDataSources.containsKey(key);
    }
}
