/*
 * Shows the splash layout in a fixed orientation (landscape on tablets, portrait otherwise).
 * Meanwhile a background task parses both story collections and their quizzes from XML resources.
 * The task stores the results in the StoryCaseHolder singleton and in the application's
 * CoffretHolder, then pauses four seconds. Back on the UI thread it marks the session valid and,
 * unless the activity is finishing, opens StoriesActivity and closes the splash.
 */
package com.zalnovo.learnfrenchwithrfi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.zalnovo.learnfrenchwithrfi.model.Quizes;
import com.zalnovo.learnfrenchwithrfi.model.StoryCase;
import com.zalnovo.learnfrenchwithrfi.parsers.CoffretParser;
import com.zalnovo.learnfrenchwithrfi.parsers.QuizesParser;
import com.zalnovo.learnfrenchwithrfi.stories.StoriesActivity;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.zalnovo.learnfrenchwithrfi.util.LanguageUtil;
import com.zalnovo.learnfrenchwithrfi.util.StoryCaseHolder;

public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LearnFrenchApplication learnFrenchApplication = (LearnFrenchApplication)getApplication();
        boolean isTablet = learnFrenchApplication.isTablet();
        
        setRequestedOrientation(isTablet ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        // A new task starts on each onCreate. It is an inner class, so it keeps a reference to
        // this activity.
        new PrepareStoriesTask().execute();
    }
    
    /**
     * finish() removes the splash from the back stack, so pressing back in the stories does not
     * return to it.
     */
    private void goToNextScreen() {
        Intent intent = new Intent(this, StoriesActivity.class);
        startActivity(intent);
        finish();
    }
    
    public class PrepareStoriesTask extends AsyncTask<Void, Void, StoryCase[]> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        
        @Override
        protected StoryCase[] doInBackground(Void... nothings) {
            // Index 0 holds one collection and index 1 the other, in both arrays. Each collection
            // gets its language from its own locale lookup.
            StoryCase[] coffret = new StoryCase[2];
            Quizes[] quizes = new Quizes[2];
            LearnFrenchApplication application = (LearnFrenchApplication)getApplication();
            CoffretHolder holder = application.getStoryHolder();
            try {
                coffret[0] = CoffretParser.parse(getResources().getXml(R.xml.coffrets_adc));
                coffret[0].getLanguageStrategy().setLanguge(LanguageUtil.getLocaleForStory1(SplashActivity.this));
                coffret[1] = CoffretParser.parse(getResources().getXml(R.xml.coffrets_mp));
                coffret[1].getLanguageStrategy().setLanguge(LanguageUtil.getLocaleForStory2(SplashActivity.this));
                quizes[0] = QuizesParser.parse(getResources().getXml(R.xml.quizz_adc));
                quizes[1] = QuizesParser.parse(getResources().getXml(R.xml.quizz_mp));
                StoryCaseHolder.getInstance().initialize(coffret, quizes);
                // The first collection becomes the active one by default.
                StoryCaseHolder.getInstance().setActiveStoryIndex(0);
                holder.setCoffret1(coffret[0]);
                holder.setCoffret2(coffret[1]);
                // The pause runs after loading, so the splash stays up for parsing time plus four
                // seconds. An exception skips the pause.
                SystemClock.sleep(4000L);
            } catch (Exception e) {
                // A failure is only logged. The array is returned with whatever entries were
                // filled, and onPostExecute still runs.
                Log.e(TAG, "Parsing error", e);
            }
            return coffret;
        }
        
        @Override
        protected void onPostExecute(StoryCase[] coffret) {
            super.onPostExecute(coffret);
            ((LearnFrenchApplication)getApplication()).setSessionValid();
            // The user may have left with back during the wait; the stories are then not opened.
            if (!isFinishing()) {
                SplashActivity.this.goToNextScreen();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
