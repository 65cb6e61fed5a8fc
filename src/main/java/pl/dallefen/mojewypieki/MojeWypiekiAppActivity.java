/*
 * Launch screen. It logs a start event to Google Analytics and sets up the update progress bar. On
 * every resume it first prepares the local database from assets and then runs BaseActivity's
 * update check.
 */
package pl.dallefen.mojewypieki;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.sql.SQLException;

import pl.dallefen.mojewypieki.database.DatabaseCopyHelper;
import pl.dallefen.mojewypieki.delta.DeltaObjectsManager;
import pl.dallefen.mojewypieki.delta.RemoteServerDeltaObjectsProvider;

/**
 * 
 * Main application activity
 * 
 */
public class MojeWypiekiAppActivity extends BaseActivity {

	public static final String TAG = MojeWypiekiAppActivity.class
			.getCanonicalName();

	/**
	 * Intent extra key for a screen's title, read by FooterManager to pick the current footer
	 * section.
	 */
	public static final String TITLE = "title";
	public static final String VERSION = "version";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		logGAEvent();
		setContentView(R.layout.main);
		setUpProgressBar();

	}

	private void logGAEvent() {
		GoogleAnalytics analytics=GoogleAnalytics.getInstance(this);
		// One event hit is sent per onCreate, so a recreation such as a rotation logs another
		// start.
		Tracker tracker=analytics.newTracker("UA-XXXXXXXX-X");
		tracker.setScreenName("Start screen");
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("Application start").build());
		
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The database is prepared before the update check, because that check reads the same
		// initialization flag to decide whether an offline start must close.
		initializeDatabaseFromAssetsIfNecessary();
		setUpUpdateDataService();
	}

	private void initializeDatabaseFromAssetsIfNecessary() {

		final DatabaseCopyHelper databaseCopyHelper = new DatabaseCopyHelper(
				this);
		try {
			// On first run the asset database is copied and the app is marked initialized;
			// afterwards, the copy is repeated only when the delta manager reports a previous
			// version, without marking again. Errors are logged and startup continues.
			if (mVersionManager.databaseShouldBeInitilized()) {
				databaseCopyHelper.copyDataBase();
				mVersionManager.markAppAsInitilized(this);
			} else if (previousVersionExists()) {
				databaseCopyHelper.copyDataBase();
			}
		} catch (Exception e) {
			Log.e(TAG, "Problem with initializing database from assets", e);
		}
	}

	private boolean previousVersionExists() throws PackageManager.NameNotFoundException,
			SQLException {

		final RemoteServerDeltaObjectsProvider deltaObjectsProvider = new RemoteServerDeltaObjectsProvider();
		DeltaObjectsManager deltaObjectsManager = new DeltaObjectsManager(this,
				deltaObjectsProvider, getHelper());
		return deltaObjectsManager.previousVersionExist();
	}

	private void setUpProgressBar() {
		mProgress = (ProgressBar) findViewById(R.id.mainActivityProgressBar);
		mProgress.setProgress(0);
		// A max of 100 matches the percentages sent in progress broadcasts.
		mProgress.setMax(100);
		progressTextview = (TextView) findViewById(R.id.updateProgressTextView2);
	}

}
