/*
 * Holds a single static Logger created with this class as its tag.
 */
package app.webview;

import app.diagnostics.Logger;

public class WebLogs
{
    final public static Logger logger = new Logger(WebLogs.class);
}
