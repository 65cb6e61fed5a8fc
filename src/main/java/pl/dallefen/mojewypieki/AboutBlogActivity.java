/*
 * Shows the about-blog screen without a title bar and hands its four footer buttons to a
 * FooterManager, which highlights the current one and wires all four for navigation.
 */
package pl.dallefen.mojewypieki;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class AboutBlogActivity extends Activity {
	public static final String TAG = AboutBlogActivity.class
			.getCanonicalName();

	private FooterManager footerManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_blog);

		footerManager = new FooterManager(this);

		footerManager.handleFooter(R.id.ImageViewFooterAboutBlogCategories,
				R.id.ImageViewFooterAboutBlogFavourites,
				R.id.ImageViewFooterAboutBlogShopping,
				R.id.ImageViewFooterAboutBlogInfo,
				R.id.LinearLayoutFooterAboutBlogCategories,
				R.id.LinearLayoutFooterAboutBlogFavourites,
				R.id.LinearLayoutFooterAboutBlogShopping,
				R.id.LinearLayoutFooterAboutBlogInfo);

	}

}
