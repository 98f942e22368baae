/*
 * Base screen that lays out the serie pages a subclass supplies in a swiping pager with a dot
 * indicator, and ties them to in-app billing for one all-series item. onCreate checks the
 * application session first and falls back to the splash screen if it is invalid. Otherwise it
 * builds the pages, registers each with the application's purchased-items holder, wires the
 * adapter and indicator, reports the first page to comScore, and starts billing. Inventory results
 * and finished purchases are turned into itemPurchased calls on that holder. onDestroy removes the
 * registrations and disposes the billing helper.
 */
package com.zalnovo.learnfrenchwithrfi.series;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.zalnovo.learnfrenchwithrfi.BaseActivity;
import com.zalnovo.learnfrenchwithrfi.LearnFrenchApplication;
import com.zalnovo.learnfrenchwithrfi.R;
import com.zalnovo.learnfrenchwithrfi.SplashActivity;
import com.zalnovo.learnfrenchwithrfi.billing.BillingHelper;
import com.zalnovo.learnfrenchwithrfi.billing.BillingInitializationListener;
import com.zalnovo.learnfrenchwithrfi.billing.InventoryReceivedListener;
import com.zalnovo.learnfrenchwithrfi.billing.PurchaseFinishedListener;
import com.zalnovo.learnfrenchwithrfi.billing.SeriesPurchaser;
import com.zalnovo.learnfrenchwithrfi.model.ActSerie;
import com.zalnovo.learnfrenchwithrfi.tracking.ComscoreHelper;
import com.zalnovo.learnfrenchwithrfi.util.PurchasedItemsListenersHolder;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;
import java.util.List;

/**
 * This activity shows series pages
 * 
 * 
 */
public abstract class SeriesActivity extends BaseActivity implements SeriesPurchaser, ViewPager.OnPageChangeListener {

	private static final String TAG = SeriesActivity.class.getSimpleName();
	
	/** View pager with all series */
	protected SeriesViewPager viewPager;
	
	/** Billing helper to handle SKU purchasing */
	private BillingHelper billingHelper;
	
	/**
	 * SKU of the only product handled here: purchase() always buys it, and it is the only owned or
	 * purchased SKU passed on to the holder.
	 */
	private static final String ALL_SERIES_SKU = "allseries";
	
	private static final int ALL_SERIES_ITEMS_PURCHASE_ID = 1;
	
	/**
	 * Registered in onCreate for download-complete broadcasts and unregistered in onDestroy; it
	 * only matches the action.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
               String action = intent.getAction();
               if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                      // We will DO NOT update downloaded item state here
               }
        }  
 };
 
	// containing pages to show
	private List<SeriePage> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LearnFrenchApplication application = (LearnFrenchApplication) getApplication();
	
		// Tablets are locked to landscape and phones to portrait; the same isTablet flag also
		// selects the adapter's layout.
		setRequestedOrientation(application.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// With no valid session it relaunches the splash screen with the task cleared, finishes
		// and returns before any view, receiver or billing setup. As a result viewPager stays
		// null, which the subclasses check, and pages stays null, which
		// removePurchasedItemsListeners checks.
		if(!application.isSessionValid()) {
			
			Intent restartIntent = new Intent(getApplicationContext(), SplashActivity.class);
			restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(restartIntent);
			finish();
			return;
		}
		
		setContentView(R.layout.activity_series);

		// series pages
		pages = getSeriePages();
		
		// Each page is registered as a listener so it can be told when an item is owned; the same
		// list is used later to unregister them.
		if (pages != null && !pages.isEmpty()) {
		
			PurchasedItemsListenersHolder purchasedItemsHolder = application.getPurchasedItemsListenersHolder();
			for (SeriePage seriePage : pages) {
				purchasedItemsHolder.addPurchasedItemsListeners(seriePage);
			}
			
		}
		
		final SeriesPagerAdapter seriesPagerAdapter = new SeriesPagerAdapter(pages, application.isTablet());
		viewPager = (SeriesViewPager) findViewById(R.id.pager);
		// the adapter is set on the view pager
		viewPager.setAdapter(seriesPagerAdapter);
		
		// the view pager indicator, the dots with the adapter as data
		CirclePageIndicator pagerIndicator = (CirclePageIndicator) findViewById(R.id.pagerIndicator);
		// The indicator is optional in the layout; when present it is attached to the pager and
		// given this activity as its page-change listener, so onPageSelected is reached through
		// it.
		if(pagerIndicator != null){
			pagerIndicator.setViewPager(viewPager);
			pagerIndicator.setSnap(true);
			pagerIndicator.setOnPageChangeListener(this);
		}
		
		// track page harness when entering activity
		track(pages.get(0));
		
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		// Billing starts last, so the pages are already registered with the holder when inventory
		// or purchase results arrive.
		intializeBilling();
	}
	
	/**
	 * This callback is called when owned items list is received
	 * 
	 * @param ownedSkus SKUs of the items owned by the user
	 */
	private void onOwnedItemsListReceived(final List<String> ownedSkus) {
		Log.w(TAG, "In onOwnedItemsListReceived(ownedSkus = " + ownedSkus + ")");
		
		// Null, empty or lists without the all-series SKU are ignored, as are any other owned
		// SKUs; for example ["allseries", "x"] produces one itemPurchased("allseries") call.
		if(ownedSkus == null || ownedSkus.isEmpty() || !ownedSkus.contains(ALL_SERIES_SKU)) {
			return;
		}
		
		((LearnFrenchApplication) getApplication()).getPurchasedItemsListenersHolder().itemPurchased(ALL_SERIES_SKU);
	}
	
