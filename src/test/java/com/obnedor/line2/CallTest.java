/*
 * Overrides the parent's @Before so each call test gets its backend from AppRun.startCallBackend
 * on port 8089.
 */
package com.obnedor.line2;

import org.junit.Before;

/** The call tests' fixture: the backend stand-in and a fresh call manager, with the call permissions granted. */
public abstract class CallTest extends BackendTest {
    @Before
    @Override
    public void startBackend() throws Exception {
        backend = AppRun.startCallBackend(8089);
    }
}
