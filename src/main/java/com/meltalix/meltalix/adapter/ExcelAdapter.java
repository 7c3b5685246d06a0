/*
 * Lists price sheets. Each row shows a name, an add time, a size in kb, and an icon that either
 * opens the downloaded file or starts a download into meltalixM/excel on external storage, which
 * the constructor creates if it is absent. Download state lives in each PriceListBean: a negative
 * progress means no download is running, and 0 to 100 means one is under way. MyDownLoadThread
 * fetches the file with Downloader and reports byte counts to its handler. The handler updates the
 * bean and calls notifyDataSetChanged, so getView redraws the progress bar and the icon.
 */
package com.meltalix.meltalix.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mylib.download.DownloadProgressListener;
import com.example.mylib.download.Downloader;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.bean.PriceListBean;

import java.io.File;
import java.util.List;

public class ExcelAdapter extends BaseAdapter {
	Context context;
	List<PriceListBean> list;
	File path;
	File[] files;

	
	public ExcelAdapter(Context context, List<PriceListBean> list ) {
		this.context = context;
		this.list = list;
		path = new File(Environment.getExternalStorageDirectory().toString() + "/meltalixM/excel");
		if (!path.exists()) {	//在SD卡创建文件夹
			path.mkdirs();
		}
		files = path.listFiles();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.price_list_item, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.pbar);
			holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText("天龙报价" + list.get(position).getFilename());
		holder.tv_date.setText(list.get(position).getAdd_time());
		// The size string is taken as bytes and divided by 1024; for example, "2048" shows as
		// "2.0kb".
		holder.tv_size.setText(String.valueOf(Float.valueOf(list.get(position).getSize())/1024) +"kb");
		// The icon switches to the open image once the bean is marked downloaded.
		holder.iv_download.setImageResource(list.get(position).isDownLoad() ? R.drawable.ic_open : R.drawable.download);
		// The bar shows the download of the item that this row holds now, or nothing.
		holder.pBar.setVisibility(list.get(position).getProgress() < 0 ? View.GONE : View.VISIBLE);
		holder.pBar.setProgress(list.get(position).getProgress());
		holder.iv_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (list.get(position).isDownLoad()) {
					context.startActivity(getExcelFileIntent(path.getPath()+"/"+list.get(position).getFilename()));
				} else if (list.get(position).getProgress() >= 0) {
					return;	// 正在下载，不再开始第二个
				} else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String url = list.get(position).getFilepath();
					// Setting progress to 0 before the thread starts makes later clicks hit the
					// in-progress branch, and the redraw shows the bar straight away.
					list.get(position).setProgress(0);
					notifyDataSetChanged();
					MyDownLoadThread down = new MyDownLoadThread("http://"+url, path, position);
					down.start();
					
				} else {
					Toast.makeText(context, R.string.sdcarderror, Toast.LENGTH_LONG).show();
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds a VIEW intent for the file with the Excel MIME type; NEW_TASK lets it start from a
	 * non-activity Context.
	 */
	public static Intent getExcelFileIntent( String filePath ){

	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.addCategory(Intent.CATEGORY_DEFAULT);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    Uri uri = Uri.fromFile(new File(filePath ));
	    intent.setDataAndType(uri, "application/vnd.ms-excel");
	    return intent;
	}

	
	
	private class ViewHolder {
		public ProgressBar pBar;

		public TextView tv_name, tv_date, tv_size;
		public ImageView iv_download;
	}

	/**
	 * The handler field is initialised when this thread object is constructed, which happens in
	 * onClick on the main thread. handleMessage therefore runs there: it keeps the progress in the
	 * item and redraws the rows, so it shows on whichever row holds the item.
	 */
	public class MyDownLoadThread extends Thread {

		String path;
		File dir;
		int position;
		int length;
		
		public MyDownLoadThread(String path, File dir, int position) {
			this.path = path;
			this.dir = dir;
			this.position = position;
		}

		
		

		@Override
		public void run() {
			try {
				Downloader loader = new Downloader(context, path, dir, 5);
				// The total length is read before downloading so the handler can turn byte counts
				// into a percentage.
				length = loader.getFileSize();
				loader.download(new DownloadProgressListener() {

					@Override
					public void onDownloadSize(int size) {
						// Each progress callback posts what 10, with the received size in the
						// bundle, to the handler.
						Message msg = new Message();
						msg.what = 10;
						msg.getData().putInt("size", size);
						handler.sendMessage(msg);
					}
				});
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 11;
				msg.getData().putString("error", "下载失败");
				handler.sendMessage(msg);
			}
		}

		Handler handler = new Handler()

		{
			@Override 
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 10:
					int size = msg.getData().getInt("size");
					// Percentage is size over length times 100, truncated; for example, 512 of
					// 2048 bytes gives 25.
					float result = (float) size / length;
					int p = (int) (result * 100);
					list.get(position).setProgress(p);

					// When the size reaches the full length, the bean is marked downloaded and
					// progress returns to -1, which hides the bar and shows the open icon.
					if (size == length) {
						Toast.makeText(context, R.string.success, Toast.LENGTH_LONG).show();
						list.get(position).setDownLoad(true);
						list.get(position).setProgress(-1);
					}
					notifyDataSetChanged();
					break;
				case 11:
					Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show();
					// Resetting progress to -1 hides the bar and lets a later click start the
					// download again.
					list.get(position).setProgress(-1);
					notifyDataSetChanged();
					break;

				}
			}
		};
	}

}
