/*
 * Shows the about-book screen without a title bar and passes its footer image and layout ids to a
 * FooterManager, which highlights the current section and wires the buttons for navigation.
 */
package pl.dallefen.mojewypieki;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class AboutBookActivity extends Activity {
	public static final String TAG = AboutBookActivity.class
			.getCanonicalName();

	public static final String FILE_ANDROID_ASSET_BOOK_BOOK_HTML = "file:///android_asset/book/book.html";
	private FooterManager footerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_books);

		footerManager = new FooterManager(this);

		// The four image ids come first, then the four layout ids, each group in categories,
		// favourites, shopping, info order; a swapped id would wire or highlight the wrong button.
		footerManager.handleFooter(R.id.ImageViewFooterAboutBookCategories,
				R.id.ImageViewFooterAboutBookFavourites,
				R.id.ImageViewFooterAboutBookShopping,
				R.id.ImageViewFooterAboutBookInfo,
				R.id.LinearLayoutFooterAboutBookCategories,
				R.id.LinearLayoutFooterAboutBookFavourites,
				R.id.LinearLayoutFooterAboutBookShopping,
				R.id.LinearLayoutFooterAboutBookInfo);

	}

}
