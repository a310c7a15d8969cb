package com.cc.common.help;

/**
 * Told on the main thread how HelperManager.downloadConfig ended.
 */
public interface DownloadConfigImp {
	void downloadSucess();

	void downloadFaild();
}
