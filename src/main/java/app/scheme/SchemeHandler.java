/*
 * One handler per deep link; any exception it throws propagates to the caller.
 */
package app.scheme;

import android.content.Intent;

/**
 * Routes a deep-link intent received by QfqSchemeActivity.
 */
public interface SchemeHandler {
    void handle(Intent intent) throws Exception;
}
