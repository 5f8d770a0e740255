/*
 * Lists the images the user has saved and opens a tapped one in ShareActivity. onStart registers
 * this activity with MyWorksView and MyWorkTask, shows a loading state and asks the task for the
 * works. The task replies through onWorkItemLoaded with the paths or through onEmptyWorks, and
 * each reply updates the view. A tap on a work goes through onWorkClicked, which counts an action
 * for the interstitial and passes the image path to ShareActivity.
 */
package com.drabevik.photoframe.controller.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import com.drabevik.photoframe.application.GlobalApplication;
import com.drabevik.photoframe.controller.factory.FactoryActivity;
import com.drabevik.photoframe.controller.factory.FrameAdapterFactory;
import com.drabevik.photoframe.controller.factory.InflaterHolder;
import com.drabevik.photoframe.model.MyWorkTask;
import com.drabevik.photoframe.view.myworks.MyWorksView;
import com.drabevik.photoframe.view.myworks.MyWorksViewImpl;
import com.rsnapp.garden_frame_photo.R;

import java.util.List;

public class MyWorksActivity extends FactoryActivity implements MyWorkTask.Listener, MyWorksView.MyWorksListener {

    private MyWorksView worksView;
    private MyWorkTask workTask;

    /**
     * The back button and the toolbar home button both just finish this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final InflaterHolder inflaterHolder = getFactory().getInflaterHolder();
        final FrameAdapterFactory frameAdapterFactory = getFactory().getAdapterFactory();
        worksView = new MyWorksViewImpl(inflaterHolder.inflater, frameAdapterFactory, inflaterHolder);
        // The task gets the app name, the saved-image name format and the PNG and JPEG format
        // strings from resources, plus a main-looper Handler.
        workTask = new MyWorkTask(new Handler(Looper.getMainLooper()), getResources().getString(R.string.app_name),
                getResources().getString(R.string.saved_image_format), getResources().getString(R.string.format_png), getResources().getString(R.string.format_jpeg));
        setContentView(worksView.getRootView());
        setSupportActionBar(worksView.getToolbar());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.menu_my_work));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_my_works, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens the store page through the market: scheme and falls back to the https page
            // when no app handles market links.
            case R.id.menuRateUs:
                try {
                    MyWorksActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.rsnapp.garden_frame_photo")));
                } catch (ActivityNotFoundException a) {
                    MyWorksActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rsnapp.garden_frame_photo")));
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        worksView.registerListener(this);
        // Only the task listener is removed in onStop; the view listener is registered again on
        // every start.
        workTask.registerListener(this);

        worksView.showLoading();
        // Works are reloaded on every start, so images saved meanwhile appear when the user comes
        // back.
        workTask.loadWorks();
    }

    @Override
    public void onStop() {
        super.onStop();
        workTask.unregisterListener(this);
    }

    @Override
    public void onWorkItemLoaded(List<String> list) {
        worksView.showWorks(list);
    }

    @Override
    public void onEmptyWorks() {
        worksView.showEmpty();
    }

    @Override
    public void onWorkClicked(String path) {
        // Counts toward the interstitial that BrowseFrameActivity shows after three actions.
        GlobalApplication.getInstance().getPreferences().increaseActionCount();
        Intent intent = new Intent(MyWorksActivity.this, ShareActivity.class);
        // ShareActivity gets the image path, a flag saying it was opened from saved works, and
        // download turned off, since the image is already saved.
        intent.putExtra("_image_location_", path);
        intent.putExtra("_from_my_works_", true);
        intent.putExtra("_enable_download_", false);
        MyWorksActivity.this.startActivity(intent);
    }
}
