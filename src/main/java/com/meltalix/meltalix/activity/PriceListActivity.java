/*
 * Lists the price sheets the server offers and marks the ones already saved on the device.
 * findViewById makes sure the local excel folder exists and takes one listing of its files.
 * loadData then fetches the sheet list from goods/excel on a worker thread, and post2Server flags
 * each entry whose filename matches a local file. The handler builds an ExcelAdapter from the
 * filled list for message 1, or shows the error text for 2 and 3.
 */
package com.meltalix.meltalix.activity;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.adapter.ExcelAdapter;
import com.meltalix.meltalix.bean.PriceListBean;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.ToastUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceListActivity extends BaseActivity {

	private List<PriceListBean> list;
	private ListView priceList;
	File path;
	/**
	 * Snapshot taken once in findViewById, so files saved later are not seen until the folder is
	 * listed again. listFiles returns null when the path is not a readable directory, and
	 * post2Server allows for that.
	 */
	File[] files;
	Context context;
	
	/**
	 * Bound to the main looper because it is made on the main thread. It is the only place the
	 * adapter is set.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ExcelAdapter adapter = new ExcelAdapter(context, list);
				priceList.setAdapter(adapter);
				dismissLoadingAnim();
				break;
			case 2:
				ToastUtils.show(context, msg.obj.toString());
				dismissLoadingAnim();
				break;
			case 3:
				ToastUtils.show(context, msg.obj.toString());
				dismissLoadingAnim();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.price_list);
		setTitle("批发报价");
	}

	@Override
	protected void findViewById() {
		context = PriceListActivity.this;
		list = new ArrayList<PriceListBean>();
		priceList = (ListView) findViewById(R.id.price_list);
		// mkdirs creates "meltalixM" too when it does not exist yet.
		path = new File(Environment.getExternalStorageDirectory().toString()+"/meltalixM/excel");
		if(!path.exists()){
            path.mkdirs();
        }
		files = path.listFiles();
	}

	@Override
	protected void loadData() {
		showLoadingAnim(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid",SharedPreferencesUtil.getData(context, "uid", "1").toString());
				params.put("token",SharedPreferencesUtil.getData(context, "token", "1").toString());
				post2Server(params);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 服务器交互
	 * @param params
	 */
	protected void post2Server(HashMap<String, String> params) {
        // Runs on a worker thread and sends one message: 1 after the whole array is parsed, 2 with
        // the server's message, or 3 with any exception text, including a missing field.
        Message msg=new Message();
		try {
            HttpURLConnection conn= (HttpURLConnection) HttpRequestUtil.sendPostRequest("goods/excel",params,null);
            InputStream is=conn.getInputStream();
            String allresult= HttpRequestUtil.read2String(is);
            Log.i("result",allresult);
            JSONObject jsonObject = new JSONObject(allresult);
            conn.disconnect();
            if(jsonObject.getString("code").equals("200")){
            	JSONArray array = new JSONArray(jsonObject.getString("excel"));
                for (int i = 0; i < array.length(); i++) {	//json解析
               	  PriceListBean item = new PriceListBean();
               	  item.setFilename(array.getJSONObject(i).getString("filename"));
               	  item.setFilepath(array.getJSONObject(i).getString("filepath"));
               	  item.setAdd_time(array.getJSONObject(i).getString("add_time"));
               	  item.setSize(array.getJSONObject(i).getString("size"));
               	  item.setDownLoad(false);
                // Matching is by exact file name. A server entry named a.xls counts as downloaded
                // only if the folder holds a file named exactly a.xls, and the inner loop stops at
                // the first match.
                if(files!=null){
					for(int j=0;j<files.length;j++){
						if(files[j].getName().equals(array.getJSONObject(i).getString("filename"))){
							item.setDownLoad(true);
							break;
						}
					}
				}
               	  list.add(item);
                }
                msg.what = 1;
            } else {
                msg.what=2;
                msg.obj=jsonObject.getString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
          msg.what=3;
          msg.obj=e.toString();
        }
        handler.sendMessage(msg);
	}
	
}
