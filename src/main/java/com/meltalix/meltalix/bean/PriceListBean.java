/*
 * Plain data holder for one price-list file: name, path, time added, size, a download flag and the
 * current download progress.
 */
package com.meltalix.meltalix.bean;

/**
 * 报价单
 */
public class PriceListBean {
	private String filename;
	private String filepath;
	/**
	 * add_time stays a plain string; no date parsing happens here.
	 */
	private String add_time;
	private String size;
	private boolean downLoad;
	private int progress = -1;	//下载进度（百分比），-1 为未在下载

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isDownLoad() {
		return downLoad;
	}

	public void setDownLoad(boolean downLoad) {
		this.downLoad = downLoad;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * No range check, so values outside -1 to 100 are stored as given.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
