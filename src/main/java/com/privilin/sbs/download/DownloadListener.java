/*
 * Callbacks through which a download reports its lifecycle, each receiving the affected
 * DownloadRequest.
 */
package com.privilin.sbs.download;

public interface DownloadListener {
	public void onStart(DownloadRequest request);

	public void onIdie(DownloadRequest request);

	public void onProgress(DownloadRequest request);

	public void onComplete(DownloadRequest request);

	public void onError(DownloadRequest request,int code);

}