	/**
	 * This callback is called when error occurs during owned items list receiving
	 */
	private void onOwnedItemsListReceivingError() {
		Log.w(TAG, "In onOwnedItemsListReceivingError()");
		Toast.makeText(this, getString(R.string.cannot_get_inventry_items), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * This callback is called when item is purchased
	 * 
	 * @param sku SKU of the purchased item
	 */
	private void onItemPurchased(final String sku) {
		Log.w(TAG, "In onItemPurchased(sku = " + sku + ")");
		
		// A successful purchase of any other SKU is only logged.
		if(ALL_SERIES_SKU.equals(sku)) {
			// mark item as bought
			((LearnFrenchApplication) getApplication()).getPurchasedItemsListenersHolder().itemPurchased(ALL_SERIES_SKU);
		}
	}
	
	/**
	 * This callback is called when eror occurs during item purchasing
	 * 
	 * @param errorMessage Error occured
	 */
	private void onItemPurchasingError(String errorMessage) {
		// The user sees a generic message rather than the billing error text.
		Toast.makeText(this, getString(R.string.cannot_purchase), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Purchases item with the specified SKU
	 * 
	 * @param sku SKU of the item to purchase
	 */
	private void purchaseItem(final String sku) {
		Log.w(TAG, "In purchaseItem(sku = " + sku + ")");
		// billingHelper is null after a failed initialization or after dispose; the request is
		// then only logged.
		if(billingHelper != null) {
			billingHelper.startPurchase(sku);
		} else {
			Log.w(TAG, "Billing not avaialable or not initialized");
		}
	}
	
	/**
	 * The requested serie index does not change what is bought: every unlock goes through the
	 * all-series SKU.
	 */
	@Override
	public void purchase(int nextSerieIndexToUnlock) {
		purchaseItem(ALL_SERIES_SKU);
	}
	
	/**
	 * Initializes billing service
	 */
	private void intializeBilling() {
		
		// All three listeners are set before initialize so no callback from the helper finds a
		// listener missing.
		billingHelper = new BillingHelper();
		
		billingHelper.setInitializationListener(new BillingInitializationListener() {
			
			@Override
			public void onInitializationFinished(final boolean success, final String errorMessage) {
				Log.w(TAG, "In onInitializationFinished(success = " + success + ", errorMessage = " + errorMessage + ")");
				
				// On failure the helper is dropped, so purchaseItem and onActivityResult skip it
				// from then on; success needs no further action here.
				if(!success) {
					Log.w(TAG, "Failed to initialize billing: " + (errorMessage == null ? "Unknown error" : errorMessage));
					billingHelper = null;
					return;
				}
			}
		});
		
		billingHelper.setInventoryReceivedListener(new InventoryReceivedListener() {
			
			@Override
			public void onInventoryReceived(final boolean success, final String errorMessage, final List<String> ownedSkus) {
				Log.w(TAG, "In onInventoryReceived(success = " + success + ", errorMessage = " + errorMessage + ", ownedSkus = " + ownedSkus + ")");
				
				// A failed inventory query shows a toast; a successful one hands the owned SKUs to
				// onOwnedItemsListReceived.
				if(!success) {
					Log.w(TAG, "Failed to query current user inventory: " + (errorMessage == null ? "Unknown error" : errorMessage));
					onOwnedItemsListReceivingError();
					return;
				}
				
				onOwnedItemsListReceived(ownedSkus);
			}
		});
		
		billingHelper.setPurchaseListener(new PurchaseFinishedListener() {
			
			@Override
			public void onPurchaseFinished(final boolean successful, final String errorMessage, final String sku) {
				Log.w(TAG, "In onPurchaseFinished(successful = " + successful + ", errorMessage = " + errorMessage + ", sku = " + sku + ")");
				
				if(successful) {
					onItemPurchased(sku);
				} else {
					Log.w(TAG, "Unable to finish purchase: " + (errorMessage == null ? "Unknown error" : errorMessage));
					onItemPurchasingError(errorMessage);
				}
			}
		});
		
		billingHelper.initialize(SeriesActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Results go to the billing helper first; super only gets those it does not handle, or all
	    // of them when there is no helper.
	    if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		try {
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// receiver is not registered when the activity finished early in onCreate
		}
		
		// Billing is torn down before the page listeners are removed from the application-wide
		// holder.
		disposeBillingHelper();
		
		removePurchasedItemsListeners();
	}
	
	/**
	 * Removes purchased items listeners
	 */
	private void removePurchasedItemsListeners() {
		final LearnFrenchApplication application = (LearnFrenchApplication) getApplication();
		// pages is null when onCreate returned early for an invalid session.
		final List<SeriePage> seriePages = pages;
		if (seriePages != null && !seriePages.isEmpty()) {
			final PurchasedItemsListenersHolder purchasedItemsHolder = application.getPurchasedItemsListenersHolder();
			for (final SeriePage seriePage : seriePages) {
				purchasedItemsHolder.removePurchasedItemsListeners(seriePage);
			}
		}
	}
	
	
	/**
	 * Disposes billing helper
	 */
	private void disposeBillingHelper() {
		
		// A failure while disposing is logged, and the field is still cleared so no later call
		// reaches the helper.
		if(billingHelper != null) { 
            try {
            	billingHelper.dispose();
            } catch (Exception e) {
                Log.e(TAG, "Could not destroy billing service", e);
            }
			
			billingHelper = null;
		}
	}

	/**
	 * Opens the system downloads screen; any failure to start it, such as no matching activity, is
	 * printed and swallowed.
	 */
	public void showDownload() {
		try {
              Intent intent = new Intent();
              intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
              startActivity(intent);
        } catch (Exception e) {
              e.printStackTrace();
        }
  }
	
	/**
	 * Scroll callbacks are required by OnPageChangeListener but need no handling here.
	 */
	public void onPageScrollStateChanged(int arg0) {
	}

	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	public void onPageSelected(int position) {
		// A position outside the page list is ignored.
		if(pages != null && pages.size() > position) {
			SeriePage sp = pages.get(position);
			track(sp);
			// The page is tracked and then asked to refresh its state when it becomes visible.
			sp.updateState();
		}
	}

	/** Tracks page harness accesses */
	private void track(SeriePage seriePage) {
		ActSerie actSerie = seriePage.getActSerie();
		String story = actSerie.getStoryName();
		String act = actSerie.getActName();
		String serie = actSerie.getSerieName();
		// name
		// <aef_rep1>.<aef_rep2>.<aef_rep3>.accueil
		String name = story + "." + act;
		// A serie named "HIDDEN" is left out of the name and sent as an empty aef_rep3. For
		// example story S, act A and serie B give "S.A.B.accueil", while a hidden serie gives
		// "S.A.accueil".
		if (serie.equals("HIDDEN")) {
			serie = "";
		} else
			name += "." + serie;
		name += ".accueil";
		// Serie id 1 or lower is tagged "gratuit" and anything above is tagged "payant"; serie id
		// 2, for example, gives "payant".
		String access = "gratuit";
		if (actSerie.getSerieId() > 1)
			access = "payant";
		// build tags
		HashMap<String, String> dictLabel = new HashMap<String, String>();
		dictLabel.put("name", name);
		dictLabel.put("aef_libelle_contenu_page", "home_section");
		dictLabel.put("aef_rep1", story);
		dictLabel.put("aef_rep2", act);
		dictLabel.put("aef_rep3", serie);

		dictLabel.put("aef_rep_global", "apprendre-le-francais");
		dictLabel.put("aef_type_page1", "section");
		dictLabel.put("aef_acces", access);
		LearnFrenchApplication learnFrenchApplication = (LearnFrenchApplication) getApplication();
		// The helper adjusts the raw tags before they are sent as a comScore view event.
		ComscoreHelper comscoreHelper = new ComscoreHelper(learnFrenchApplication);
		HashMap<String, String> preparedDictLabel = comscoreHelper.prepareTags(dictLabel);
		comScore.view(preparedDictLabel);
	}

	/**
	 * Returns list of the series pages to display on activity
	 * 
	 * @return List of the series pages to display on activity
	 */
	protected abstract List<SeriePage> getSeriePages();

}
