package com.obnedor.line2;

import backend.Line2Backend;
import org.junit.After;
import org.junit.Before;

/** The job tests' fixture: the backend stand-in on port 8089 for the test, stopped after it. */
public abstract class BackendTest {
    protected Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Line2Backend.start(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
