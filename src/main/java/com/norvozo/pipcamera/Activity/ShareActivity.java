/*
 * Both inputs are static fields of SelectedImageActivity, so this screen depends on the editor
 * having saved first. The view shows the bitmap, while sharing uses the path.
 */
package com.norvozo.pipcamera.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.norvozo.pipcamera.R;

import java.io.File;

/**
 * Shows the picture that SelectedImageActivity saved last, and shares its file.
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.iv_finalImage)).setImageBitmap(SelectedImageActivity.finalEditedBitmapImage);
    }

    /**
     * The file goes out through the FileProvider, so the receiving app may read it.
     */
    public void shareImage(View v) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the provider with this authority.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",
                new File(SelectedImageActivity.urlForShareImage));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this flag the chosen app could not open the content Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, "Share Image"));
    }
}
