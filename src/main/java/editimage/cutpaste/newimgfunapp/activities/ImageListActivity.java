/*
 * Lists the app folder's .jpg files, leaving out the two temporary pictures, sorts them by path
 * and shows each as a thumbnail in a grid. The array is read once in onCreate and the adapter
 * indexes it directly, so a file saved later appears only when the activity is created again.
 */
package editimage.cutpaste.newimgfunapp.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import editimage.cutpaste.newimgfunapp.R;
import editimage.cutpaste.newimgfunapp.utils.Utility;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * The saved images, the .jpg files in Utility.appDirectory, as a grid of thumbnails.
 */
public class ImageListActivity extends Activity {
    /**
     * Both the row height and the bound each thumbnail is decoded to; a larger value costs more
     * memory per cell.
     */
    private static final int THUMB_SIZE = 100;

    private File[] images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list_activity);
        // listFiles gives null when the folder is absent or cannot be read, which the check below
        // handles.
        images = Utility.appDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // temp.jpg and temp_bg.jpg also end in .jpg but are working files, so they are
                // dropped by comparing File objects.
                return file.getName().endsWith(".jpg") && !file.equals(Utility.mFileTemp)
                        && !file.equals(Utility.mFileTempBG);
            }
        });
        // An empty array keeps getCount at zero instead of failing on an absent folder.
        if (images == null) {
            images = new File[0];
        }
        // File compares by path name, so thumbnails appear in name order, e.g. a.jpg before b.jpg.
        Arrays.sort(images);
        GridView grid = (GridView) findViewById(R.id.gvSavedImages);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public Object getItem(int position) {
                return images[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused: every call decodes the file again and builds a new
                // ImageView.
                ImageView thumb = new ImageView(ImageListActivity.this);
                thumb.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, THUMB_SIZE));
                // setSelectedImage gives null for a file it cannot decode, which leaves the cell
                // blank.
                thumb.setImageBitmap(Utility.setSelectedImage(images[position].getAbsolutePath(), THUMB_SIZE, THUMB_SIZE));
                return thumb;
            }
        });
    }
}
