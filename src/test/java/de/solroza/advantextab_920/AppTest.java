package de.solroza.advantextab_920;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solroza.stub.ApiStubServer;

/**
 * Base of the app's tests: each test runs in Robolectric with its own server stand-in, started before
 * and stopped after it, and a driver for the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiStubServer server;
    protected final AppDriver app = new AppDriver();

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
