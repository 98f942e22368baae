/*
 * Pager page for story 2. It fills the base views from coffret 2 and labels the button begin or
 * continue depending on whether a last series index is stored for this story. Tapping the button
 * opens story 2's series screen. onUpdateState reruns the button and description steps when the
 * hosting activity resumes.
 */
package com.zalnovo.learnfrenchwithrfi.stories;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.series.SeriesActivityForStory2;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.zalnovo.learnfrenchwithrfi.util.LastSerieHolder;

public class StoryPage2 extends StoryPage implements View.OnClickListener {

	private CoffretHolder storyHolder;

	public StoryPage2(Activity context) {
		super(context);
		// The context must be an Activity, because the story holder comes from its Application.
		storyHolder = ((LearnFrenchApplication) context.getApplication()).getStoryHolder();
		image.setImageResource(R.drawable.story_mp);
		String name = storyHolder.getCoffret2().getName();

		nameView.setText(name);
		String description = storyHolder.getCoffret2().getDescription().getValue();
		descriptionView.setText(description + "\n");
		int lastIndex = LastSerieHolder.getLastSerieIndexForStory2(context);
		// A stored index of -1 gives the begin label; any other index gives continue.
		button.setText(lastIndex != -1 ? R.string.continue_txt : R.string.begin_txt);

		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Started from the page's context, which is the hosting activity passed to the
		// constructor.
		getContext().startActivity(new Intent(getContext(), SeriesActivityForStory2.class));
	}

	@Override
	public void onUpdateState() {
		int lastIndex = LastSerieHolder.getLastSerieIndexForStory2(getContext());
		button.setText(lastIndex != -1 ? R.string.continue_txt : R.string.begin_txt);

		String description = storyHolder.getCoffret2().getDescription().getValue();
		descriptionView.setText(description + "\n");
	}

}
