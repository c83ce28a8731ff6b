/*
 * Builds the home screen: a navigation drawer opened from the toolbar, plus a grid of twenty quiz
 * topic tiles. onCreate links the toolbar to the drawer, sets the drawer menu's click handling,
 * then fills two parallel lists, one of drawable ids and one of titles, that TopicAdapter renders
 * into the grid. The click listener picks a destination from a tile's grid position, so the list
 * order and the switch cases must stay in step. Every in-app destination finishes this activity
 * before starting the next one, so Back from those screens does not come back here unless they
 * start it again; links that open outside the app keep it alive.
 */
package com.JalroFen.GeneralKnowledgeTestGame;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the drawer as a field because both the menu listener and onBackPressed close it.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate; onBackPressed reads it, so it must not be used before onCreate has run.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private NavigationView navigationView;
    private GridView gridView;
    /**
     * Drawable resource ids for the tiles; entry i belongs with topicTitleLists entry i and with
     * switch case i in the grid click listener.
     */
    private List<Integer> imageLists;
    /**
     * Tile captions, parallel to imageLists; both hold twenty entries once onCreate finishes.
     */
    private List<String> topicTitleLists;
    /**
     * Log tag used by the debug message in onCreate.
     */
    private final String TAG = "MainActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.mainDrawerLayout);
        Log.d(TAG,"Started The Action");
        Toolbar toolbar = findViewById(R.id.mainToolBar);
        gridView = findViewById(R.id.contentGridView);

        //toolbar
        setSupportActionBar(toolbar);
        // Ties the toolbar's navigation icon to the drawer; the two string resources are the open
        // and close descriptions the toggle announces.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar, R.string.drawer_open,R.string.drawer_close);
        // Registering the toggle as a drawer listener lets it animate the icon as the drawer
        // slides.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Aligns the icon with the drawer's current open or closed state; without it the icon may
        // not match the drawer when the screen first appears.
        actionBarDrawerToggle.syncState();

        //drawer
        navigationView = findViewById(R.id.navigationViewMain);
        // Each handled branch closes the drawer first, then either opens another in-app screen or
        // hands a request to another app.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Separate ifs rather than else-if; the menu ids differ, so at most one branch
                // runs per tap.
                if (item.getItemId() == R.id.aboutUs) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    Intent about = new Intent(MainActivity.this,AboutApp.class);
                    // NEW_TASK is set on this and the other in-app intents in this file.
                    about.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // finish() only marks the activity for closing, so the startActivity call just
                    // after it still runs from this context.
                    finish();
                    startActivity(about);
                }
                if(item.getItemId() == R.id.feedback){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // ACTION_VIEW with a web address lets the system choose the app that shows the
                    // store listing; nothing here checks that such an app exists.
                    Intent feedback = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.JalroFen.GeneralKnowledgeTestGame&hl=en"));
                    startActivity(feedback);
                }
                if(item.getItemId() == R.id.moreApps){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    Intent moreApps = new Intent(MainActivity.this,OtherApps.class);
                    moreApps.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(moreApps);
                }
                if(item.getItemId() == R.id.privacyPolicy){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // Opens the privacy policy page through whichever app handles web links,
                    // without finishing this screen.
                    Intent privacy = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.quizmaker.example/apps-privacy-policy"));
                    startActivity(privacy);
                }
                if(item.getItemId() == R.id.rateUs){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // Uses the same address as the feedback item, so both menu entries open the
                    // same store page.
                    Intent rateUs = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.JalroFen.GeneralKnowledgeTestGame&hl=en"));
                    startActivity(rateUs);
                }
                if(item.getItemId() == R.id.shareApp){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // ACTION_SEND with a plain-text type shares the subject and message below with
                    // any app that accepts text.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT,"New GK Quiz App");
                    String shareMsg = "\nNew GK Quiz App\n\n10000+ multiple choice questions\n20 Broad Different Categories\nRegularly New GK data added\n\nIts Free(Available At Google Play Store)\n\nDownload Link\n\nhttps://play.google.com/store/apps/details?id=com.JalroFen.GeneralKnowledgeTestGame&hl=en\n\n";
                    share.putExtra(Intent.EXTRA_TEXT,shareMsg);
                    // Wrapping the intent in a chooser shows the app picker with the given title
                    // on each share, rather than reusing a remembered default.
                    startActivity(Intent.createChooser(share,"choose one"));
                }
                if(item.getItemId() == R.id.webURLLink){
                    drawerLayout.closeDrawer(GravityCompat.START);
                    // Opens the listed web page externally; like the other link items it leaves
                    // this activity running.
                    Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.quizmaker.example/android-apps/"));
                    startActivity(web);
                }
                // Returns true for every item, including ones no branch matches, so the tapped
                // entry is shown as selected.
                return true;
            }
        });


        //grid view works from here
        imageLists = new ArrayList<>();
        topicTitleLists = new ArrayList<>();
        // Order here decides tile position; for example entry 2, twobookauthor, sits with the
        // title "Book Authors" and is opened by case 2 with table "book_author".
        imageLists.add(R.drawable.mcqquestions);
        imageLists.add(R.drawable.twentymoviegk);
        imageLists.add(R.drawable.twobookauthor);
        imageLists.add(R.drawable.fourallcountryinfo);
        imageLists.add(R.drawable.teninventors);
        imageLists.add(R.drawable.nineinventions);
        imageLists.add(R.drawable.twelveindianstatecapitals);
        imageLists.add(R.drawable.sixfirstinindia);
        imageLists.add(R.drawable.fivefirstwoman);
        imageLists.add(R.drawable.threeallcapital);
        imageLists.add(R.drawable.sevenimphistoryyears);
        imageLists.add(R.drawable.onehighestsmallet);
        imageLists.add(R.drawable.sixteenworldflag);
        imageLists.add(R.drawable.nineteenallcallingcode);
        imageLists.add(R.drawable.fourteenuniversebasics);
        imageLists.add(R.drawable.fifteenworldcurrency);
        imageLists.add(R.drawable.elevennationalanimalbird);
        imageLists.add(R.drawable.eighteenlargestcityworld);
        imageLists.add(R.drawable.thriteenunioncabinetminister);
        imageLists.add(R.drawable.seventeenworldlanguagelist);

        // Titles must follow the same order as the drawables above; inserting one in only one list
        // shifts every later caption and destination.
        topicTitleLists.add("GK Multiple Choice");
        topicTitleLists.add("Movie GK");
        topicTitleLists.add("Book Authors");
        topicTitleLists.add("Know Countries");
        topicTitleLists.add("Great Inventors");
        topicTitleLists.add("Great Inventions");
        topicTitleLists.add("State Capitals(India)");
        topicTitleLists.add("First in India");
        topicTitleLists.add("First Woman in India");
        topicTitleLists.add("All Country's Capital List");
        topicTitleLists.add("History Years (India)");
        topicTitleLists.add("Highest Smallest Tallest(India)");
        topicTitleLists.add("All Country's Flag");
        topicTitleLists.add("All Country's Calling Code");
        topicTitleLists.add("Universe Basics");
        topicTitleLists.add("World Currency List");
        topicTitleLists.add("All Country's National Animal/Bird");
        topicTitleLists.add("All Country's Largest City");
        topicTitleLists.add("Union Cabinet Ministers (India)");
        topicTitleLists.add("All Country's Language List");
        // The adapter receives both lists, which must be the same length so every tile has an
        // image and a title.
        TopicAdapter topicAdapter = new TopicAdapter(MainActivity.this,imageLists,topicTitleLists);
        gridView.setAdapter(topicAdapter);
        // The click position is the tile's index into the two lists, from 0 to 19.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No default case: a position outside 0 to 19 does nothing, so a new tile needs a
                // matching case here.
                switch (position){
                    // Cases 0, 1 and 3 open their own screens and pass no extras.
                    case 0:Intent mcqQuestion = new Intent(MainActivity.this,GKChapterLists.class);
                            mcqQuestion.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                            startActivity(mcqQuestion);
                            break;
                    case 1:Intent movieOn = new Intent(MainActivity.this,MovieGKActivity.class);
                            movieOn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                            startActivity(movieOn);
                            break;
                    // TypeOneActivity serves cases 2, 4 to 11, 13 to 15 and 17 to 19, told apart
                    // only by the "table" and "type" string extras each case sets.
                    case 2:Intent typeOne = new Intent(MainActivity.this,TypeOneActivity.class);
                            typeOne.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            typeOne.putExtra("table","book_author");
                            typeOne.putExtra("type","Books and Their Authors");
                            finish();
                            startActivity(typeOne);
                            break;
                    case 3:Intent knowCountry = new Intent(MainActivity.this,KnowCountries.class);
                            knowCountry.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            finish();
                            startActivity(knowCountry);
                            break;
                    case 4:Intent inventors = new Intent(MainActivity.this,TypeOneActivity.class);
                            inventors.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            inventors.putExtra("table","inventors");
                            inventors.putExtra("type","Top Inventors");
                            finish();
                            startActivity(inventors);
                            break;
                    case 5:Intent inventions = new Intent(MainActivity.this,TypeOneActivity.class);
                            inventions.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            inventions.putExtra("table","new_inventions");
                            inventions.putExtra("type","Top Inventions");
                            finish();
                            startActivity(inventions);
                            break;
                    case 6:Intent stateCapital = new Intent(MainActivity.this,TypeOneActivity.class);
                            stateCapital.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            stateCapital.putExtra("table","state_capital_area");
                            stateCapital.putExtra("type","Indian States With Capital City");
                            finish();
                            startActivity(stateCapital);
                            break;
                    case 7:Intent firstIndia = new Intent(MainActivity.this,TypeOneActivity.class);
                            firstIndia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            firstIndia.putExtra("table","first_in_india");
                            firstIndia.putExtra("type","First in India");
                            finish();
                            startActivity(firstIndia);
                            break;
                    case 8:Intent firstWoman = new Intent(MainActivity.this,TypeOneActivity.class);
                            firstWoman.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            firstWoman.putExtra("table","first_indian_woman");
                            firstWoman.putExtra("type","First Indian Woman");
                            finish();
                            startActivity(firstWoman);
                            break;
                    case 9:Intent capital_list = new Intent(MainActivity.this,TypeOneActivity.class);
                            capital_list.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            capital_list.putExtra("table","capital_list");
                            capital_list.putExtra("type","All countries and their capitals");
                            finish();
                            startActivity(capital_list);
                            break;
                    case 10:Intent imp_history_years = new Intent(MainActivity.this,TypeOneActivity.class);
                            imp_history_years.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            imp_history_years.putExtra("table","imp_history_years");
                            imp_history_years.putExtra("type","Important History Years(India)");
                            finish();
                            startActivity(imp_history_years);
                            break;
                    case 11:Intent highest_tallest_smallest = new Intent(MainActivity.this,TypeOneActivity.class);
                            highest_tallest_smallest.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            highest_tallest_smallest.putExtra("table","highest_tallest_smallest");
                            highest_tallest_smallest.putExtra("type","Highest Tallest Smallest in India");
                            finish();
                            startActivity(highest_tallest_smallest);
                            break;
                    // FlagActivity is opened by cases 12 and 16, with the same two extra keys as
                    // TypeOneActivity.
                    case 12:Intent flag = new Intent(MainActivity.this,FlagActivity.class);
                            flag.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            flag.putExtra("table","country_information");
                            flag.putExtra("type","Country Flags");
                            finish();
                            startActivity(flag);
                            break;
                    // Shares the table "country_information" with case 12 but opens
                    // TypeOneActivity with a different "type", so the same data backs two tiles.
                    case 13:Intent calling_code = new Intent(MainActivity.this,TypeOneActivity.class);
                            calling_code.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            calling_code.putExtra("table","country_information");
                            calling_code.putExtra("type","Calling Codes (World)");
                            finish();
                            startActivity(calling_code);
                            break;
                    case 14:Intent universe_basics = new Intent(MainActivity.this,TypeOneActivity.class);
                            universe_basics.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            universe_basics.putExtra("table","universe_basics");
                            universe_basics.putExtra("type","Universe Basics");
                            finish();
                            startActivity(universe_basics);
                            break;
                    case 15:Intent world_currency_list = new Intent(MainActivity.this,TypeOneActivity.class);
                            world_currency_list.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            world_currency_list.putExtra("table","world_currency_list");
                            world_currency_list.putExtra("type","World Currency List");
                            finish();
                            startActivity(world_currency_list);
                            break;
                    // Second user of FlagActivity, with the table "national_animal_bird" instead
                    // of the country information table.
                    case 16:Intent national_animal_bird = new Intent(MainActivity.this,FlagActivity.class);
                            national_animal_bird.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            national_animal_bird.putExtra("table","national_animal_bird");
                            national_animal_bird.putExtra("type","National Animal Bird");
                            finish();
                            startActivity(national_animal_bird);
                            break;
                    case 17:Intent largest_city_list = new Intent(MainActivity.this,TypeOneActivity.class);
                            largest_city_list.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            largest_city_list.putExtra("table","largest_city_list");
                            largest_city_list.putExtra("type","Largest City(Country wise)");
                            finish();
                            startActivity(largest_city_list);
                            break;
                    case 18:Intent union_cabinet_minister = new Intent(MainActivity.this,TypeOneActivity.class);
                            union_cabinet_minister.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            union_cabinet_minister.putExtra("table","union_cabinet_minister");
                            // The "type" string here is a fixed heading passed as is; changing the
                            // shown label means editing it here.
                            union_cabinet_minister.putExtra("type","Union Cabinet Ministers(2019)");
                            finish();
                            startActivity(union_cabinet_minister);
                            break;
                    case 19:Intent country_language_list = new Intent(MainActivity.this,TypeOneActivity.class);
                            country_language_list.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            country_language_list.putExtra("table","country_language_list");
                            country_language_list.putExtra("type","Language List(Country Wise)");
                            finish();
                            startActivity(country_language_list);
                            break;

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and stays on this screen; only when the drawer is
        // already closed does it fall through to the default back handling.
        if(drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        else{
            super.onBackPressed();
        }
    }
}
