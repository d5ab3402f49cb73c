/*
 * Hosts a two-tab screen whose tabs swap the fragment in layout_container between a goal page and
 * a help page. findViews wires both tab layouts to onClick and opens the goal tab.
 * changeViewStatus empties the back stack, swaps the fragment and recolours both tab icons and
 * labels so the chosen tab is highlighted.
 */
package com.galratec.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galratec.R;
import com.galratec.fragments.GoalFragment;
import com.galratec.fragments.HelpFragment;
import com.galratec.storage.StorageData;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatActivity activity;
    private TextView textViewGoal, textViewHelp;
    protected LinearLayout layoutGoal, layoutHelp;
    private ImageView imageViewGoal, imageViewHelp;
    private StorageData storageData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before findViews, which uses it as the context for StorageData and for colour
        // lookups.
        activity = MainActivity.this;
        setContentView(R.layout.activity_main);
        // Every onCreate, including one after the activity is recreated, replaces the container
        // with a new goal fragment through findViews.
        findViews();

    }

    private void findViews() {
        storageData = new StorageData(activity);
        layoutGoal = findViewById(R.id.layout_goal_card);
        layoutHelp = findViewById(R.id.layout_help);

        imageViewGoal = findViewById(R.id.image_goalCard);
        imageViewHelp = findViewById(R.id.imageView_help);

        textViewGoal = findViewById(R.id.tv_goalCard);
        textViewHelp = findViewById(R.id.tv_help);

        textViewGoal.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/" + "timesnewromanps_boldmt.ttf"));
        textViewHelp.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/" + "timesnewromanps_boldmt.ttf"));

        // by default in first will load goal card
        changeViewStatus(true);
        layoutGoal.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void changeViewStatus(final boolean isGoal) {
        // popBackStack only queues a pop, so the count read on each pass stays the same during the
        // loop. One pop is queued per entry, emptying the stack before the new fragment goes in.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
                getSupportFragmentManager().popBackStack();
            }
        }
        if (isGoal) {
            // The goal fragment replaces the container without a back stack entry.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, new GoalFragment()).commit();
            imageViewGoal.setImageResource(R.drawable.icon_goal_selected);
            imageViewHelp.setImageResource(R.drawable.icon_help_default);
            textViewGoal.setTextColor(ContextCompat.getColor(activity, R.color.main_color));
            textViewHelp.setTextColor(ContextCompat.getColor(activity, R.color.gray_808080));
        } else {
            // Help is added to the back stack under the name HelpFragment, so Back reverses this
            // replace; a later tab change pops it first.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container, new HelpFragment())
                    .addToBackStack("HelpFragment").commit();
            imageViewGoal.setImageResource(R.drawable.icon_goal_default);
            imageViewHelp.setImageResource(R.drawable.icon_help_selected);
            textViewGoal.setTextColor(ContextCompat.getColor(activity, R.color.gray_808080));
            textViewHelp.setTextColor(ContextCompat.getColor(activity, R.color.main_color));
        }
    }

    @Override
    public void onClick(final View v) {
        // Clicks are told apart by view identity, and views other than the two tab layouts are
        // ignored.
        if (v == layoutGoal) {
            changeViewStatus(true);
        } else if (v == layoutHelp) {
            changeViewStatus(false);
        }
    }

}
