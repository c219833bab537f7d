package com.privilin.sbs.download;

/**
 * One download, as DownloadListener is told about it.
 */
public class DownloadRequest {

}
