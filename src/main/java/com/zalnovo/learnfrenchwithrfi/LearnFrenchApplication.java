/*
 * Holds the process-wide state that the activities share: the story collection holder, a session
 * flag that is set once, the tablet flag, the purchase listener holder and the series-to-drawable
 * mapper. onCreate builds these before any activity starts. Activities cast getApplication() to
 * this type and read the values through the getters.
 */
package com.zalnovo.learnfrenchwithrfi;

import android.app.Application;
import android.os.Build;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.zalnovo.learnfrenchwithrfi.util.PurchasedItemsListenersHolder;
import com.zalnovo.learnfrenchwithrfi.util.SeriesToTitleDrawableIdMapper;

public class LearnFrenchApplication extends Application {
    
    private CoffretHolder storyHolder;
    
    /**
     * Starts false and only setSessionValid changes it, to true; nothing in this class resets it.
     */
    private boolean isSessionValid = false;
    
    private boolean isTablet = false;
    
    private PurchasedItemsListenersHolder purchasedItemsListenersHolder = new PurchasedItemsListenersHolder();

    private SeriesToTitleDrawableIdMapper seriesToTitleDrawableIdMapper;
    
    @Override
    public void onCreate() {
        super.onCreate();
        comScore.setAppContext(this.getApplicationContext());
        storyHolder = new CoffretHolder();
        // The resource value can be overridden: devices that pass isKindleFire are always treated
        // as tablets.
        isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean isKindleFire = isKindleFire();
        if (isKindleFire)
            isTablet = true;
        
        seriesToTitleDrawableIdMapper = new SeriesToTitleDrawableIdMapper(getResources());
    }
    
    /**
     * True only when the manufacturer matches exactly and the model either equals one fixed name
     * or starts with a fixed prefix.
     */
    private static boolean isKindleFire() {
        return Build.MANUFACTURER.equals("Amazon") && 
                            (Build.MODEL.equals("Kindle Fire")
                            || Build.MODEL.startsWith("KF"));
    }

    public CoffretHolder getStoryHolder() {
        return storyHolder;
    }

    public boolean isSessionValid() {
        return isSessionValid;
    }
    
    public void setSessionValid() {
        this.isSessionValid = true;
    }
    
    public boolean isTablet() {
        return isTablet;
    }
    
    public PurchasedItemsListenersHolder getPurchasedItemsListenersHolder() {
        return purchasedItemsListenersHolder;
    }
    
    public SeriesToTitleDrawableIdMapper getSeriesToTitleDrawableIdMapper() {
        return seriesToTitleDrawableIdMapper;
    }
    
}
