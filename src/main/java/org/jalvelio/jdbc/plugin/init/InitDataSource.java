/*
 * Reads the stored DataSourceInfo records that are not marked deleted and registers each one with
 * DataSourceService, one at a time.
 */
package org.jalvelio.jdbc.plugin.init;

import java.util.List;

import org.jalvelio.jdbc.dao.BaseDao;
import org.jalvelio.jdbc.plugin.domain.DataSourceInfo;
import org.jalvelio.jdbc.plugin.service.DataSourceService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Service;

@Order(5)
@Service
public class InitDataSource {

    private static final Logger log = LoggerFactory.getLogger(InitDataSource.class);

    @Autowired
    private BaseDao baseDao;

    @Autowired
    private DataSourceService dataSourceService;

    public void initDataSource() {
        // The positional parameter ?0 is bound to false, so rows flagged deleted are skipped.
        List<DataSourceInfo> list = baseDao.findByHql("from DataSourceInfo where deleted=?0", new Object[]{false});
        for (DataSourceInfo dataSourceInfo : list) {
            // The try sits inside the loop, so one failing source is reported and the remaining
            // ones are still added.
            try {
                dataSourceService.addDataSource(dataSourceInfo);
            } catch (Exception e) {
                e.printStackTrace();
                // Logs the source name with the exception message.
                log.error("初始化数据源[{}]异常:{}", dataSourceInfo.getName(), e.getMessage());
            }
        }
    }
}
