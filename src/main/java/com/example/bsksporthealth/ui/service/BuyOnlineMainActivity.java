/*
 * Tab-group host that, when created, starts SportsBraceletExtendActivity as its first child under
 * the key "SportsBraceletExtendActivity".
 */
package com.example.bsksporthealth.ui.service;

import android.content.Intent;
import android.os.Bundle;

import com.example.bsksporthealth.TabGroupActivity;
import com.example.bsksporthealth.ui.personal.SportsBraceletExtendActivity;

public class BuyOnlineMainActivity extends TabGroupActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent=new Intent(this,SportsBraceletExtendActivity.class);
        startChildActivity("SportsBraceletExtendActivity", intent);
    }
}
