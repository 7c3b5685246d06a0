/*
 * Downloads one URL in parallel into a preallocated file under saveDir. The constructor requires
 * an HTTP 200 answer and reads the content length. download then splits that length into
 * contiguous byte ranges, each fetched by its own thread with a Range request and written at its
 * offset. Threads share downloadSize under the instance lock, and the last exception any thread
 * records is rethrown after all threads are joined.
 */
package com.example.mylib.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载：每个线程用 HTTP Range 取文件的一段，写入 saveDir 下与 url 同名的文件
 */
public class Downloader {
	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private int fileSize;
	private int downloadSize = 0;
	private Exception error;

	public Downloader(Context context, String downloadUrl, File saveDir, int threadNum) throws IOException {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum;
		this.saveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("server response " + conn.getResponseCode());
		}
		fileSize = conn.getContentLength();
		conn.disconnect();
	}

	public int getFileSize() {
		return fileSize;
	}

	public void download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.setLength(fileSize);
		file.close();
		// Ceiling division so the blocks cover the whole file; e.g. 10 bytes over 3 threads gives
		// blocks of 4 and ranges 0-3, 4-7, 8-9.
		int block = (fileSize + threadNum - 1) / threadNum;
		Thread[] threads = new Thread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int start = i * block;
			final int end = Math.min(fileSize, start + block) - 1;
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						downloadPart(start, end, listener);
					} catch (Exception e) {
						error = e;
					}
				}
			});
			// With more threads than bytes a late block starts past the end, e.g. 2 bytes over 3
			// threads gives start 2 and end 1, so that thread is never started and join returns at
			// once for it.
			if (start <= end) {
				threads[i].start();
			}
		}
		for (Thread thread : threads) {
			thread.join();
		}
		if (error != null) {
			throw error;
		}
	}

	private void downloadPart(int start, int end, DownloadProgressListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		InputStream in = conn.getInputStream();
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.seek(start);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			file.write(buffer, 0, len);
			// 累加与回调放在一起，保证进度按顺序增长
			synchronized (this) {
				downloadSize += len;
				listener.onDownloadSize(downloadSize);
			}
		}
		file.close();
		in.close();
		conn.disconnect();
	}
}
