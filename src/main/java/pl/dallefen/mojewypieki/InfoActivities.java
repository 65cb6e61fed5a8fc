/*
 * Info screen that opens the blog and book about pages and shows the shared footer with info as
 * the current section. It inherits BaseActivity's update setup and receivers. Its
 * startCategoriesActivity opens the categories list with the categories title and then closes this
 * screen.
 */
package pl.dallefen.mojewypieki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import pl.dallefen.mojewypieki.service.UpdateDataService;
import pl.dallefen.util.OperationStatusHandlerManager;

public class InfoActivities extends BaseActivity {

	public static final String TAG = InfoActivities.class.getCanonicalName();
	public static final String VERSION = "version";
	private FooterManager footerManager;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informations);

		footerManager = new FooterManager(this);

		// Each about screen is pushed on top without flags, so Back returns here.
		LinearLayout layoutBlog = (LinearLayout) findViewById(R.id.LinearLayoutInfoBlog);
		layoutBlog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(InfoActivities.this,
						AboutBlogActivity.class);
				// Both about screens get the info title, so their footers mark info as current.
				i.putExtra(MojeWypiekiAppActivity.TITLE,
						getString(R.string.title_name_info));
				startActivity(i);

			}
		});
		LinearLayout layoutBook = (LinearLayout) findViewById(R.id.LinearLayoutInfoBook);

		layoutBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(InfoActivities.this,
						AboutBookActivity.class);
				i.putExtra(MojeWypiekiAppActivity.TITLE,
						getString(R.string.title_name_info));
				startActivity(i);

			}
		});

		// Ids for this layout, images first and layouts second, each group in categories,
		// favourites, shopping, info order.
		footerManager.handleFooter(R.id.ImageViewFooterInfoCategories,
				R.id.ImageViewFooterInfoFavourites,
				R.id.ImageViewFooterInfoShopping, R.id.ImageViewFooterInfoInfo,
				R.id.LinearLayoutFooterInfoCategories,
				R.id.LinearLayoutFooterInfoFavourites,
				R.id.LinearLayoutFooterInfoShopping,
				R.id.LinearLayoutFooterInfoInfo);

	}

	@Override
	public void startCategoriesActivity() {
		Intent i = new Intent(this, CategoriesListActivity.class);
		// CLEAR_TOP removes screens above an existing categories list, and finish keeps Back from
		// returning here.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra(MojeWypiekiAppActivity.TITLE,
				getString(R.string.title_name_categories));
		startActivity(i);
		finish();

	}

}
