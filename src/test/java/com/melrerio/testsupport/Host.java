package com.melrerio.testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * Robolectric, with the end of the app's process after each test: the services the test's app
 * ran stop before Robolectric tears the app down, so their threads don't reach into the next test.
 */
public class Host extends RobolectricTestRunner {

    public Host(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            // Device as the sandbox loaded it, the one the test used
            bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass(Device.class.getName()).getMethod("endProcess").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            super.afterTest(method, bootstrappedMethod);
        }
    }
}
