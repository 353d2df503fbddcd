/*
 * Wraps Backend in a JUnit rule; start replaces the held instance, so stop and after act on the
 * most recently started backend.
 */
package com.calnevik.backend;

import org.junit.rules.ExternalResource;

import java.io.IOException;

/** The backend stand-in around each test: started before it, stopped after; a test may stop it and start it again. */
public class BackendRule extends ExternalResource {
    private Backend backend;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    public void start() throws IOException {
        backend = Backend.start();
    }

    public void stop() {
        backend.stop();
    }

    public Backend backend() {
        return backend;
    }
}
