/*
 * Stores app-wide settings as key/value pairs in the private SharedPreferences file
 * "jindouyunConfig". These cover first-run and guide flags, the login token, account and session
 * IDs, screen size, location, member type and phone. Each setter writes one key through a shared
 * editor and commits at once. Each getter reads the same key back, with a fixed default when it
 * was never written.
 */
package com.pridarix.jindouyun.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettingUtil {
	private SharedPreferences mPref;
	/**
	 * Created once per instance and reused by every setter; each setter commits right away, so no
	 * pending edit carries over between calls.
	 */
	private SharedPreferences.Editor mEditor;

	public AppSettingUtil(Context context) {
		mPref = context.getSharedPreferences("jindouyunConfig", Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	/**
	 * Builds a new wrapper on each call; all wrappers use the same named file, so a value
	 * committed through one is read by the others.
	 */
	public static AppSettingUtil getPreferences(Context context) {

		return new AppSettingUtil(context);
	}

	@SuppressWarnings("static-access")
	//设置是否某个项目第一次运行
	public void setIsFirstRun(boolean isFirstRun) {
		mEditor.putBoolean("isFirstRun", isFirstRun);
		// commit() writes synchronously on the calling thread and returns whether it succeeded;
		// that result is dropped here, as in every setter.
		mEditor.commit();
	}

	@SuppressWarnings("static-access")
	public boolean getIsFirstRun() {
		// Defaults to true, so a fresh install counts as a first run until false is stored.
		return mPref.getBoolean("isFirstRun", true);
	}

	@SuppressWarnings("static-access")
	//设置Token
	public void setToken(String Token) {
		mEditor.putString("token", Token);
		mEditor.commit();
	}

	@SuppressWarnings("static-access")
	public String getToken() {
		// An empty string, not null, means no token is stored; accountId, sessionId, latitude,
		// longitude and phone fall back the same way.
		return mPref.getString("token", "");
	}

	@SuppressWarnings("static-access")
	/**
	 * 账户ID
	 * @param accountId
     */
	public void setAccountId(String accountId){
		mEditor.putString("accountId",accountId);
		mEditor.commit();
	}
	public String getAccountId(){
		return mPref.getString("accountId","");
	}

	@SuppressWarnings("static-access")
	/**
	 * sessionId
	 * @param sessionId
	 */
	public void setSessionId(String sessionId){
		mEditor.putString("sessionId",sessionId);
		mEditor.commit();
	}
	public String getSessionId(){
		return mPref.getString("sessionId","");
	}


	@SuppressWarnings("static-access")
	/**
	 * 手机屏幕宽度
	 * @param widthPixels
	 */
	public void setWidthPixels(int widthPixels){
		mEditor.putInt("widthPixels",widthPixels);
		mEditor.commit();
	}
	public int getWidthPixels(){
		// 0 means the width was never recorded; heightPixels and memberType also fall back to 0.
		return mPref.getInt("widthPixels",0);
	}


	@SuppressWarnings("static-access")
	/**
	 * 手机屏幕高度
	 */
	public void setHeightPixels(int heightPixels){
		mEditor.putInt("heightPixels",heightPixels);
		mEditor.commit();
	}
	public int getHeightPixels(){
		return mPref.getInt("heightPixels",0);
	}


	@SuppressWarnings("static-access")
	/**
	 * 纬度
	 */
	public void setLatitude(String Latitude){
		// Coordinates are kept as strings, so no number parsing or rounding happens here.
		mEditor.putString("latitude",Latitude);
		mEditor.commit();
	}
	public String getLatitude(){
		return mPref.getString("latitude","");
	}



	@SuppressWarnings("static-access")
	/**
	 * 经度
	 */
	public void setLongitude(String Longitude){
		mEditor.putString("longitude",Longitude);
		mEditor.commit();
	}
	public String getLongitude(){
		return mPref.getString("longitude","");
	}


	@SuppressWarnings("static-access")
	/**
	 * 会员类型
	 */
	public void setMemberType(int memberType){
		mEditor.putInt("memberType",memberType);
		mEditor.commit();
	}
	public int getMemberType(){
		return mPref.getInt("memberType",0);
	}

	@SuppressWarnings("static-access")
	/**
	 * 手机号
	 */
	public String getPhone(){
		return mPref.getString("phone","");
	}
	public void setPhone(String phone){
		mEditor.putString("phone",phone);
		mEditor.commit();
	}

	@SuppressWarnings("static-access")
	/**
	 * 是否进入向导页
	 */
	public void setGuide(boolean guide){
		mEditor.putBoolean("Guide",guide);
		mEditor.commit();
	}
	public boolean getGuide(){
		// Like isFirstRun, Guide and complete default to true when unset.
		return mPref.getBoolean("Guide",true);
	}

	@SuppressWarnings("static-access")
	/**
	 * 完成标示
	 */
	public void setComplete(boolean complete){
		mEditor.putBoolean("complete",complete);
		mEditor.commit();
	}
	public boolean getComplete(){
		return mPref.getBoolean("complete",true);
	}
}
