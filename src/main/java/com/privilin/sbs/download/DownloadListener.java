package com.privilin.sbs.download;

public interface DownloadListener {
	public void onStart(DownloadRequest requestuest);

	/**
	 * The spelling onIdie must be kept exactly, since implementations override this name.
	 */
	public void onIdie(DownloadRequest requestuest);

	public void onProgress(DownloadRequest requestuest);

	public void onComplete(DownloadRequest requestuest);

	/**
	 * The code argument takes an ErrorCode value.
	 */
	public void onError(DownloadRequest requestuest,int code);

}
