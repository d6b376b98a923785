package org.jalvelio.jdbc.plugin.controller;

import org.springframework.web.bind.annotation.RestController;

/**
 * 说明 :数据源维护
 */
@RestController
public class DataSourceController {
}
