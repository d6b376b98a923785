/*
 * Runs JPA queries with positional parameters through the EntityManager, and raw SQL through
 * JdbcTemplate, which the test shows follows the thread's routing key.
 */
package org.jalvelio.jdbc.dao;

import java.sql.ResultSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.StatementCallback;
import org.springframework.stereotype.Repository;

/**
 * 说明 : 通用数据访问
 */
@Repository
public class BaseDao {

    @Autowired
    private EntityManager entityManager;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * HQL 查询, 参数 ?0, ?1 ... 依次绑定
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> findByHql(String hql, Object... params) {
        return createQuery(hql, params).getResultList();
    }

    public int getCountByHql(String hql, Object... params) {
        // The query must yield one numeric value, e.g. select count(*) giving a Long, which is
        // narrowed to int.
        return ((Number) createQuery(hql, params).getSingleResult()).intValue();
    }

    /**
     * 执行 SQL, 返回更新的行数, 查询则返回结果行数
     */
    public int execNoResultSql(String sql) {
        return jdbcTemplate.execute((StatementCallback<Integer>) statement -> {
            // execute returns false for an update or DDL, so the update count is returned, e.g. 2
            // for inserting two rows.
            if (!statement.execute(sql)) {
                return statement.getUpdateCount();
            }
            // For a query the rows are counted by walking the result set; no column is read.
            int rows = 0;
            ResultSet resultSet = statement.getResultSet();
            while (resultSet.next()) {
                rows++;
            }
            return rows;
        });
    }

    private Query createQuery(String hql, Object... params) {
        Query query = entityManager.createQuery(hql);
        // Index i binds to placeholder ?i, so params[0] fills ?0 and params[1] fills ?1.
        for (int i = 0; i < params.length; i++) {
            query.setParameter(i, params[i]);
        }
        return query;
    }
}
