/*
 * Serves as the base for the app's activities. It gives each one a shared preferences handle, a
 * matching pair of entry and exit transitions chosen by an int, and helpers to swap fragments into
 * layout_content, hide the soft keyboard and clear focus. onCreate reads the transition type from
 * the launching intent's extras and otherwise keeps whatever mAnimationType already holds. finish
 * reuses that same value to play the reverse animation. A subclass that wants a fixed transition
 * must assign mAnimationType before calling super.onCreate, because the extra and the switch are
 * both handled there.
 */
package com.prinevel.aitoolbox.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prinevel.aitoolbox.R;

public class BaseActivity extends AppCompatActivity {


	/**
	 * Transition types stored in mAnimationType; DEFAULT matches no case in either switch, so the
	 * system transition is left alone.
	 */
	public static final int DEFAULT                      = 0x00000000;

	public static final int SLIDE_UP_DOWN                 = 0x00000001;

	public static final int SLIDE_LEFT_RIGHT 			= 0x00000002;

	/**
	 * Intent extra key read in onCreate; when present, its int overrides any value a subclass
	 * preset in mAnimationType.
	 */
	public static final String ANIMATION_TYPE 		= "aniamtion_type";

	protected SharedPreferences mPrefs;

	protected	int		mAnimationType 	= DEFAULT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// The containsKey check matters: without it, getInt would return 0 (DEFAULT) for a missing
		// key and wipe out a subclass's preset type.
		if (extras != null && extras.containsKey(ANIMATION_TYPE)) {
			mAnimationType = extras.getInt(ANIMATION_TYPE);
		}

		switch (mAnimationType) {

			case SLIDE_UP_DOWN:
				// Called during onCreate, so the pair applies to the transition into this
				// activity.
				this.overridePendingTransition(R.anim.slide_up, R.anim.exit_no_transition);
				break;
			case SLIDE_LEFT_RIGHT:
				this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			default:
				break;
		}

		// Opened here so that subclasses can read it right after super.onCreate, as LoginActivity
		// does to decide whether to skip its form.
		mPrefs = getSharedPreferences("preferences", Activity.MODE_PRIVATE);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void finish() {
		super.finish();

		// Play the exit animation matching the one used on entry
		switch (mAnimationType) {
			case SLIDE_UP_DOWN:
				// Placed after super.finish so that the override applies to this closing
				// transition, mirroring the entry pair chosen in onCreate.
				this.overridePendingTransition(R.anim.enter_no_transition, R.anim.slide_down);
				break;
			case SLIDE_LEFT_RIGHT:
				this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			default:
				break;
		}
	}

	/**
	 * Changing the type after onCreate only affects the exit animation played by finish.
	 */
	public void setAnimationType(int animationType) {
		this.mAnimationType = animationType;
	}

	/**
	 * Replaces whatever is in layout_content. The last two custom animations play only on a
	 * back-stack pop, which needs addToBackStack to be true.
	 */
	public void addFragment(Fragment fragment, boolean addToBackStack, int transit, boolean setCustomAnimations) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (setCustomAnimations) {
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
					R.anim.slide_in_left, R.anim.slide_out_right);
		}
		transaction.replace(R.id.layout_content, fragment);
		transaction.setTransition(transit);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}

	public Context getDialogContext() {
		// Returns the parent activity when this one is embedded as a child, otherwise this
		// activity itself.
		return getParent() != null ? getParent() : this;
	}

	public void hideSoftKeyboard() {
		// Only acts when some view has focus, because the window token is taken from that view.
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	public void clearFocus() {
		View v = getCurrentFocus();
		if (v != null) {
			v.clearFocus();
		}
	}
}
