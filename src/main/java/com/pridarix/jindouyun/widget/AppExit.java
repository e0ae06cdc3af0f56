/*
 * Keeps one process-wide list of activities that callers register and unregister, so they can all
 * be finished together or trimmed back to MainActivity.
 */
package com.pridarix.jindouyun.widget;

import android.app.Activity;

import com.pridarix.jindouyun.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppExit {
	
	private static AppExit instance;
	public List<Activity> activityList = new ArrayList<Activity>();
	
	private AppExit(){}
	
	public static AppExit getInstance(){
		if(instance == null){
			instance = new AppExit();
		}
		return instance;
	}
	
	public void addActivity(Activity activity){
		activityList.add(activity);
	}
	
	public void removeActivity(Activity activity){

		activityList.remove(activity);
	}

	public void goHome(int tag){
		// For example, [MainActivity, A, B] finishes A and B and leaves [MainActivity]; i-- keeps
		// the index on the element shifted into the removed slot. With a single entry nothing is
		// finished.
		for (int i = 0; i < activityList.size(); i++) {
			if(activityList.size()== 1){
			}else{
				Activity activity = activityList.get(i);
				if(activity instanceof MainActivity){

				}else{
					activity.finish();
					activityList.remove(i);
					i--;
				}
			}
		}
	}

	public void exit(){
		for(Activity ac : activityList){
			ac.finish();
		}
	}

}
