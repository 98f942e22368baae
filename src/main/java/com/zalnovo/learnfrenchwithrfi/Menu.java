/*
 * Builds a left-side sliding menu for a given activity and wires up its list and its toggle
 * button. The constructor reads the tablet flag and the story holder from the application object,
 * then configures and attaches the SlidingMenu. It then fills a list whose row order must match
 * the click listener chosen for the device: six rows on phones and five on tablets. Each row
 * either opens an activity (skipped when the host already is that activity) and then closes the
 * menu, or opens a share-by-mail chooser. The public methods let the host query, open and close
 * the drawer after construction.
 */
package com.zalnovo.learnfrenchwithrfi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnovo.learnfrenchwithrfi.scores.MyScoresActivity;
import com.zalnovo.learnfrenchwithrfi.settings.AboutActivity;
import com.zalnovo.learnfrenchwithrfi.settings.LanguageActivity;
import com.zalnovo.learnfrenchwithrfi.stories.StoriesActivity;
import com.zalnovo.learnfrenchwithrfi.util.CoffretHolder;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class Menu {

    private Activity activity;
    private Display display;
    /**
     * Created once in the constructor. The click listeners and the public methods all use it, so
     * none of them may run before construction finishes.
     */
    private SlidingMenu slidingMenu;

    /**
     * Phone positions follow the add order in the constructor: 0 and 1 are the two story
     * collections, 2 is scores, 3 is language, 4 is about and 5 is recommend.
     */
    private AdapterView.OnItemClickListener menuPhoneClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (position) {
            case 0:
                // Unlike the other rows, this starts StoriesActivity even when the host already is
                // one, and passes the collection to show (0 or 1) as an extra.
                Intent intent1 = new Intent(activity, StoriesActivity.class);
                intent1.putExtra(StoriesActivity.CURRENT_STORY_INDEX, 0);
                activity.startActivity(intent1);
                slidingMenu.showContent();
                break;
            case 1:
                Intent intent2 = new Intent(activity, StoriesActivity.class);
                intent2.putExtra(StoriesActivity.CURRENT_STORY_INDEX, 1);
                activity.startActivity(intent2);
                slidingMenu.showContent();
                break;
            case 2:
                if (!(activity instanceof MyScoresActivity)) {
                    Intent intent = new Intent(activity, MyScoresActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            case 3:
                if (!(activity instanceof LanguageActivity)) {
                    Intent intent = new Intent(activity, LanguageActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            case 4:
                if (!(activity instanceof AboutActivity)) {
                    Intent intent = new Intent(activity, AboutActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            // The recommend row does not call showContent, so the menu stays open behind the
            // chooser.
            case 5:
                EmailSender.sendMessage(activity);
                break;
            }
        }
    };
    
    /**
     * Tablet positions are shifted down by one because a single home row replaces the two story
     * rows: 0 is home, 1 scores, 2 language, 3 about and 4 recommend.
     */
    private AdapterView.OnItemClickListener menuTabletClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (position) {
            case 0:
                // Home opens StoriesActivity without a story index extra.
                if (!(activity instanceof StoriesActivity)) {
                    Intent intent = new Intent(activity, StoriesActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            case 1:
                if (!(activity instanceof MyScoresActivity)) {
                    Intent intent = new Intent(activity, MyScoresActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            case 2:
                if (!(activity instanceof LanguageActivity)) {
                    Intent intent = new Intent(activity, LanguageActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            case 3:
                if (!(activity instanceof AboutActivity)) {
                    Intent intent = new Intent(activity, AboutActivity.class);
                    activity.startActivity(intent);
                }
                slidingMenu.showContent();
                break;
            case 4:
                EmailSender.sendMessage(activity);
                break;
            }
        }
    };
    
    public Menu(Activity activity) {
        this.activity = activity;
        display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        LearnFrenchApplication learnFrenchApplication = (LearnFrenchApplication)activity.getApplication();
        CoffretHolder coffretHolder = learnFrenchApplication.getStoryHolder();
        
        boolean isTablet = learnFrenchApplication.isTablet();
        
        slidingMenu = new SlidingMenu(activity);
        slidingMenu.setMode(SlidingMenu.LEFT);
        // Margin touch mode lets the user drag the menu open only from the edge of the content,
        // not from anywhere on it.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        if (isTablet) {
            // On tablets, two thirds of the screen width stays visible beside the open menu. The
            // math is integer: a width of 1280 gives 2560 / 3 = 853 px.
            slidingMenu.setBehindOffset(display.getWidth() * 2 / 3);
        } else {
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        }
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setMenu(R.layout.menu_frame);
        
        List<MenuItem> menuItems = new ArrayList<MenuItem>();
        
        // On phones the two row labels come from the holder's collections, so both collections
        // must already be loaded before a Menu is built. The splash task sets them.
        if (isTablet) {
            menuItems.add(new MenuItem(R.drawable.icon_home, activity.getString(R.string.home_txt)));
        } else {
            menuItems.add(new MenuItem(R.drawable.icon_adc, coffretHolder.getCoffret1().getName()));
            menuItems.add(new MenuItem(R.drawable.icon_paris, coffretHolder.getCoffret2().getName()));
        }
        menuItems.add(new MenuItem(R.drawable.icon_score, activity.getString(R.string.scores_txt)));
        menuItems.add(new MenuItem(R.drawable.icon_language, activity.getString(R.string.lang_lbl)));
        menuItems.add(new MenuItem(R.drawable.icon_info, activity.getString(R.string.about_lbl)));
        menuItems.add(new MenuItem(R.drawable.icon_recommend, activity.getString(R.string.recommand_txt)));

        // Looked up only after attachToActivity and setMenu. A null result skips the wiring, so a
        // layout without this list still gets a working menu button.
        ListView settings = (ListView) activity.findViewById(R.id.settings);
        if (settings != null) {
            settings.setAdapter(new MenuAdapter(activity, menuItems));
            // The listener must match the list built above. Adding or reordering a row means
            // changing the matching switch as well.
            settings.setOnItemClickListener(isTablet ? menuTabletClickListener : menuPhoneClickListener);
        }
        
        Button menuBtn = (Button) activity.findViewById(R.id.menu);
        if (menuBtn != null) {
            menuBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // One button toggles the drawer, based on its current state.
                    if (slidingMenu.isMenuShowing()) {
                        slidingMenu.showContent();
                    } else {
                        slidingMenu.showMenu();
                    }
                }
            });
        }
    }
    
    public boolean isMenuShowing() {
        return slidingMenu.isMenuShowing();
    }
    
    /**
     * Closes the drawer by bringing the content back into view.
     */
    public void hideMenu() {
        slidingMenu.showContent();
    }
    
    public void showMenu() {
        slidingMenu.showMenu();
    }

    /**
     * Pairs a drawable resource id with a label for one row. Both are set only in the constructor
     * and read directly by the adapter.
     */
    private static class MenuItem {
        private int imageId;
        private String name;

        public MenuItem(int imageId, String name) {
            this.imageId = imageId;
            this.name = name;
        }
    }

    private static class EmailSender {
        /**
         * Builds a plain-text send intent whose subject and body come from string resources. It
         * then shows a chooser so the user picks the app that sends it.
         */
        private static void sendMessage(Activity context) {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String[] recipients = { "" };
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.mail_recommend_subject));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, context.getString(R.string.mail_recommend_body_1));
            emailIntent.setType("text/plain");
            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }

    }

    /**
     * Keeps its own reference to the list and overrides getCount and getItem to read it directly.
     * The list is not changed after construction.
     */
    private class MenuAdapter extends ArrayAdapter<MenuItem> {
        private static final int itemLayoutResourceId = R.layout.menu_item;

        private LayoutInflater inflater;
        private List<MenuItem> menuItems;

        public MenuAdapter(Context context, List<MenuItem> menuItems) {
            super(context, itemLayoutResourceId, menuItems);
            this.menuItems = menuItems;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A row is inflated only when no recycled view is passed in. Its two child views are
            // cached in an ItemHolder tag, so a recycled row skips the findViewById lookups.
            if (convertView == null) {
                convertView = inflater.inflate(itemLayoutResourceId, parent, false);
                holder = new ItemHolder();
                holder.setName((TextView) convertView.findViewById(R.id.name));
                holder.setImage((ImageView) convertView.findViewById(R.id.image));
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            MenuItem item = menuItems.get(position);
            // A null entry leaves a recycled row showing its previous text and image.
            if (item != null) {
                holder.getName().setText(item.name);
                holder.getImage().setImageResource(item.imageId);
            }
            return convertView;
        }

        /**
         * View cache stored as the row's tag, filled once for each inflated row.
         */
        private class ItemHolder {
            private TextView name;
            private ImageView image;

            public TextView getName() {
                return name;
            }

            public void setName(TextView name) {
                this.name = name;
            }

            public ImageView getImage() {
                return image;
            }

            public void setImage(ImageView image) {
                this.image = image;
            }
        }

    }

}
