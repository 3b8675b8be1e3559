/*
 * Splash screen that fades indexImage2 in and then opens MainActivity. It finishes itself so that
 * back does not return to the splash.
 */
package com.jaldenia.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class IndexActivity extends Activity {
	
	ImageView	imageIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		imageIndex = (ImageView) findViewById(R.id.indexImage2);
		// Alpha goes from 0.1 to fully opaque over 3000 ms.
		AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(3000);
		imageIndex.setAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Runs only once the fade has ended, so the splash always stays up for the
						// full three seconds.
						startActivity(new Intent(IndexActivity.this,
								MainActivity.class));
						finish();
					}
				});
		
	}
}
