/*
 * Base for screens that check for and apply remote data updates. onCreate builds the version
 * manager, the update dialog and a DeltaObjectsManager over the ORMLite helper. While the screen
 * is resumed, two receivers listen for UpdateDataService broadcasts: one feeds a percentage into
 * mProgress and progressTextview, and the other reports the final result and moves on to the
 * categories list. Subclasses must assign mProgress and progressTextview before any of these paths
 * runs, because both are used directly.
 */
package pl.dallefen.mojewypieki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import pl.dallefen.mojewypieki.database.DatabaseHelper;
import pl.dallefen.mojewypieki.database.OrmLiteBaseFragmentActivity;
import pl.dallefen.mojewypieki.delta.DeltaObjectsManager;
import pl.dallefen.mojewypieki.delta.RemoteServerDeltaObjectsProvider;
import pl.dallefen.mojewypieki.service.UpdateDataService;
import pl.dallefen.mojewypieki.versionManager.SharedPrefVersionManager;
import pl.dallefen.util.NetworkUtils;
import pl.dallefen.util.OperationStatusHandlerManager;
import pl.dallefen.util.Util;

/**
 * 
 * 
 * Base activity class
 * 
 */
public class BaseActivity extends OrmLiteBaseFragmentActivity {
	private static final String TAG = BaseActivity.class.getCanonicalName();

	protected TextView progressTextview;
	protected ProgressBar mProgress;

	protected SharedPrefVersionManager mVersionManager;

	private UpdateDialog updateDialog;

	private DatabaseHelper databaseHelper;

	private DeltaObjectsManager deltaObjectsManager;

	/**
	 * Handles the end of an update run: hides the bar, lets OperationStatusHandlerManager report
	 * the result code, then leaves for the categories list; a broadcast without extras only hides
	 * the bar.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			hideProgressBar();

			Bundle extras = intent.getExtras();
			if (extras != null) {
				int result = extras
						.getInt(UpdateDataService.RESULT);
				OperationStatusHandlerManager operationStatusHandlerManager = new OperationStatusHandlerManager(
						context, result);
				operationStatusHandlerManager.handleOperationResult();
				startCategoriesActivity();
			}
		}
	};

	/**
	 * Handles progress broadcasts; intents without extras are ignored.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Bundle extras = intent.getExtras();
			if (extras != null) {
				int progress = extras
						.getInt(UpdateDataService.PROGRESS);
				updateProgressBar(progress);
			}
		}
	};

	private void updateProgressBar(int progress) {
		mProgress.setProgress(progress);
		progressTextview.setText(" " + progress + getString(R.string.percent));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mVersionManager = new SharedPrefVersionManager(this);
		updateDialog = new UpdateDialog(this);
		setUpDeltaObjectManager();

	}

	private void setUpDeltaObjectManager() {

		databaseHelper = getHelper();
		RemoteServerDeltaObjectsProvider deltaObjectsProvider = new RemoteServerDeltaObjectsProvider();
		deltaObjectsManager = new DeltaObjectsManager(this,
				deltaObjectsProvider, databaseHelper);

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Registered only between onResume and onPause, so broadcasts reach a visible screen; the
		// paired unregister in onPause throws if a receiver was never registered.
		registerReceiver(updateReceiver, new IntentFilter(UpdateDataService.NOTIFICATION));
		registerReceiver(progressReceiver, new IntentFilter(UpdateDataService.PROGRESS_NOTIFICATION));
	}

	@Override
	protected void onPause() {

		super.onPause();
		unregisterReceiver(updateReceiver);
		unregisterReceiver(progressReceiver);
	}

	protected void setUpUpdateDataService() {
		boolean isUDSRunning = Util.isUpdateServiceRunning(
				UpdateDataService.class, this);
		// A running service means an update is already under way, so the bar is shown and the
		// receivers finish the flow.
		if (isUDSRunning) {
			showProgressBar();
		} else {

			if (!NetworkUtils.isOnline(this)) {
				Toast.makeText(this, R.string.event_online_mode_required,
						Toast.LENGTH_LONG).show();
				// Offline with a database that was never initialized leaves nothing to show, so
				// the screen closes; otherwise the stored data is used.
				if (mVersionManager.databaseShouldBeInitilized()) {
					finish();

				} else {
					startCategoriesActivity();
				}

			} else {
				showUpdateDialogIfRequired();
			}

		}

	}

	private void showUpdateDialogIfRequired() {
		new UpdateChecker().execute();
	}

	protected void showProgressBar() {
		mProgress.setVisibility(View.VISIBLE);
	}

	protected void hideProgressBar() {
		mProgress.setVisibility(View.INVISIBLE);

	}

	public void startCategoriesActivity() {
		Intent i = new Intent(this, CategoriesListActivity.class);
		// CLEAR_TOP drops activities above an existing categories list, and finish removes this
		// screen so Back does not return to it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(MojeWypiekiAppActivity.TITLE,
				getString(R.string.title_name_categories));
		startActivity(i);
		finish();
	}

	/**
	 * Asks the delta manager on a worker thread whether an update is needed, and maps the answer
	 * to TRUE, FALSE or ERROR for onPostExecute.
	 */
	private class UpdateChecker extends AsyncTask<Void, Void, Integer> {
		static final int TRUE = 1;
		static final int FALSE = 0;
		static final int ERROR = -1;

		/**
		 * 
		 * Method must be invoked in background
		 * 
		 * */
		@Override
		protected Integer doInBackground(Void... urls) {

			Integer result;
			try {
				result = deltaObjectsManager.isUpdateRequired() ? TRUE : FALSE;
			} catch (Exception e) {
				e.printStackTrace();
				result = ERROR;
			}
			return result;
		}

		/**
		 * 
		 * Method must be invoked in main thread
		 * 
		 * */
		@Override
		protected void onPostExecute(Integer result) {

			// The boxed result is unboxed against the int constants: TRUE shows the update dialog,
			// FALSE goes straight to categories, and ERROR, which is any exception from the check,
			// warns the user and still goes on.
			if (result == TRUE) {
				updateDialog.show();
			} else if (result == FALSE) {
				startCategoriesActivity();
			} else { // result == ERROR
				Toast.makeText(BaseActivity.this,
						R.string.event_online_mode_required, Toast.LENGTH_LONG)
						.show();
				startCategoriesActivity();
			}

		}

	}

}
