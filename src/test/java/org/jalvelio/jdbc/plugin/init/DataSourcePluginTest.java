/*
 * Boots the whole application on an in-memory H2 main database seeded from rows.sql, then checks
 * startup loading, thread routing, pool checks and the actuator endpoint. The registry of pools is
 * static, so every test shares it: some add pools, one removes and reloads good, and startup's
 * result is read from captured log output.
 */
package org.jalvelio.jdbc.plugin.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.druid.pool.DruidDataSource;
import java.util.Map;
import org.jalvelio.jdbc.config.DynamicDataSourceContextHolder;
import org.jalvelio.jdbc.dao.BaseDao;
import org.jalvelio.jdbc.plugin.domain.DataSourceInfo;
import org.jalvelio.jdbc.plugin.service.DataSourceService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * 说明 : 数据源加载、路由与检查; 启动时主库已有 rows.sql 中的 bad、good、gone(已删除) 三条记录
 */
@ExtendWith(OutputCaptureExtension.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {"spring.datasource.url=jdbc:h2:mem:main", "spring.sql.init.mode=always",
        "spring.sql.init.data-locations=classpath:rows.sql", "spring.jpa.defer-datasource-initialization=true"})
class DataSourcePluginTest {

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private DataSourceService dataSourceService;

    @Autowired
    private DataSourceInitializer dataSourceInitializer;

    @Autowired
    private InitDataSource initDataSource;

    @Test
    void startLoadsSavedRowsPastTheBadOne(CapturedOutput output) {
        // The log shows bad failing and good loading, so one failing row does not stop the
        // remaining rows from loading.
        assertTrue(output.getAll().contains("初始化数据源{bad}异常"));
        assertTrue(output.getAll().contains("数据源【good】加载成功."));
        assertTrue(DynamicDataSourceContextHolder.containsDataSource("good"));
        assertFalse(DynamicDataSourceContextHolder.containsDataSource("bad"));
        assertFalse(DynamicDataSourceContextHolder.containsDataSource("gone"));
    }

    @Test
    @Transactional
    void noInitWithoutRows() {
        // The test transaction is rolled back afterwards, so other tests still see the seeded
        // rows.
        baseDao.execNoResultSql("UPDATE data_source_info SET deleted = TRUE");
        // With every row marked deleted there is nothing to load, so no init is needed.
        assertFalse(dataSourceInitializer.isNeedInit());
    }

    @Test
    void addedSourceTakesPoolPropertiesAndQueries() {
        DataSourceInfo info = new DataSourceInfo();
        info.setName("third");
        info.setUrl("jdbc:h2:mem:third;DB_CLOSE_DELAY=-1");
        info.setUsername("sa");
        info.setDriverClassName("org.h2.Driver");
        // Indented key: value lines joined by CRLF; the asserts below expect the whitespace and
        // line endings to be stripped when parsed.
        info.setPoolProperties("      druid.initialSize: 4\r\n      druid.maxActive: 20");
        dataSourceService.addDataSource(info);

        DruidDataSource pool = (DruidDataSource) DynamicDataSourceContextHolder.customDataSources.get("third");
        assertEquals(4, pool.getInitialSize());
        assertEquals(20, pool.getMaxActive());
        // Routes this thread's JdbcTemplate calls to the third database until the key is removed
        // in finally.
        DynamicDataSourceContextHolder.setDataSourceType("third");
        try {
            baseDao.execNoResultSql("CREATE TABLE probe (id INT)");
            // Inserting two rows returns update count 2.
            assertEquals(2, baseDao.execNoResultSql("INSERT INTO probe VALUES (1), (2)"));
        } finally {
            DynamicDataSourceContextHolder.removeDataSourceType();
        }
        // With the key cleared the query runs on the main database, where probe was never created,
        // which shows the table exists only in third.
        assertThrows(Exception.class, () -> baseDao.execNoResultSql("SELECT * FROM probe"));
    }

    @Test
    void checkDataSourceQueriesOnlyKnownKeys() {
        // A registered pool is queried and passes; an unknown key returns false.
        assertTrue(dataSourceService.checkDataSource("good"));
        assertFalse(dataSourceService.checkDataSource("unknown"));
        DynamicDataSourceContextHolder.customDataSources.put("unset", new DruidDataSource());
        // A pool with no URL fails its check, and the key is still cleared afterwards, so the
        // thread is left routing to the main database.
        assertThrows(Exception.class, () -> dataSourceService.checkDataSource("unset"));
        assertNull(DynamicDataSourceContextHolder.getDataSourceType());
    }

    @Test
    void initDataSourceRegistersRowsNotDeleted() {
        ((DruidDataSource) DynamicDataSourceContextHolder.customDataSources.remove("good")).close();
        initDataSource.initDataSource();
        assertTrue(DynamicDataSourceContextHolder.containsDataSource("good"));
        assertFalse(DynamicDataSourceContextHolder.containsDataSource("gone"));
    }

    @Test
    void blankPoolPropertiesGiveNoKeys() {
        // Blank and null text both yield no keys.
        assertTrue(dataSourceService.getPoolProperties(" ").isEmpty());
        assertTrue(dataSourceService.getPoolProperties(null).isEmpty());
    }

    @Test
    void mainPrintsPoolKeys(CapturedOutput output) throws Exception {
        // main prints the parsed pool settings as key=value lines.
        DataSourceService.main(new String[0]);
        assertTrue(output.getOut().contains("druid.initialSize=4"));
        assertTrue(output.getOut().contains("druid.maxActive=20"));
    }

    @Test
    void endpointDescribesLoadedSources(@Autowired TestRestTemplate restTemplate) {
        // The endpoint returns a map keyed by pool name; good reports ActiveCount:0 because no
        // connection is borrowed.
        Map<?, ?> body = restTemplate.getForObject("/actuator/dataSource", Map.class);
        assertTrue(String.valueOf(body.get("good")).contains("ActiveCount:0"));
    }
}
