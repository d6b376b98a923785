/*
 * Loads each data source record not marked deleted and registers it through
 * DataSourceService.addDataSource. isNeedInit gates the work by counting such records, and
 * getIndex returns 5 as the ordering number. doInit first looks up the DynamicDataSource bean, so
 * nothing is loaded when that bean is absent.
 */
package org.jalvelio.jdbc.plugin.init;

import java.util.List;

import org.jalvelio.core.init.AbstractDataInitializer;
import org.jalvelio.core.support.SpringContextHolder;
import org.jalvelio.jdbc.config.DynamicDataSource;
import org.jalvelio.jdbc.dao.BaseDao;
import org.jalvelio.jdbc.plugin.domain.DataSourceInfo;
import org.jalvelio.jdbc.plugin.service.DataSourceService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * <p>说明 : 数据源初始化
 */
@Component
public class DataSourceInitializer extends AbstractDataInitializer {

    private static final Logger log = LoggerFactory.getLogger(DataSourceInitializer.class);

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private DataSourceService dataSourceService;

    /**
     * 获取数据初始化执行顺序号
     * @重写getIndex
     * @return
     */
    @Override
    public Integer getIndex() {
        return 5;
    }

    /**
     * 数据初始化具体业务逻辑
     * @重写doInit
     * @throws Exception
     */
    @Override
    protected void doInit() throws Exception {
        try {
            // Used only as a check: with no DynamicDataSource bean, NoSuchBeanDefinitionException
            // jumps to the debug-only catch below and no record is loaded.
            SpringContextHolder.getBean(DynamicDataSource.class);

            // 加载新增数据源
            List<DataSourceInfo> list = baseDao.findByHql("from DataSourceInfo where deleted=?0", false);
            for (DataSourceInfo dataSourceInfo :list) {
                // Failures are caught per record, including the IllegalStateException from
                // convertDataSourceConfig. A bad entry is logged by name and the remaining records
                // still load.
                try {
                    dataSourceService.addDataSource(dataSourceInfo);
                } catch (Exception e) {
                    log.error("初始化数据源{{}}异常:{}", dataSourceInfo.getName(), e.getMessage());
                }
            }
        } catch (NoSuchBeanDefinitionException e1) {
            log.debug("多数据源没有启用.");
        } catch (Exception e1) {
            log.error("加载数据源异常:{}", e1.getMessage(), e1);
        }

    }

    /**
     * 数据初始化是否需要初始化
     * <p>根据判断数据库表记录 确定是否需要初始化
     * <p>返回true，需要初始化，返回false，则不需要初始化
     * @return
     */
    @Override
    protected boolean isNeedInit() {
        // ?0 is bound to false, so only records with deleted=false count, and a count of zero
        // returns false.
        int i = baseDao.getCountByHql("select count(1) from DataSourceInfo where deleted=?0", false);
        return i > 0;
    }
}
