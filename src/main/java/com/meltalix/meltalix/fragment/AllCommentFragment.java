/*
 * Lists shop comments from one of four endpoints chosen by flag and lets the user reply to a
 * comment. loadData and sendReply each start a plain thread that posts through HttpRequestUtil,
 * parses the JSON and reports to myHandler. The handler gets what 1 for a loaded list, 2 for a
 * server rejection, 3 for an exception and 4 for a stored reply. Case 1 builds a new AllAdapter
 * over list, and case 4 reloads everything. The loading animation shown in onCreateView is closed
 * after every message.
 */
package com.meltalix.meltalix.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.mylib.utils.SharedPreferencesUtil;
import com.meltalix.meltalix.R;
import com.meltalix.meltalix.bean.AllCommentBean;
import com.meltalix.meltalix.util.CommonAdapter;
import com.meltalix.meltalix.util.HttpRequestUtil;
import com.meltalix.meltalix.util.LoadingAnim;
import com.meltalix.meltalix.util.ToastUtils;
import com.meltalix.meltalix.util.ViewHolder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//评论界面
public class AllCommentFragment extends Fragment {

	private View view;
	private ListView listview_all;
	Context context;
	List<AllCommentBean> list;
	LoadingAnim loadingAnim;
	/**
	 * Maps to endpoints in post2Server: 0 is goods/comments, 1 goods/best, 2 goods/middle and 3
	 * goods/bad; any other value leaves url as the empty string.
	 */
	int flag = 0;
	
	public AllCommentFragment() {
	}

	public AllCommentFragment(int flag){
		this.flag = flag;
		// Kept in the arguments too, so a fragment that the system re-creates lists the same comments.
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding flag. getArguments() returns null for a fragment built with
		// the empty constructor and never given a Bundle, and this line would then throw.
		flag = getArguments().getInt("flag");

		view = inflater.inflate(R.layout.all_comment, container, false);
		initView();
		loadingAnim.show();
		loadData();
		return view;
	}
	
