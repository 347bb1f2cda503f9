/*
 * Static accessors returning whatever ServiceRegistry.create and IndexCalculator.create produce.
 */
package com.teltatra.bootstrap;

import com.teltatra.pool.LifecycleComponent;
import com.teltatra.effects.scene.IndexCalculator;
import com.teltatra.bootstrap.tables.scene.ServiceRegistry;

/**
 * 서비스 로케이터 모듈
 */
public class ServiceLocator {

    // 서비스 구함
    public static LifecycleComponent getService() {
        return ServiceRegistry.create();
    }

    // 팩토리 구함
    public static IndexCalculator getFactory() {
        // The result fits the calculator parameter of ProfileSelector.selectProfile.
        return IndexCalculator.create();
    }
}
