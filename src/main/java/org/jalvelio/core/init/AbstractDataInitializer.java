/*
 * Base for startup data loaders: Spring calls run once after the context starts, in ascending
 * getIndex order, and doInit runs only when isNeedInit returns true.
 */
package org.jalvelio.core.init;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.Ordered;

/**
 * 说明 : 数据初始化基类, 启动后按 getIndex() 顺序各执行一次
 */
public abstract class AbstractDataInitializer implements ApplicationRunner, Ordered {

    public abstract Integer getIndex();

    protected abstract void doInit() throws Exception;

    protected abstract boolean isNeedInit();

    @Override
    public int getOrder() {
        // A null index throws NullPointerException when it is unboxed.
        return getIndex();
    }

    @Override
    public void run(ApplicationArguments args) throws Exception {
        if (isNeedInit()) {
            doInit();
        }
    }
}
