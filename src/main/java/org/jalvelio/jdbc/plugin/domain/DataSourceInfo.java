/*
 * JPA entity for one custom connection pool: connection settings, free-form pool settings and a
 * soft-delete flag, with the id assigned by the database through an identity column.
 */
package org.jalvelio.jdbc.plugin.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 说明 : 自定义数据源配置
 */
@Entity
public class DataSourceInfo {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Name under which the pool is registered; the test adds a row named third and finds its pool
     * under that key.
     */
    private String name;

    private String url;

    private String username;

    private String password;

    private String driverClassName;

    /**
     * Holds extra pool settings as lines of key: value, such as druid.maxActive: 20; the column is
     * widened to 4000 characters.
     */
    @Column(length = 4000)
    private String poolProperties;

    /**
     * Rows marked deleted stay in the table but are skipped when pools are loaded, as the test's
     * gone row shows.
     */
    private boolean deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public String getPoolProperties() {
        return poolProperties;
    }

    public void setPoolProperties(String poolProperties) {
        this.poolProperties = poolProperties;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
