/*
 * Base pager page. It inflates story_page into this RelativeLayout and exposes its image, title,
 * description and button views to subclasses, which fill them. onUpdateState does nothing here, so
 * a page with nothing to refresh can be used as is.
 */
package com.zalnovo.learnfrenchwithrfi.stories;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.R;

public class StoryPage extends RelativeLayout implements StoriesActivity.UpdateStoryListener {

	protected ImageView image;
	protected TextView nameView;
	protected TextView descriptionView;
	protected Button button;

	public StoryPage(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent() {
		// Inflating with this page as the root attaches the views to it, so subclasses can use the
		// fields as soon as super() returns.
		View page = LayoutInflater.from(getContext()).inflate(R.layout.story_page, this);
		image = (ImageView) page.findViewById(R.id.image);
		nameView = (TextView) page.findViewById(R.id.title);
		descriptionView = (TextView) page.findViewById(R.id.description);
		button = (Button) page.findViewById(R.id.button);
	}

	@Override
	public void onUpdateState() {
		// do nothing
	}
}
