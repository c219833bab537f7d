/*
 * Names the columns of a stored download record and the string values its status column takes;
 * implementing BaseColumns also brings in the inherited _ID and _COUNT column names.
 */
package com.privilin.sbs.download;

import android.provider.BaseColumns;

public final class DownloadColumns implements BaseColumns {
    public static final String UUID = "uuid";
    /**
     * Queries must use the stored string, not the constant's name: this column is src_url, and
     * DEST_URI below is dest_url.
     */
    public static final String SRC_URI = "src_url";
    public static final String DEST_URI = "dest_url";
    public static final String TITLE = "title";
    public static final String TEM_DOWNLOADSIZW = "tem_downsize";
    public static final String SUPPORT_CONTINUE = "support_continue";
    public static final String UNIQUELY_ID = "uniquely_id";
    public static final String TIME = "time";
    public static final String DOWNLOAD_SIZE = "download_size";
    public static final String TOTAL_SIZE = "total_size";
    public static final String DOWNLOAD_STATUS = "status";
    public static final String LASTTIMESTAMP = "lasttimestamp";
    /**
     * The stored name is inserttimestamp, a column separate from LASTTIMESTAMP.
     */
    public static final String TIMESTAMP = "inserttimestamp";
    /**
     * These STATUS_ constants are values for the status column, not column names.
     */
    public static final String STATUS_IDLE = "status_idle";
    public static final String STATUS_START = "status_start";
    public static final String STATUS_PAUSE = "status_pause";
    public static final String STATUS_DELETE = "status_delete";
    public static final String STATUS_COMPLETE = "status_complete";
    public static final String STATUS_WAIT = "status_wait";
    public static final String STATUS_ERROR = "status_error";
    public static final String EXTRA_VALUE = "extra_value";
}
