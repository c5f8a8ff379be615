/*
 * Logging of the opmc modules through the platform's log.
 */
package kd.opmc.pbs.common.utils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @desc 日志工具
 */
public class OpmcLogUtils {

    private static final Log LOGGER = LogFactory.getLog(OpmcLogUtils.class);

    /**
     * Logs an error, prefixed by the method that reports it.
     */
    public static void error(String method, String message) {
        LOGGER.error(method + ": " + message);
    }
}
