/*
 * Lets the user pick an installed app from a searchable list. onCreate starts ShowAppsInstalled,
 * which reads the installed applications on a worker thread into mApplicationInfoList and then
 * builds the adapter. The action-bar search view starts a SearchApps task on every keystroke and
 * on submit. Each task filters the full mApplicationInfoList, which the search never replaces, and
 * passes its result to the adapter through setApplicationInfoList.
 */
package com.zenvorio.schedulenotification.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvorio.schedulenotification.R;
import com.zenvorio.schedulenotification.adapter.AppListAdapter;
import com.zenvorio.schedulenotification.utils.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

@SuppressLint ("NotifyDataSetChanged")
public class SelectAppActivity extends AppCompatCustomActivity {

    private ProgressBar mProgressBar;
    // Complete list of installed applications; search results are kept separate, so every query
    // starts from all apps.
    private List<ResolveInfo> mApplicationInfoList;
    private RecyclerView mRecyclerView;
    private AppListAdapter mAdapter;
    private SearchView mSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_app);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProgressBar = findViewById(R.id.progressBar);

        new ShowAppsInstalled().execute();
    }

    /**
     * This class is loading apps installed.
     */
    @SuppressLint ("StaticFieldLeak")
    private class ShowAppsInstalled extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the main thread because listing installed applications goes through the
            // package manager.
            mApplicationInfoList = Utils.getApplicationsInstalled(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            mProgressBar.setVisibility(View.GONE);
            showAppsInstalled();
            super.onPostExecute(unused);
        }
    }

    private void showAppsInstalled(){
        try {
            // The recycler view is looked up here rather than in onCreate, and the adapter is
            // built from the loaded list; errors are printed and reported to Crashlytics.
            mRecyclerView = findViewById(R.id.recyclerView);
            mAdapter = new AppListAdapter(SelectAppActivity.this, mApplicationInfoList);
            mRecyclerView.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @SuppressLint ("StaticFieldLeak")
    private class SearchApps extends AsyncTask<Void,Void, List<ResolveInfo>>{

        private String query;

        public SearchApps(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<ResolveInfo> doInBackground(Void... voids) {
            // A null or empty query skips filtering and returns the full list, which is how
            // clearing the search brings back all apps.
            if (query != null && !query.isEmpty()){
                return searchApplication(query);
            }else {
                return mApplicationInfoList;
            }
        }

        @Override
        protected void onPostExecute(List<ResolveInfo> applicationInfoList) {
            mProgressBar.setVisibility(View.GONE);
            setApplicationInfoList(applicationInfoList);
            super.onPostExecute(applicationInfoList);
        }
    }

    private List<ResolveInfo> searchApplication(String query){
        if (query == null || query.isEmpty()){
            return mApplicationInfoList;
        }else {
            List<ResolveInfo> appList = new ArrayList<>();
            // Matching ignores case and checks both the package name and the visible label.
            // Example: the query "cal" keeps an app labelled Calendar, and also any app whose
            // package name contains "cal".
            for (ResolveInfo app : mApplicationInfoList) {
                String label = app.loadLabel(getApplicationContext().getPackageManager()).toString();
                if ((app.activityInfo.packageName != null && app.activityInfo.packageName.toLowerCase().contains(query.toLowerCase())) || label.toLowerCase().contains(query.toLowerCase())) {
                    appList.add(app);
                }
            }
            return appList;
        }
    }

    private void setApplicationInfoList(List<ResolveInfo> applicationInfoList) {
        // A result is dropped while the adapter does not exist yet, or when the result itself is
        // null.
        if (mAdapter != null && applicationInfoList != null){
            mAdapter.setAppList(applicationInfoList);
        }

    }

    //region SEARCH ACTION_BAR
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        mSearchView = (SearchView) searchItem.getActionView();
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Each character typed starts its own filtering task, and so does a submit.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                new SearchApps(query).execute();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                new SearchApps(newText).execute();
                return true;
            }
        });

        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(v -> {
            // Setting an empty query with submit=true starts a SearchApps task that restores the
            // full list before the view collapses.
            mSearchView.setQuery("", true);
            mSearchView.setIconified(true);
            // Hide the keyboard when clearing the search
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the picker and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    //endregion
}
