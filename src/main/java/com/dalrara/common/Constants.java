/*
 * Defines the log type markers for a scheduled job's start and end.
 */
package com.dalrara.common;

public class Constants {
    public enum LOG_TYPE {
        API_CRON_JOB_START,
        API_CRON_JOB_END
    }
}
