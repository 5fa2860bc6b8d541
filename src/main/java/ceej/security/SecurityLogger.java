package ceej.security;

import ceej.lang.VMSupport;

import java.io.PrintStream;

/**
 * Logging of the security code. The property ceej.security.loglevel gives the level (0, the
 * default, logs nothing); a message of level n is logged when n is at most that level.
 */
public final class SecurityLogger {

    private SecurityLogger() {
    }

    /**
     * Returns whether messages of the given level are logged.
     */
    public static boolean shouldLog(int level) {
        try {
            return level <= Integer.parseInt(VMSupport.getSystemProperty("ceej.security.loglevel", "0"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns the stream the log goes to: the standard error stream.
     */
    public static PrintStream getPrintStream() {
        return System.err;
    }
}
