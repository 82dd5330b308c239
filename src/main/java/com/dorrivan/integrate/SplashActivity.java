/*
 * Ends the splash screen by starting the activity for the action "<package name>.startAction",
 * then finishing both the inherited instance and this activity.
 */
package com.dorrivan.integrate;

import android.content.Intent;

public class SplashActivity extends SplashScreenActivity {

	@Override
	protected void jumpMainActivity() {
		Intent intent = new Intent(getPackageName() + ".startAction");
		instance.startActivity(intent);
		instance.finish();
		finish(); 
	}
}
