/*
 * Stand-in for com.darsh.multipleimageselect.activities.AlbumSelectActivity of the image picker
 * library com.darsh.multipleimageselect (not served by Maven Central). Lists the device's
 * pictures (MediaStore images, then picture files in the public Pictures and DCIM folders not
 * listed there), each row a thumbnail and the file name. With the int extra "limit" at 1 a tap
 * picks; otherwise rows are ticked, up to "limit", and Done picks them. The chosen pictures go
 * back as the parcelable ArrayList extra "images" with RESULT_OK. Built in code, no resources.
 */
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AlbumSelectActivity extends Activity {

    private final ArrayList<Image> images = new ArrayList<>();
    private ListView listView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
        loadImages();

        // Unlike the library, which first shows albums and opens a folder's images on a tap, this
        // stub puts every picture in one flat list.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView empty = new TextView(this);
        empty.setText("No pictures found");
        empty.setPadding(dp(16), dp(16), dp(16), dp(16));
        root.addView(empty);

        listView = new ListView(this);
        listView.setAdapter(new ImageAdapter());
        listView.setEmptyView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        if (limit == 1) {
            listView.setOnItemClickListener((parent, view, position, id) -> returnImages(positionList(position)));
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // A tick beyond the limit is taken back.
                if (listView.getCheckedItemCount() > limit) {
                    listView.setItemChecked(position, false);
                }
            });
            Button done = new Button(this);
            done.setText("Done");
            done.setOnClickListener(v -> returnImages(checkedList()));
            root.addView(done);
        }
        setTitle(limit == 1 ? "Select a picture" : "Select pictures");
        setContentView(root);
    }

    /** MediaStore images first, newest first; then files it does not list. */
    private void loadImages() {
        Set<String> paths = new HashSet<>();
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path != null && paths.add(path)) {
                    images.add(new Image(cursor.getString(0), path));
                }
            }
            cursor.close();
        }
        addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        addFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
    }

    private void addFiles(File dir, Set<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                addFiles(file, paths);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp"))
                    && paths.add(file.getAbsolutePath())) {
                images.add(new Image(file.getName(), file.getAbsolutePath()));
            }
        }
    }

    private ArrayList<Image> positionList(int position) {
        ArrayList<Image> chosen = new ArrayList<>();
        chosen.add(images.get(position));
        return chosen;
    }

    private ArrayList<Image> checkedList() {
        ArrayList<Image> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                chosen.add(images.get(i));
            }
        }
        return chosen;
    }

    /** Nothing ticked is the same as backing out: the result stays cancelled. */
    private void returnImages(ArrayList<Image> chosen) {
        if (!chosen.isEmpty()) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("images", chosen);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** One row: a small thumbnail and the file name, shaded when ticked. */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(AlbumSelectActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(8), dp(4), dp(8), dp(4));
                // In multiple mode the list marks ticked rows activated.
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(0x663F51B5));
                row.setBackground(background);
                row.addView(new ImageView(AlbumSelectActivity.this), new LinearLayout.LayoutParams(dp(64), dp(64)));
                TextView text = new TextView(AlbumSelectActivity.this);
                text.setPadding(dp(12), 0, 0, 0);
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            Image image = images.get(position);
            ((ImageView) row.getChildAt(0)).setImageBitmap(thumbnail(image.path));
            ((TextView) row.getChildAt(1)).setText(image.name);
            return row;
        }
    }

    private Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dp(64) && options.outHeight / (sample * 2) >= dp(64)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
