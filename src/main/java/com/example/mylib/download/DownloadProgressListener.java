/*
 * Callback receiving the running total of bytes downloaded so far.
 */
package com.example.mylib.download;

/**
 * 下载进度监听，size 为已下载的总字节数
 */
public interface DownloadProgressListener {
	void onDownloadSize(int size);
}
