/*
 * Callback contract with two no-argument hooks, onStep and passValue.
 */
package com.example.bsksporthealth.ui.Pedometer;

public interface StepListener {
	public void onStep();
	
	public void passValue();
}
