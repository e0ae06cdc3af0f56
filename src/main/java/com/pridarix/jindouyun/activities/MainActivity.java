/*
 * Hosts the app's five-tab home screen and, when created, fetches any missing base data and checks
 * for a new version. onCreate builds the tabs through initView. For each of the "city" and "style"
 * files not yet in the app files directory, it starts a SyncRunnable thread that reports back to
 * mHandler or mHandlerStyle, which write the payload to that file. If the member type is non-zero
 * and the intent did not set isVis, runVersion calls the version endpoint off the main thread,
 * fills listVersion and posts code 4, so mHandler can build an UpdateManager from its first entry.
 */
package com.pridarix.jindouyun.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.pridarix.jindouyun.R;
import com.pridarix.jindouyun.common.Constants;
import com.pridarix.jindouyun.common.SyncRunnable;
import com.pridarix.jindouyun.domain.Version;
import com.pridarix.jindouyun.fragments.DesignerFragment;
import com.pridarix.jindouyun.fragments.DevFragment;
import com.pridarix.jindouyun.fragments.MainFragment;
import com.pridarix.jindouyun.fragments.MeFragment;
import com.pridarix.jindouyun.fragments.ProviderFragment;
import com.pridarix.jindouyun.jsonparser.VersionParser;
import com.pridarix.jindouyun.util.AppSettingUtil;
import com.pridarix.jindouyun.util.FileAccessUtil;
import com.pridarix.jindouyun.util.HttpUtil;
import com.pridarix.jindouyun.util.LogUtil;
import com.pridarix.jindouyun.widget.CustomTitleBar;
import com.pridarix.jindouyun.widget.NotifyListener;
import com.pridarix.jindouyun.widget.UpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity implements NotifyListener {
	private String TAG = "MainActivity";

	private LayoutInflater mLayoutInflater;

	private FragmentTabHost mTabHost;

	private TabWidget tabWidget;

	private Context mContext;

	private boolean isExit = false;

	public boolean active;

	private String stringResult;

	private FileAccessUtil fileAccessUtil;

	/**
	 * The four arrays are parallel and indexed by tab position: entry i of each gives the fragment
	 * class, icon selector, title string and tag of tab i, so they must keep the same length and
	 * order; initView takes the tab count from mFragmentArray alone.
	 */
	private Class mFragmentArray[] = { MainFragment.class,
			DesignerFragment.class, ProviderFragment.class, DevFragment.class,
			MeFragment.class };
	private int mImageArray[] = { R.drawable.tab_main_selector,
			R.drawable.tab_designer_selector, R.drawable.tab_provider_selector,
			R.drawable.tab_dev_selector, R.drawable.tab_me_selector };
	private int mTitleArray[] = { R.string.tab_name_home_str,
			R.string.tab_name_designer_str, R.string.tab_name_provider_str,
			R.string.tab_name_dev_str, R.string.tab_name_me_str };
	/**
	 * The "me" tag is compared literally in the tab change listener to send visitors to the login
	 * screen, so renaming it breaks that redirect.
	 */
	private String mTagArray[] = { "home", "designer", "provider", "dev", "me" };

	// 城市的json
	Handler mHandler = new Handler() {

		// Handles three codes: 1 carries the city JSON string in obj and saves it, 2 only logs a
		// failure and is also what runVersion sends on a bad reply, and 4 is sent by runVersion
		// after it has assigned listVersion.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// stringResult is shared with mHandlerStyle and only holds the most recent payload
				// of either download.
				stringResult = (String) msg.obj;
				fileAccessUtil.writeFileData("city", stringResult);
				LogUtil.i(TAG, "city json 保存");
				break;
			case 2:
				LogUtil.i(TAG, "city json 获取失败");
				break;
			case 4:
				// Builds the update dialog from the first parsed Version only; runVersion assigns
				// listVersion before sending code 4, so the list seen here is the freshly parsed
				// one.
				UpdateManager updateManager = new UpdateManager(MainActivity.this,MainActivity.this,
						listVersion.get(0).getName(),listVersion.get(0).getVersion(),listVersion.get(0).getUrl(),
						listVersion.get(0).getDetail(),listVersion.get(0).getIsUpdate());
				updateManager.checkUpdate();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	// 风格的json
		Handler mHandlerStyle = new Handler() {

			// Mirrors mHandler for the style data: code 1 writes obj to the "style" file and code
			// 2 only logs.
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 1:
					stringResult = (String) msg.obj;
					fileAccessUtil.writeFileData("style", stringResult);
					LogUtil.i(TAG, "style json 保存");
					break;
				case 2:
					LogUtil.i(TAG, "style json 获取失败");
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate");
		CustomTitleBar.setTitleBar(this, R.string.app_name);

		setContentView(R.layout.activity_main);

		Intent intent = getIntent();
		// Both extras default to false; a true isVis suppresses the version check at the end of
		// onCreate.
		flag = intent.getBooleanExtra("flag", false);
		isVis = intent.getBooleanExtra("isVis", false);

		// active is true only between onStart and onStop.
		active = false;

		// 初始化
		initView();

		// Both handlers write through fileAccessUtil, so it is created before either download
		// thread is started below.
		fileAccessUtil = new FileAccessUtil();

		File file = new File(getFilesDir() + "/city");
		LogUtil.i(TAG, "路径：" + file.getPath());
		// Each data file is fetched only when it is absent, so once saved it is not refreshed by
		// this activity.
		if (!fileAccessUtil.fileIsExists(getFilesDir() + "/city")) {
			// 文件不存在
			LogUtil.i(TAG, "city 不存在");
			getCityFromSer();
		}

		if (!fileAccessUtil.fileIsExists(getFilesDir() + "/style")) {
			// 文件不存在
			LogUtil.i(TAG, "style 不存在");
			getstyleFromSer();
		}

		AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(this);
		// Member type 0 is the visitor case, the same test the tab listener uses, and visitors
		// skip the update check.
		memberType = appSettingUtil.getMemberType();
		//版本更新
		if (memberType != 0) {
			if (!isVis) {
				// runVersion does a blocking HTTP call, so it runs on its own thread and reaches
				// the UI only through mHandler.
				new Thread(runVersion).start();
			}
		}
	}

	private boolean flag;
	private boolean isVis;
	private int memberType;
	
	
	/**
	 * Sets up the FragmentTabHost with R.id.realtabcontent as the fragment container and gives
	 * every tab an equal share of the screen width; for example a 1080-pixel-wide screen with five
	 * tabs gives each indicator 216 pixels.
	 */
	private void initView() {
		mLayoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(),
				R.id.realtabcontent);
		
        //根据窗口大小，动态设置tab图标宽度  
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int widthPixels = dm.widthPixels;  
        int heightPixels = dm.heightPixels;  
        LogUtil.i(TAG, "widthPixels and heightPixels =  width:"+widthPixels+" height:"+heightPixels);  
        
        tabWidget = mTabHost.getTabWidget();
        tabWidget.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		
		int count = mFragmentArray.length;

		for (int i = 0; i < count; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTagArray[i]).setIndicator(
					getTabItemView(i));
			mTabHost.addTab(tabSpec, mFragmentArray[i], null);
			
			// getChildAt(i) relies on addTab having just appended the i-th indicator to the tab
			// widget.
			tabWidget.getChildAt(i).setLayoutParams(new LinearLayout.LayoutParams(widthPixels / count,
					LinearLayout.LayoutParams.WRAP_CONTENT));


		}
		// The member type is read again on every switch because the user may have logged in since
		// onCreate.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				LogUtil.i(TAG, "mTabHost.getCurrentTab()== tabId ==" + mTabHost.getCurrentTab());

				AppSettingUtil appSettingUtil = AppSettingUtil.getPreferences(MainActivity.this);
				memberType = appSettingUtil.getMemberType();

				//如果是游客   跳到登陆页
				if ((memberType == 0) && ("me".equals(tabId))) {
					// Switching back to tab 0 runs this listener again with "home", which does
					// nothing, so there is no loop.
					mTabHost.setCurrentTab(0);
					Intent intent =new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);

				}

			}
		});

		LogUtil.i(TAG, "mTabHost.getCurrentTab()==" + mTabHost.getCurrentTab());
		mTabHost.setCurrentTab(0);
	}

	/**
	 * 给每个Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		// Inflated without a parent so the tab host can attach the view itself; index must be
		// within the bounds of the arrays.
		View view = mLayoutInflater.inflate(R.layout.main_tab, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.tabImageView);
		imageView.setImageResource(mImageArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tv_tabname);
		textView.setText(mTitleArray[index]);

		return view;
	}

	/**
	 * Sends a GET with no parameters to the city endpoint; mHandler treats code 1 as the JSON to
	 * save.
	 */
	private void getCityFromSer() {
		Map<String, String> params = new HashMap<String, String>();
		String urlinitSer = Constants.GET_BASE_DATA_CITY;

		new Thread(new SyncRunnable(this, mHandler, urlinitSer, params,
				"get")).start();

	}
	private void getstyleFromSer() {
		Map<String, String> params = new HashMap<String, String>();
		// The only request parameter is type=3; the result goes to mHandlerStyle, not mHandler.
		params.put("type", "3");
		String urlinitSer = Constants.GET_BASE_DATA;

		new Thread(new SyncRunnable(this, mHandlerStyle, urlinitSer, params,
				"get")).start();

	}

	@Override
	protected void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtil.i(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause");
		isVis = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(TAG, "onStop");
		active = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtil.i(TAG, "onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i(TAG, "keyCode:" + keyCode + "");
		// The first back press only arms isExit for 2000 ms and shows a toast; a second press
		// within that window finishes the activity and ends the process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, R.string.backkey_exit_str,
						Toast.LENGTH_SHORT).show();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
				// Returns without calling super, so the first press does not close the activity.
				return false;
			} else {
				this.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Written on the runVersion thread and read on the main thread in mHandler code 4; the
	 * assignment comes before sendMessage.
	 */
	private List<Version> listVersion = new ArrayList<Version>();
	
	/**
	 * 区域获取版本更新
	 */
	private Runnable runVersion = new Runnable() {

		@Override
		public void run() {
			LogUtil.i(TAG, "runBizArea----run() ");

			String accountId = AppSettingUtil.getPreferences(MainActivity.this)
					.getAccountId();
			LogUtil.i(TAG, "accountId= "+accountId);
			String sessionId = AppSettingUtil.getPreferences(MainActivity.this)
					.getSessionId();
			String stringResult = "";
			Message message = mHandler.obtainMessage();
			Map<String, String> params = new HashMap<String, String>();
			params.put("accountId", accountId);
			params.put("sessionId", sessionId);
			// The account and session ids are appended to the URL as query parameters, and
			// httpCall is given null as its second argument.
			String urlinitVersion = Constants.GET_VERSION + "?accountId="+accountId+"&sessionId="+sessionId;
			stringResult = HttpUtil.httpCall(
					urlinitVersion, null);
			LogUtil.i(TAG, "stringResult----run() stringResult="
					+ AppSettingUtil.getPreferences(MainActivity.this)
							.getAccountId() + " " + stringResult);

			// A null or empty reply, or a status other than 1, ends as code 2, which mHandler only
			// logs.
			if (stringResult != null && !stringResult.equals("")) {
				VersionParser versionParser = new VersionParser();
				int result = versionParser.getStatus(stringResult);
				message = mHandler.obtainMessage();
				if (result == 1) {
					message.what = 4;
					listVersion = versionParser.areaGetVersion(stringResult);

				} else {
					message.what = 2;
				}
				mHandler.sendMessage(message);

			} else {
				message = mHandler.obtainMessage();
				message.what = 2;
				mHandler.sendMessage(message);

			}

		}
	};
	/**
	 * The NotifyListener callbacks have empty bodies in this activity.
	 */
	@Override
	public void start() {}
	@Override
	public void end(int result) {}

}
