/*
 * Hosts the app's main screen: a side drawer menu of eight entries, a content area that shows one
 * feature fragment at a time, and a custom action bar with a drawer button, title and language
 * toggle. A drawer click calls showFragment(int), which maps the position to a fragment; the
 * replace transaction is usually held in mFragmentTransaction and committed only in
 * onDrawerClosed. The chosen language lives in the lang_en preference and is applied before layout
 * inflation. Toggling it restarts the activity and passes currentPage so the same page reopens.
 */
package com.prinevel.aitoolbox.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevel.aitoolbox.R;
import com.prinevel.aitoolbox.common.Constants;
import com.prinevel.aitoolbox.fragments.AQLTableFragment;
import com.prinevel.aitoolbox.fragments.BarcodeScannerFragment;
import com.prinevel.aitoolbox.fragments.ContactAIFragment;
import com.prinevel.aitoolbox.fragments.HomeFragment;
import com.prinevel.aitoolbox.fragments.SubmitALeadFragment;
import com.prinevel.aitoolbox.fragments.TipsFragment;
import com.prinevel.aitoolbox.fragments.UnitsConverterFragment;
import com.prinevel.aitoolbox.fragments.UsefulAppsFragment;

import java.util.Locale;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		DrawerLayout.DrawerListener {
	private DrawerLayout mDrawerLayout;
	private ListView mListMenuItems;
	private View btnHome;
	private TextView tvTitle, tvUserInfo;
	private CheckBox cbLanguage;
	private final String LANG_CHI = "zh";
	private final String LANG_ENG = "en_US";
	private View titleLayout;
	/**
	 * Pending replace transaction built by showFragment(Fragment); it keeps its last value after a
	 * commit, so onDrawerClosed may try to commit it again.
	 */
	public FragmentTransaction mFragmentTransaction;
	/**
	 * Index of the shown menu page as used by showFragment(int); -1 means the home screen.
	 */
	private int currentPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView so the inflated layout and every later getString call
		// resolve in the saved locale.
		initLanguage();
		setContentView(R.layout.activity_main);
		setupActionBar();

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mDrawerLayout.setDrawerListener(this);

		mListMenuItems = findViewById(R.id.list_menu_items);
		mListMenuItems.setAdapter(new MenuItemsAdapter());
		mListMenuItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closing starts the drawer animation; the transaction built next is committed
				// when it finishes, in onDrawerClosed.
				mDrawerLayout.closeDrawers();
				showFragment(position);
			}
		});

		cbLanguage = findViewById(R.id.btnSwitchLanguage);
		// Checked means English is active, so the box offers the switch to Chinese; an absent
		// preference counts as English.
		boolean langEn = mPrefs.getBoolean("lang_en", true);
		cbLanguage.setChecked(langEn);
		if (langEn) {
			cbLanguage.setText(R.string.switch_to_chinese);
		} else {
			cbLanguage.setText(R.string.switch_to_english);
		}
		cbLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cbLanguage.setText(R.string.switch_to_chinese);
					// commit() writes synchronously, so the restarted activity's initLanguage
					// already reads the new value.
					mPrefs.edit().putBoolean("lang_en", true).commit();
				} else {
					cbLanguage.setText(R.string.switch_to_english);
					mPrefs.edit().putBoolean("lang_en", false).commit();
				}
				restartMe();
			}
		});
		btnHome = findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);

		tvTitle = findViewById(R.id.tvTitle);
		tvUserInfo = findViewById(R.id.tvUserInfo);

		String firstName = mPrefs.getString(Constants.FIRST_NAME, "Jordan");
		tvUserInfo.setText(getString(R.string.hi) + ", " + firstName);
		// The greeting stays hidden until the drawer opens; onDrawerOpened and onDrawerClosed swap
		// it with the title.
		tvUserInfo.setVisibility(View.GONE);
		// A page index arrives only from restartMe; a fresh launch gets -1 and shows home.
		currentPage = getIntent().getIntExtra("current_page", -1);
		if (currentPage != -1) {
			showFragment(currentPage);
		} else {
			showFragment(new HomeFragment());
		}

		titleLayout = findViewById(R.id.titleLayout);
		// Equal side margins keep the title centered between the home and language buttons
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				// Posted so the views are already measured, since getWidth returns 0 before
				// layout. With a 48 px home button and a 120 px toggle, both margins become 120.
				int w1 = btnHome.getWidth();
				int w2 = cbLanguage.getWidth();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout
						.getLayoutParams();
				int w = Math.max(w1, w2);
				lp.leftMargin = lp.rightMargin = w;
				titleLayout.setLayoutParams(lp);
			}
		});
	}

	/**
	 * Recreates the activity so the new locale reaches every view, carrying currentPage. From page
	 * 3 the new onCreate calls showFragment(3), and as no fragment is attached yet,
	 * UnitsConverterFragment is committed at once. overridePendingTransition(0, 0) removes the
	 * switch animation.
	 */
	private void restartMe() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("current_page", currentPage);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	private void initLanguage() {
		boolean langEn = mPrefs.getBoolean("lang_en", true);
		if (langEn)
			changeLanguage(LANG_ENG);
		else
			changeLanguage(LANG_CHI);
	}

	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.action_bar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.color.red));
		// The support action bar places the custom view inside a Toolbar; zeroing its content
		// insets lets the custom layout span the full width.
		Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
		parent.setContentInsetsAbsolute(0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnHome) {
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawers();
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);
			}
		}
	}

	/**
	 * Fixed eight-row menu whose positions match the ids handled by showFragment(int); the click
	 * listener uses only the position, so getItem and getItemId carry no data.
	 */
	private class MenuItemsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused as they are; icon and title are set again below for each
			// position so no earlier row's content remains.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
				convertView = inflater.inflate(R.layout.item_menu, null);
			}
			ImageView icon = convertView.findViewById(R.id.icon);
			TextView tvTitle = convertView.findViewById(R.id.tvTitle);
			String title = "";
			if (position == 0) {
				icon.setImageResource(R.drawable.ic_menu_tips);
				title = getString(R.string.inspectors_tips);
			} else if (position == 1) {
				icon.setImageResource(R.drawable.ic_menu_aql);
				title = getString(R.string.aql_table);
			} else if (position == 2) {
				icon.setImageResource(R.drawable.ic_menu_scanner);
				title = getString(R.string.barcode_scanner);
			} else if (position == 3) {
				icon.setImageResource(R.drawable.ic_menu_converter);
				title = getString(R.string.units_converter);
			} else if (position == 4) {
				icon.setImageResource(R.drawable.ic_menu_lead);
				title = getString(R.string.submit_a_leader);
			} else if (position == 5) {
				icon.setImageResource(R.drawable.ic_menu_apps);
				title = getString(R.string.useful_apps);
			} else if (position == 6) {
				icon.setImageResource(R.drawable.ic_menu_contact);
				title = getString(R.string.contact_ai);
			} else if (position == 7) {
				icon.setImageResource(R.drawable.ic_menu_logout);
				title = getString(R.string.logout);
			}
			tvTitle.setText(title.toUpperCase());
			return convertView;
		}
	}

	@SuppressWarnings("deprecation")
	public void showFragment(int id) {
		if (id == 0) {
			showFragment(new TipsFragment());
		} else if (id == 1) {
			showFragment(new AQLTableFragment());
		} else if (id == 2) {
			showFragment(new BarcodeScannerFragment());
		} else if (id == 3) {
			showFragment(new UnitsConverterFragment());
		} else if (id == 4) {
			showFragment(new SubmitALeadFragment());
		} else if (id == 5) {
			showFragment(new UsefulAppsFragment());
		} else if (id == 6) {
			showFragment(new ContactAIFragment());
		} else if (id == 7) {
			logout();
			return;
		}
		currentPage = id;
	}

	// Unless this is the first fragment or the home screen, the transaction is committed when the drawer closes
	@SuppressWarnings("deprecation")
	private void showFragment(Fragment f) {
		Fragment current = getSupportFragmentManager().findFragmentById(
				R.id.layout_content);
		// Choosing the page already shown leaves it in place and builds no new transaction.
		if (current != null && f.getClass() == current.getClass()) {
		} else {
			mFragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			mFragmentTransaction.replace(R.id.layout_content, f);
			if (current == null || f instanceof HomeFragment) {
				mFragmentTransaction.commit();
			}
		}
	}

	/**
	 * Clears every preference, including lang_en and the stored name, so the next start is in
	 * English with default values. CLEAR_TOP with NEW_TASK opens the login screen on top of a
	 * cleared stack, and the logout extra tells it why it opened.
	 */
	private void logout() {
		mPrefs.edit().clear().commit();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("logout", true);
		startActivity(intent);
		finish();
		Toast.makeText(getBaseContext(), getString(R.string.logout_success),
				Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
			mDrawerLayout.closeDrawer(Gravity.LEFT);
		} else {
			Fragment current = getSupportFragmentManager().findFragmentById(
					R.id.layout_content);
			// Home falls back to the default behaviour, which leaves the activity; any of the
			// seven feature pages returns to home, and any other content is left as is.
			if (current instanceof HomeFragment) {
				super.onBackPressed();
			} else if (current instanceof AQLTableFragment
					|| current instanceof BarcodeScannerFragment
					|| current instanceof UnitsConverterFragment
					|| current instanceof ContactAIFragment
					|| current instanceof TipsFragment
					|| current instanceof UsefulAppsFragment
					|| current instanceof SubmitALeadFragment) {
				// A HomeFragment is committed at once by showFragment rather than held for the
				// drawer; resetting currentPage makes a language restart reopen home.
				showFragment(new HomeFragment());
				currentPage = -1;
			} 
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// Commits the transaction held since the menu click. If none has been built yet, or the
		// held one was already committed, commit throws and the catch absorbs it.
		try {
			mFragmentTransaction.commit();
		} catch (Exception e) {

		}
		tvTitle.setVisibility(View.VISIBLE);
		tvUserInfo.setVisibility(View.GONE);
	}

	/**
	 * Overloads Activity.setTitle for String arguments and writes to the custom title view
	 * instead; a null title throws at toUpperCase.
	 */
	public void setTitle(String title) {
		tvTitle.setText(title.toUpperCase());
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// Dismisses any open keyboard and swaps the page title for the greeting while the menu is
		// visible.
		hideSoftKeyboard();
		tvTitle.setVisibility(View.GONE);
		tvUserInfo.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onDrawerStateChanged(int newState) {

	}

	/**
	 * Sets both the JVM default locale and the resources configuration, so strings loaded after
	 * this call come from the matching locale's resources.
	 */
	private void changeLanguage(String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
	}
}
