/*
 * Serves a read-only actuator endpoint with id dataSource. On each read it rebuilds its map from
 * DynamicDataSourceContextHolder.customDataSources. Each key maps to the string form of its data
 * source.
 */
package org.jalvelio.jdbc.plugin.endpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jalvelio.jdbc.config.DynamicDataSourceContextHolder;
import org.springframework.boot.actuate.endpoint.annotation.Endpoint;
import org.springframework.boot.actuate.endpoint.annotation.ReadOperation;
import org.springframework.stereotype.Component;

/**
 *
 * <p>说明 : dataSource
 */
@Component
@Endpoint(id = "dataSource")
public class DataSourceEndpoint {
    /**
     * Shared by all reads and returned directly, so each response carries every key put so far.
     */
    private static final Map<String, Object> MAP = new ConcurrentHashMap<>(16);

    @ReadOperation
    public static Map<String, Object> getMAP(){
        // 收集当前已注册的自定义数据源, 每次读取时刷新, 包括启动后新增的数据源
        Map<Object, Object> customDataSources = DynamicDataSourceContextHolder.customDataSources;

        for (Map.Entry<Object, Object> entry: customDataSources.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // 只给出连接池自身的描述, 不把 DataSource 交给 JSON 序列化(那会借出连接)
            MAP.put((String) key, value.toString());
        }
        return MAP;
    }
}
