/*
 * Holds a single static Logger created with this class as its tag.
 */
package app.log;

import app.diagnostics.Logger;

public final class Logs
{
    final static public Logger logger = new Logger(Logs.class);
}
