/*
 * Hosts the personal-center tab as a tab group and at once starts PersonCenterActivity as its
 * first child, under the id "PersonCenterActivity".
 */
package com.example.bsksporthealth.ui.personal;

import android.content.Intent;
import android.os.Bundle;

import com.example.bsksporthealth.TabGroupActivity;

/**
 * 个人中心主activity
 */
public class PersonMianActicity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("PersonCenterActivity",
				new Intent(PersonMianActicity.this, PersonCenterActivity.class));
	}

}
