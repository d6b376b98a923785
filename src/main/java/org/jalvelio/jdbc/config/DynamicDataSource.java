/*
 * Primary data source built from the spring.datasource properties; each lookup of the target
 * re-reads the current thread's key, so routing follows the thread.
 */
package org.jalvelio.jdbc.config;

import javax.sql.DataSource;

import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.jdbc.datasource.DelegatingDataSource;
import org.springframework.stereotype.Component;

/**
 * 说明 : 主数据源, 当前线程设置了已注册的自定义数据源时路由到该数据源
 */
@Component
public class DynamicDataSource extends DelegatingDataSource {

    public DynamicDataSource(DataSourceProperties properties) {
        super(properties.initializeDataSourceBuilder().build());
    }

    @Override
    public DataSource getTargetDataSource() {
        String key = DynamicDataSourceContextHolder.getDataSourceType();
        // The null check is needed because ConcurrentHashMap rejects a null key.
        Object custom = key == null ? null : DynamicDataSourceContextHolder.customDataSources.get(key);
        // An unset or unregistered key falls back to the primary pool.
        return custom != null ? (DataSource) custom : super.getTargetDataSource();
    }
}
