/*
 * Acts as the sport tab's root group. On creation it reads the saved "UUid" value and opens one
 * child screen: SportBindActivity4_3 when no band is recorded, or SportActivity4_3 otherwise.
 */
package com.example.bsksporthealth.ui.todaysport;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.common.ViewChangePrefer;
import com.example.bsksporthealth.ui.todaysport.vidonn.FileHelper;
import com.example.bsksporthealth.ui.todaysport4_3.SportActivity4_3;
import com.example.bsksporthealth.ui.todaysport4_3.SportBindActivity4_3;

public class SportMainActivity extends TabGroupActivity{
	private FileHelper fileHelper = null;
	private String UUid = null;
	private ViewChangePrefer view_change_prefer;
	  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		fileHelper = new FileHelper(this);
		UUid = fileHelper.read("UUid");
		view_change_prefer = new ViewChangePrefer(getApplicationContext());
		
		// A value of "0" or an empty string counts as no bound band. Any other value resets the
		// bind-to-sport preference to 0 and opens the sport screen with extra 1.
		if("0".equals(UUid)||UUid.equals("")){
	
			Intent intent = new Intent(this, SportBindActivity4_3.class);
	        startChildActivity("SportBindActivity4_3", intent);
		}else{
			
			view_change_prefer.SetBindIntoSport4_3(0);
			Intent intent = new Intent(this, SportActivity4_3.class);
			intent.putExtra("into_sportActivity4_3", 1);
	        startChildActivity("SportActivity4_3", intent);		
		}
		

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

}
