package com.garvinor.app;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Shows an image file (extras "fileUri", "themeColor", "isCache", as its sibling viewers take them),
 * shares it, and deletes it on close when it is not a cached file (not when only recreated, as on
 * rotation).
 */
public class ImageViewerActivity extends AppCompatActivity {
    String fileContentUri = "";
    boolean isFileCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        LinearLayout parentFragContainer = findViewById(R.id.image_viewer_container);
        ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), insets.bottom);
            return WindowInsetsCompat.CONSUMED;
        });

        Bundle extras = getIntent().getExtras();
        fileContentUri = extras.getString("fileUri", "");
        int tColor = extras.getInt("themeColor");
        isFileCache = extras.getBoolean("isCache");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (tColor != 0) {
            toolbar.setBackgroundColor(tColor);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(tColor);
            getWindow().setNavigationBarColor(tColor);
            parentFragContainer.setBackgroundColor(tColor);
        }
        TextView title = findViewById(R.id.titleTV);
        if (Utils.SELECTED_LANGUAGE.equals("ar")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            title.setText(R.string.preview_text_ar);
        } else {
            title.setText(R.string.preview_text);
        }

        Bitmap bitmap = fileContentUri.isEmpty() ? null : BitmapFactory.decodeFile(fileContentUri);
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
        } else {
            Toast.makeText(this, "There is an error in opening file", Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.shareAIV).setOnClickListener(v -> shareImage());
        findViewById(R.id.cancelAIV).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("msg", "Please provide valid params");
            setResult(RESULT_CANCELED, intent);
            finish();
        });
    }

    private void shareImage() {
        File file = new File(fileContentUri);
        if (file.exists()) {
            android.net.Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".sharing.provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setClipData(ClipData.newRawUri("", uri));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Sharing to..."));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isFileCache && !fileContentUri.isEmpty() && !isChangingConfigurations()) {
            File file = new File(fileContentUri);
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                getApplicationContext().deleteFile(file.getName());
            }
        }
    }
}
