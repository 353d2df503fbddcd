/*
 * Outcome codes for background tasks, covering success, failure, connectivity problems, timeouts
 * and specific task failures.
 */
package com.calnevik.localizer;

public enum TaskResult {
    Success, Fail, NoInternetConnection, ServerNotResponding, Exception, None, ClassifyDistributionTaskFail, OccImageDownloadFail, AsyncTaskTimeout
}
