package com.obnedor.line2;

import backend.Line2Backend;
import org.junit.After;
import org.junit.Before;

/** The call tests' fixture: the backend stand-in and a fresh call manager, with the call permissions granted. */
public abstract class CallTest {
    protected Line2Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = AppRun.startCallBackend(8089);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
