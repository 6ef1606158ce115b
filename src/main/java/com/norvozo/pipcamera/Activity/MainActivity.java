/*
 * Has no layout of its own. onCreate starts the gallery pick at once, and onActivityResult decodes
 * the picked file into Global before starting the editor.
 */
package com.norvozo.pipcamera.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.norvozo.pipcamera.util.FileUtils;
import com.norvozo.pipcamera.util.Global;

/**
 * Launcher: the user picks a photo from the gallery, it becomes the shared image, and the editor
 * opens with it. A cancelled pick just ends this screen.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent getContentIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getContentIntent.setType("image/*");
        // onActivityResult does not check request code 1, so any result is handled as the pick.
        startActivityForResult(getContentIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The content Uri is turned into a file path and decoded at full size, with no
            // BitmapFactory options.
            String path = FileUtils.getFile(this, data.getData()).getAbsolutePath();
            ((Global) getApplication()).setImage(BitmapFactory.decodeFile(path));
            startActivity(new Intent(this, SelectedImageActivity.class));
        }
        // Runs on both branches, so this screen finishes after every result.
        finish();
    }
}
