package org.jalvelio.jdbc.plugin.endpoint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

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
     * Static, so all instances share one map, and only the constructor fills it.
     */
    private static final Map<String, Object> MAP = new ConcurrentHashMap<>(16);

    public DataSourceEndpoint() {
        // 收集当前已注册的自定义数据源
        Map<Object, Object> customDataSources = DynamicDataSourceContextHolder.customDataSources;

        // This is a snapshot of the sources registered when the bean is built. Sources added later
        // do not show up here.
        for (Map.Entry<Object, Object> entry: customDataSources.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            // A key that is not a String, or a value that is not a DataSource, throws
            // ClassCastException during bean creation.
            MAP.put((String) key, (DataSource) value);
        }
    }
    @ReadOperation
    public static Map<String, Object> getMAP(){
        return MAP;
    }
}
