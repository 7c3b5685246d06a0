/*
 * Hosts three tab fragments in the main_fragment container and switches between them by hiding the
 * visible one and then showing or adding the chosen one, so a fragment keeps its state once
 * created. A RadioGroup drives each switch and recolours its buttons. Every fragment is tagged
 * with its class name, which restored uses after recreation to reuse the instances the
 * FragmentManager kept instead of creating duplicates. onCreate also starts NotifyService, and the
 * back key needs two presses within two seconds to end the process.
 */
package com.meltalix.meltalix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltalix.meltalix.R;
import com.meltalix.meltalix.fragment.HomeFragment;
import com.meltalix.meltalix.fragment.OrderFragment;
import com.meltalix.meltalix.fragment.UserFragment;
import com.meltalix.meltalix.service.NotifyService;
import com.meltalix.meltalix.util.ToastUtils;

//主界面activity
public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * The visible fragment. switchFragment hides it on the next tab change, so it must match what
     * the container shows.
     */
    private Fragment currentFragment = null; //当前fragment

    private Fragment homeFragment = null;
    private Fragment orderFragment = null;
    private Fragment userFragment = null;

    FragmentManager fm;
    FragmentTransaction transaction;

    /**
     * Zero means no back press is pending; otherwise it holds the time in milliseconds of the
     * press that showed the exit hint.
     */
    private long exitTime = 0L; //初始化按一次返回键退出时间

    RadioButton radio_main;   //第一个radio
    RadioButton radio_order;  //第二个radio
    RadioButton radio_user;   //第三个radio
    RadioGroup rg_menu;       //radioGroup父

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);
        // Only a fresh start adds HomeFragment. After recreation the FragmentManager restores the
        // earlier fragments itself, and currentFragment stays null until restored finds the
        // visible one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_fragment,currentFragment = new HomeFragment(), HomeFragment.class.getName())
                    .commit();
        }

        //启动运行服务
        Intent intent = new Intent(this, NotifyService.class);
        startService(intent);

        init();
    }

    private void init(){

        radio_main = (RadioButton)findViewById(R.id.radio_main);
        radio_order = (RadioButton)findViewById(R.id.radio_order);
        radio_user = (RadioButton)findViewById(R.id.radio_user);
        rg_menu = (RadioGroup)findViewById(R.id.rg_menu);

        rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_main:
                        // switchFragment ignores a null argument, so a tab change before these
                        // fields are filled does nothing.
                        switchFragment(currentFragment,homeFragment);
                        changeColor(1);
                        break;
                    case R.id.radio_order:
                        switchFragment(currentFragment,orderFragment);
                        changeColor(2);
                        break;
                    case R.id.radio_user:
                        switchFragment(currentFragment,userFragment);
                        changeColor(3);
                        break;
                }
            }
        });

        //初始化所有的fragment
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        // On a fresh start currentFragment is the HomeFragment just committed. The commit runs
        // asynchronously, so the tag lookup may miss it, but restored then returns that same
        // instance, so homeFragment is the shown fragment either way.
        homeFragment = restored(currentFragment != null ? currentFragment : new HomeFragment());
        orderFragment = restored(new OrderFragment());
        userFragment = restored(new UserFragment());
    }

    //重建时取回FragmentManager恢复的fragment，显示着的那个为当前fragment
    private Fragment restored(Fragment fragment) {
        // The tag is the class name, matching the adds in onCreate and switchFragment. A found
        // fragment that is not hidden was the tab on screen before recreation, so it becomes
        // currentFragment.
        Fragment found = fm.findFragmentByTag(fragment.getClass().getName());
        if (found == null) {
            return fragment;
        }
        if (!found.isHidden()) {
            currentFragment = found;
        }
        return found;
    }

    @Override
    public void onClick(View v) {

    }

    //改变三个radio的颜色
    private void changeColor(int index){
        radio_main.setTextColor(Color.BLACK);
        radio_order.setTextColor(Color.BLACK);
        radio_user.setTextColor(Color.BLACK);
        switch (index){
            case 1:
                radio_main.setTextColor(Color.RED);
                break;
            case 2:
                radio_order.setTextColor(Color.RED);
                break;
            case 3:
                radio_user.setTextColor(Color.RED);
                break;
        }
    }

    //切换fragment
    public void switchFragment(Fragment from, Fragment to) {
        // A null argument or a tap on the current tab changes nothing. A fragment is added with
        // its class-name tag only the first time; after that it is just shown again.
        if (from != null && to != null) {
            if (from != to) {
                transaction = fm.beginTransaction();
                if (!to.isAdded()) {
                    transaction.hide(from).add(R.id.main_fragment, to, to.getClass().getName()).commit();
                } else {
                    transaction.hide(from).show(to).commit();
                }
                currentFragment = to;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) //重写系统back键
        {
            // Example: a press at 10000 ms stores 10000 and shows the hint. A press at 11500 ms is
            // 1500 ms later, under 2000, so the app exits. A press at 12500 ms would instead
            // restart the window from 12500.
            if(exitTime == 0){
                exitTime = System.currentTimeMillis();
                ToastUtils.show(MainActivity.this,"再点击一次退出程序");
            }else{
                if((System.currentTimeMillis() - exitTime) < 2000){
                    finish();
                    System.exit(0);
                }else{
                    exitTime = System.currentTimeMillis();
                    ToastUtils.show(MainActivity.this,"再点击一次退出程序");
                }
            }
            // Returning true consumes every back press, so the default back behaviour never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //创建退出对话框
    private void createDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");

        builder.setTitle("提示");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MainActivity.this.finish();
                System.exit(0);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
}
