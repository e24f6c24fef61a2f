/*
 * Activity for browsing saved work. On create it refills EffectsFragment's static file list from
 * the export folder and shows a copy of that list in a ListView through Datalistadper. The list is
 * built only in onCreate, so files added later show only when the activity is created again.
 */
package vr.studios.hungryzombie.other;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

import vr.studios.hungryzombie.R;
import vr.studios.hungryzombie.datamanager.DataManager;

/**
 * My creations: lists the saved media of the export folder, each row with share and delete.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The files are chosen as the effects screen chooses them before a share; the adapter gets
        // its own copy, so a delete here leaves that static list alone.
        EffectsFragment.IMAGEALLARY.clear();
        EffectsFragment.listAllImages(new File(DataManager.getExportPath()));
        ListView listView = (ListView) findViewById(R.id.list_creation);
        listView.setAdapter(new Datalistadper(this, new ArrayList<>(EffectsFragment.IMAGEALLARY)));
    }
}
