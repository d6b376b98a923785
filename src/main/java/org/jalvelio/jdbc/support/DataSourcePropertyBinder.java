/*
 * Turns a settings map into an initialised Druid pool and registers it in the shared registry
 * under its name.
 */
package org.jalvelio.jdbc.support;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import com.alibaba.druid.pool.DruidDataSource;
import org.jalvelio.jdbc.config.DynamicDataSourceContextHolder;

/**
 * 说明 : 由配置创建 Druid 连接池并注册为自定义数据源
 */
public class DataSourcePropertyBinder {

    public static void addDataSource(Map<String, Object> config) {
        Properties properties = new Properties();
        config.forEach((key, value) -> {
            // Properties cannot hold null values, so null entries are skipped.
            if (value != null) {
                properties.setProperty(key, value.toString());
            }
        });

        DruidDataSource dataSource = new DruidDataSource();
        // Each of these entries must be a String or null, or the cast throws ClassCastException.
        dataSource.setName((String) config.get("name"));
        dataSource.setUrl((String) config.get("url"));
        dataSource.setUsername((String) config.get("username"));
        dataSource.setPassword((String) config.get("password"));
        dataSource.setDriverClassName((String) config.get("driverClassName"));
        dataSource.configFromProperties(properties);
        try {
            // init opens the pool; a failure is rethrown unchecked before the put, so a pool that
            // fails to start is never registered.
            dataSource.init();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        DynamicDataSourceContextHolder.customDataSources.put(dataSource.getName(), dataSource);
    }
}