	private void loadData(){
		// A fresh list is assigned before the thread starts, so a reload does not append to the
		// old comments. The worker fills this field, and the handler reads it when message 1
		// arrives.
		list = new ArrayList<AllCommentBean>();
		new Thread(new Runnable() {
			
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
				params.put("token", SharedPreferencesUtil.getData(context, "token", "1").toString());
				post2Server(params);
			}
			
		}).start();
	}
	
	/**
	 * Created along with the fragment, so its messages run on that thread's Looper. The worker
	 * threads post here instead of touching views themselves.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				for (int i = 0; i < list.size(); i++) {
					Log.i("list", list.get(i).getUserName());
					Log.i("list", list.get(i).getContent());
					Log.i("list", "reply:" + list.get(i).getReply());
				}
				loadingAnim.close();
				AllAdapter adapter = new AllAdapter(context, list, R.layout.comment_item);
				listview_all.setAdapter(adapter);
				break;
				
			case 2://失败
				ToastUtils.show(context, msg.obj.toString());
				break;
			case 3://异常
				ToastUtils.show(context, "异常:" + msg.obj.toString());
				break;
			case 4://成功
				ToastUtils.show(context, msg.obj.toString());
				loadData();
				break;

			default:
				break;
			}
			// Runs for every message, so a failure also dismisses the loading animation; in case 1
			// it is closed twice.
			loadingAnim.close();
		}
	};
	

	protected void post2Server(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			String url = "";
			switch (flag) {
			case 0:
				url = "goods/comments";
				break;
			case 1:
				url = "goods/best";
				break;
			case 2:
				url = "goods/middle";
				break;
			case 3:
				url = "goods/bad";
				break;

			default:
			}
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil
					.sendPostRequest(url, params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			Log.i("allresult", allresult);
			JSONObject jsonObject = new JSONObject(allresult);
			// The body is read in full before disconnecting. An exception anywhere above skips
			// this line and goes to the catch.
			conn.disconnect();
			if (jsonObject.getString("code").equals("200")) {
				String result = jsonObject.getString("comments");
				Log.i("result", "result:"+result);
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					AllCommentBean bean = new AllCommentBean();
					JSONObject resultjsonObject = array.getJSONObject(i);// 获取数组对象
					bean.setContent(resultjsonObject.getString("content"));
					String timeString = resultjsonObject.get("add_time")
													.toString();
					SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			        // add_time is treated as seconds, possibly fractional, and scaled to
			        // milliseconds: "1500.5" becomes 1500500 ms since the epoch. It is then
			        // formatted in the device's default time zone.
			        Date date=new Date((long) (Double.valueOf(timeString)*1000));
			        timeString=format.format(date);
					bean.setOrderTime(timeString);
					bean.setUserName(resultjsonObject.getString("user_name"));
					bean.setRating(Float.valueOf(resultjsonObject.getString("rank")));
					bean.setDpcomment_id(resultjsonObject.getString("dpcomment_id"));
					// A JSON null children value reads back as the string "null", which means no
					// reply. Otherwise only the first reply in the array is shown; an empty array
					// would throw at getJSONObject(0), and the whole load would end as what 3.
					String reply = resultjsonObject.getString("children");
					Log.i("reply", reply);
					if (!reply.equals("null")) {
						JSONArray replyArray = new JSONArray(reply);
						bean.setReply("回复:" + replyArray.getJSONObject(0).getString("content"));
						Log.i("rereply", "aaa");
					} else {
						bean.setReply("");
					}
					list.add(bean);
					
				}
				// Set only after every comment has parsed. One bad entry sends what 3 instead, and
				// no adapter is built, though list keeps the entries added before the failure.
				msg.what = 1;// 成功
				
			}else{
				msg.what = 2;
				msg.obj = jsonObject.getString("message");
			}
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		myHandler.sendMessage(msg);
	}
	
	public class AllAdapter extends CommonAdapter<AllCommentBean>{

		public AllAdapter(Context context, List<AllCommentBean> datas,
				int layoutId) {
			super(context, datas, layoutId);
		}
		
		@Override
		public void convert(ViewHolder holder, final AllCommentBean t) {
			holder.setText(R.id.tv_userName, t.getUserName())
					.setText(R.id.tv_orderTime, t.getOrderTime())
					.setText(R.id.tv_comment, t.getContent())
					.setRating(R.id.rb_grade, t.getRating())
					.setText(R.id.tv_replycontent, t.getReply())
					.setOnClickListener(R.id.tv_reply, new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							final EditText eText = new EditText(context);
							new AlertDialog.Builder(context).setTitle("回复")
					        .setView(eText)
					        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
					            @Override
					            public void onClick(DialogInterface dialog, int which) {
					            	sendReply(t.getDpcomment_id(), eText.getText().toString());
					            }
					        })
					        .setNegativeButton("取消", null)
					        .show();
						}
					});
		}
		
	}
	
	private void sendReply(final String commentId, final String replyContent){
		// An empty reply is dropped without any message. getText().toString() never yields null,
		// so the null test only matters for other callers.
		if(replyContent == null || replyContent.isEmpty()){
			return;
		}
		new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("uid", SharedPreferencesUtil.getData(context, "uid", "1").toString());
					params.put("token", SharedPreferencesUtil.getData(context, "token", "1").toString());
					params.put("dpcomment_id", commentId);
					params.put("content", replyContent);
					post2Server2(params);
				}
		}).start();
	}
	
	
	protected void post2Server2(HashMap<String, String> params) {
		Message msg = new Message();
		try {
			HttpURLConnection conn = (HttpURLConnection) HttpRequestUtil
					.sendPostRequest("goods/replyComment", params, null);
			InputStream is = conn.getInputStream();
			String allresult = HttpRequestUtil.read2String(is);
			Log.e("allresult", allresult);
			JSONObject jsonObject = new JSONObject(allresult);
			conn.disconnect();
			// Both outcomes carry the server's message as msg.obj, and what 4 then triggers a full
			// reload of the list.
			if (jsonObject.getString("code").equals("200")) {
				msg.what = 4;//成功
			}else{
				msg.what = 2;
			}
			msg.obj = jsonObject.getString("message");
		} catch (Exception e) {
			e.printStackTrace();
			msg.what = 3;
			msg.obj = e.toString();
		}
		myHandler.sendMessage(msg);
	}

	private void initView() {
		// Must run before loadingAnim.show() and loadData, which both depend on context being set.
		context = getActivity();
		loadingAnim = new LoadingAnim(context);
		listview_all = (ListView) view.findViewById(R.id.all_listview);
	}

}
