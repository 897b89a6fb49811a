package qfqserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Surefire run listener: starts the server replacement before the first test runs. */
public class ServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        AppServer.start();
    }
}
