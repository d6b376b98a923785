/*
 * Turns a stored DataSourceInfo into a flat configuration map and registers it with
 * DataSourcePropertyBinder. convertDataSourceConfig serializes the entity with Jackson and parses
 * it back with fastjson. It then merges in the pairs that getPoolProperties parses from the
 * entity's poolProperties text. checkDataSource probes a registered key by selecting it in
 * DynamicDataSourceContextHolder and running a trivial query.
 */
package org.jalvelio.jdbc.plugin.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jalvelio.jdbc.config.DynamicDataSourceContextHolder;
import org.jalvelio.jdbc.dao.BaseDao;
import org.jalvelio.jdbc.plugin.domain.DataSourceInfo;
import org.jalvelio.jdbc.support.DataSourcePropertyBinder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

/**
 * 说明 : 数据源管理
 */
@Order(4)
@Service
public class DataSourceService {

    private static final Logger log = LoggerFactory.getLogger(DataSourceService.class);

    @Autowired
    private BaseDao baseDao;

    /**
     * 添加数据源
     */
    public void addDataSource(DataSourceInfo dataSourceInfo) {

        Map<String,Object> dataSourceConfig = convertDataSourceConfig(dataSourceInfo);

        // A conversion failure propagates before this call, and the success message is logged only
        // when registration returns normally.
        DataSourcePropertyBinder.addDataSource(dataSourceConfig);
        log.info("数据源【{}】加载成功.", dataSourceInfo.getName());
    }

    /**
     * Jackson writes the entity to JSON and fastjson reads it back as a map. If serializing or
     * parsing throws, an IllegalStateException is thrown.
     */
    public Map<String,Object> convertDataSourceConfig(DataSourceInfo dataSourceInfo) {
        Map<String,Object> map = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            String json = mapper.writeValueAsString(dataSourceInfo);

            map = JSON.parseObject(json);
            Map<String,Object> poolProperties = getPoolProperties(dataSourceInfo.getPoolProperties());
            // Pool settings are merged last, so a pool key equal to an entity field name replaces
            // that field's value; values stay strings, e.g. druid.maxActive maps to "20".
            map.putAll(poolProperties);

            // WriteNullStringAsEmpty affects only this log text; the returned map keeps its nulls.
            log.debug(JSON.toJSONString(map, SerializerFeature.WriteNullStringAsEmpty));
        } catch ( Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }

        return map;
    }

    public Map<String,Object> getPoolProperties(String config) {
        Map<String,Object> map = new HashMap<>();

        // Blank or null text yields an empty map, so the merge adds nothing.
        if (StringUtils.isNotBlank(config)) {
            Properties properties = new Properties();
            try {
                InputStream is = new ByteArrayInputStream(config.getBytes());
                // Either '=' or ':' separates key and value and leading whitespace is dropped, so
                // "  druid.initialSize: 4" gives key druid.initialSize and value "4".
                properties.load(is);
                Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();

                for (Map.Entry<Object, Object> entry : entrySet) {
                    map.put((String) entry.getKey(), entry.getValue());
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * 检查数据源是否正常
     * @param key
     */
    @Deprecated
    public boolean checkDataSource(String key) {
        // Stays false for an unregistered key or when the query returns zero or less.
        boolean flag = false;

        if (DynamicDataSourceContextHolder.containsDataSource(key)) {
            DynamicDataSourceContextHolder.setDataSourceType(key);
            try {
                int i = baseDao.execNoResultSql("SELECT 1");
                if (i > 0) {
                    flag = true;
                }
            } finally {
                // Cleared in finally so the key selected above does not stay selected after this
                // method, even when the query throws.
                DynamicDataSourceContextHolder.removeDataSourceType();
            }
        }

        return flag;
    }

    /**
     * Standalone demo of the Properties parsing used by getPoolProperties, printing
     * druid.initialSize=4 and druid.maxActive=20 in hashtable order.
     */
    public static void main(String[] args) throws IOException {
        Properties properties = new Properties();
        String ss = "      druid.initialSize: 4\r\n" +
                "      druid.maxActive: 20";

        InputStream is = new ByteArrayInputStream(ss.getBytes());

        properties.load(is);
        Set<Map.Entry<Object, Object>> entrySet = properties.entrySet();
        for (Map.Entry<Object, Object> entry : entrySet) {
            System.out.println(entry.getKey() + "=" + entry.getValue());
        }
    }

}
