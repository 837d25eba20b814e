/*
 * Lists every video the media store returns and opens a tapped one in the player. Loading runs
 * either at once, when the permission is already held, or later from onRequestPermissionsResult
 * once the user grants it; if the user refuses, the list stays empty. The static video list and
 * the displayed titles are filled in the same order, so a row position is enough to find its
 * video.
 */
package com.Torverel.Player8846;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Lists the device's videos once the read permission is granted, and opens the tapped one in
 * MyPlayerActivity, passing its index in vedio as the "path" extra.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static so that other classes can read it by index; each load replaces it with a new list
     * rather than clearing it.
     */
    static ArrayList<Video> vedio = new ArrayList<>();
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.listview);
        // Android 13 split the storage permission; videos need READ_MEDIA_VIDEO from then on.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED)
        {
            LoadVideos();
        }
        else
        {
            // Only the first grant result is checked in the callback, which fits this
            // single-permission request.
            ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MainActivity.this, MyPlayerActivity.class);
                // The "path" extra carries the row index, not a file path; tapping the third row
                // sends 2.
                intent.putExtra("path", i);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            LoadVideos();
        }
    }

    public void LoadVideos()
    {
        vedio = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Column 0 is the file path and column 1 the title; no filter or sort order is passed.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE}, null, null, null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                // Appending to vedio and titles in the same step keeps row i pointing at
                // vedio.get(i).
                vedio.add(new Video(cursor.getString(0), cursor.getString(1)));
                titles.add(cursor.getString(1));
            }
            cursor.close();
        }
        // If the cursor was null, both lists stay empty and the list shows no rows.
        listView.setAdapter(new ArrayAdapter(MainActivity.this, android.R.layout.simple_list_item_1, titles));
    }
}
