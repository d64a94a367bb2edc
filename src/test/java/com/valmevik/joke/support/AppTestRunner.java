/*
 * Builds each test's Robolectric sandbox from the base runner's own configuration and adds one
 * rule, so that stubserver classes are loaded by the ordinary test class loader rather than loaded
 * and instrumented again inside every sandbox.
 */
package com.valmevik.joke.support;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandboxes share one replacement server: the server's classes are
 * loaded outside the sandbox, so it is started once per test JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starting from the base runner's configuration keeps all of its default rules; only the
        // package exclusion is added.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }
}
