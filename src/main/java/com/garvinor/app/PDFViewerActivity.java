/*
 * Displays a PDF whose location arrives in the launching intent, using one of three load paths. A
 * document flagged as a demo is fetched from a web URL on a background task. A content URI is read
 * fully into memory, and anything else is opened as a plain file path. Bytes read from a content
 * URI are kept in contentBytes, so the password dialog raised by the shared error listener can
 * reload the same data with the typed password; otherwise it reloads from the file path. When the
 * activity is finally destroyed and the intent did not flag the document as cached, the local file
 * is deleted.
 */
package com.garvinor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.garvinor.smartservices.R;
import com.garvinor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class PDFViewerActivity extends AppCompatActivity {
    private static final String TAG = "PDFViewerActivity";

    /**
     * Holds the fileUri extra: a web URL for demo documents, a content URI, or a plain file path.
     * An empty value disables both loading and sharing.
     */
    String fileContentUri="";
    PDFView pdfview;
    /**
     * True keeps the local file when the activity is destroyed; false lets onDestroy delete it.
     */
    boolean isFileCache;
    boolean isDemoFile;
    private LinearLayout   parentFragContainer;
    private ImageView shareFile,iconImage;
    private JsonArray rulesJsonArray = null;
    private String toolBarBgColor = "#FF0000";
    private String titleString = null;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Same value as fileContentUri; onDestroy parses it to find the file to delete.
     */
    String ImageDataString = "";
    String docPassword = "";
    /**
     * Set only on the content-URI path; while it stays null, a password retry reloads from the
     * file path instead.
     */
    byte[] contentBytes;

    /**
     * Deletes in two stages: first the canonical file, then, only if the file still exists, the
     * file of that name in the app's private files directory. An IOException from resolving the
     * canonical path is swallowed, so the second stage still runs. If the path does not exist,
     * nothing happens.
     */
    private void deleteFileCache(Uri contentUri) {

        File file = new File(contentUri.getPath());
        if(file.exists()){
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
            }
            if(file.exists()){
                getApplicationContext().deleteFile(file.getName());
            }
        }
    }
    /**
     * For a demo document the URL string itself is shared as plain text. Otherwise the document is
     * shared as a stream: a content URI passes through unchanged, and anything else is treated as
     * a file path and wrapped by FileProvider. The authority is the package name plus
     * ".sharing.provider", which must match a provider declared for the app or getUriForFile
     * throws.
     */
    private void shareImageAndroidO(Uri imageUri) {
        if(isDemoFile){
            Intent myIntent = new Intent(Intent.ACTION_SEND);
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.putExtra(Intent.EXTRA_TEXT, fileContentUri);
            myIntent.setType("text/plain");
            startActivity(Intent.createChooser(myIntent, "Sharing to..."));
        }else {
            Uri apkURI = "content".equals(imageUri.getScheme()) ? imageUri : FileProvider.getUriForFile(
                    PDFViewerActivity.this,
                    getPackageName() + ".sharing.provider", new File(imageUri.toString()));
            Intent myIntent = new Intent();
            myIntent.setAction(Intent.ACTION_SEND);
            myIntent.setType("*/*");
            // Putting the URI in the clip data as well as EXTRA_STREAM lets the read and write
            // grant flags apply to it for the receiving app.
            myIntent.setClipData(ClipData.newRawUri("", apkURI));
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            myIntent.putExtra(Intent.EXTRA_STREAM, apkURI);
            startActivity(Intent.createChooser(myIntent, "Sharing to..."));
        }

    }
    /**
     * Opens the connection on a worker thread and hands the stream to the viewer in onPostExecute
     * on the main thread. A 200 response is used directly. A 301, 302 or 303 response opens the
     * Location header once more, which covers redirects that instance redirect-following does not
     * handle, such as a switch from http to https. Any other status, or an IOException, yields
     * null and shows a toast.
     */
    private void showPdfFromWebURL(String url) {
        new AsyncTask<String, Void, InputStream>() {
            @Override
            protected InputStream doInBackground(String... strings) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(strings[0]).openConnection();
                    connection.setInstanceFollowRedirects(true);  // Enable handling of redirects

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return connection.getInputStream();
                    } else if (responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                            responseCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                            responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        // Handle redirect
                        String newUrl = connection.getHeaderField("Location");
                        HttpURLConnection redirectConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                        return redirectConnection.getInputStream();
                    }
                } catch (IOException e) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(InputStream inputStream) {
                if (inputStream != null) {
                    // This load sets no password or onError listener, so a failed web document
                    // does not reach the password dialog.
                    pdfview.fromStream(inputStream).load();
                } else {
                    Toast.makeText(getApplicationContext(), "Error loading PDF from URL", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(url);
    }

    /**
     * The launching intent must carry extras with non-null fileUri and docTitle strings, plus
     * themeColor, isCache and isDemoFile. A themeColor of 0 keeps the layout's colours. Any other
     * value tints the toolbar, the status and navigation bars, and the container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);
        parentFragContainer = findViewById(R.id.pdf_viewer_container);
        if(parentFragContainer != null) {
            // Pads the container top and bottom by the system-bar insets so content sits between
            // the bars. Returning CONSUMED stops the insets reaching child views.
            ViewCompat.setOnApplyWindowInsetsListener(parentFragContainer, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(v.getPaddingLeft(), insets.top, v.getPaddingRight(), insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        fileContentUri= getIntent().getExtras().getString("fileUri");
        int tColor= getIntent().getExtras().getInt("themeColor");
        String docTitle = getIntent().getExtras().getString("docTitle");
        boolean isCache= getIntent().getExtras().getBoolean("isCache");
        boolean isDemo= getIntent().getExtras().getBoolean("isDemoFile");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        isFileCache = isCache;
        ImageDataString = fileContentUri;
        isDemoFile = isDemo;
        if(tColor !=  0){
            toolbar.setBackgroundColor(tColor);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            getWindow().setStatusBarColor(tColor);
            getWindow().setNavigationBarColor(tColor);
            if (parentFragContainer !=null )
                parentFragContainer.setBackgroundColor(tColor);
        }
        shareFile = (AppCompatImageView) findViewById(R.id.shareAIV);
        iconImage = (AppCompatImageView) findViewById(R.id.iconIV);
        // When the selected language is Arabic, the decor view switches to right-to-left in both
        // branches. An empty title falls back to a localized preview string.
        if(!docTitle.isEmpty()) {
            if(Utils.SELECTED_LANGUAGE.equals("ar")){
                if ( getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ) {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
            }
            ((TextView) findViewById(R.id.titleTV)).setText(docTitle);
        }
        else {
            if(Utils.SELECTED_LANGUAGE.equals("ar")){
                if ( getWindow().getDecorView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ) {
                    getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                ((TextView) findViewById(R.id.titleTV)).setText(getResources().getString(R.string.preview_text_ar));
            }else
                ((TextView) findViewById(R.id.titleTV)).setText(getResources().getString(R.string.preview_text));
        }

        // Sharing is hidden only for a demo document that is not cached; every other combination
        // shows the share button.
        if(!isCache && isDemoFile){
            shareFile.setVisibility(View.INVISIBLE);
        }
        else {
            shareFile.setVisibility(View.VISIBLE);
        }

        AppCompatImageView avatarImageViewShare = (AppCompatImageView) findViewById(R.id.shareAIV);
        avatarImageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!fileContentUri.isEmpty()) {
                    Uri imageUri = Uri.parse(fileContentUri);
                    shareImageAndroidO(imageUri);
                }
            }
        });
        AppCompatImageView cancelIV = (AppCompatImageView) findViewById(R.id.cancelAIV);
        cancelIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling returns RESULT_CANCELED with a msg extra to the caller.
                Intent intent = new Intent();
                intent.putExtra("msg", "Please provide valid params");
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        pdfview = (PDFView) findViewById(R.id.pdfView);
        // An empty fileUri leaves the viewer blank.
        if(!fileContentUri.isEmpty()) {
            if(isDemoFile) {
                showPdfFromWebURL(fileContentUri);
            }
            else {
                Uri mPdfUri = Uri.parse(fileContentUri);
                InputStream iStream = null;
                if (fileContentUri.substring(0, 5).contains("conte")) {
                    try {
                        // If opening fails, iStream stays null, the read loop below throws, and
                        // the generic catch shows the error toast.
                        iStream = getContentResolver().openInputStream(mPdfUri);
                    } catch (FileNotFoundException e) {
                    }
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        int buffSize = 1024;
                        byte[] buff = new byte[buffSize];

                        int len = 0;
                        // Copies the whole document into memory in 1024-byte chunks. The bytes
                        // outlive this stream, which is closed in the finally block, so a password
                        // retry can still use them.
                        while ((len = iStream.read(buff)) != -1) {
                            baos.write(buff, 0, len);
                        }

                        byte[] imgData = baos.toByteArray();
                        contentBytes = imgData;

                        // Starts with no password. A protected document reports an error to
                        // onErrorListener, which asks the user for one.
                        pdfview.fromBytes(imgData)
                                .enableAnnotationRendering(true).
                                enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true)
                                .defaultPage(0)
                                .password(null)
                                .onError(onErrorListener)
                                .scrollHandle(null)
                                .onLoad(new OnLoadCompleteListener() {
                                    @Override
                                    public void loadComplete(int nbPages) {
                                        // When loading completes, annotation rendering is
                                        // re-enabled, the position is reset to the top and the
                                        // pages are laid out again.
                                        pdfview.enableAnnotationRendering(true);
                                        pdfview.setPositionOffset(0);
                                        pdfview.loadPages();
                                    }
                                }).load();
                    } catch (Exception e) {
                        Toast.makeText(PDFViewerActivity.this, "There is an error in opening file", Toast.LENGTH_SHORT).show();
                    } finally {
                        if (iStream != null) {
                            try {
                                iStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
                else
                {
                    // Any other fileUri is passed straight to File as a file-system path.
                    // contentBytes stays null, so a password retry reloads from this same path.
                    pdfview.fromFile(new File(fileContentUri))
                            .enableAnnotationRendering(true)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .scrollHandle(null)
                            .onError(onErrorListener)
                            .onLoad(new OnLoadCompleteListener() {
                                @Override
                                public void loadComplete(int nbPages) {
                                    pdfview.enableAnnotationRendering(true);
                                    pdfview.setPositionOffset(0);
                                    pdfview.loadPages();
                                }
                            })
                            .load();
                }
            }
        }

        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }
    /**
     * Error handler shared by every local load, including the retries it starts itself, so a wrong
     * password raises the dialog again. It matches on the library's message text, and
     * requireNonNull turns a throwable without a message into a NullPointerException. Every other
     * error only shows a toast.
     */
    final OnErrorListener onErrorListener = new OnErrorListener()
    {
        @Override
        public void onError(Throwable t) {
            if(Objects.requireNonNull(t.getMessage()).contains("Password required or incorrect password"))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(PDFViewerActivity.this);
                // Set up the input
                final EditText input = new EditText(PDFViewerActivity.this);
                final EditText text=input;
                // The numeric input type with the password variation limits entry to masked
                // digits.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                input.setGravity(Gravity.CENTER_HORIZONTAL);
                String okstring = getResources().getString(R.string.ok_en);
                if(Utils.SELECTED_LANGUAGE.equals("ar")) {
                    builder.setTitle(getResources().getString(R.string.enter_password_ar));
                    okstring = getResources().getString(R.string.ok_ar);
                }
                else {
                    builder.setTitle(getResources().getString(R.string.enter_password_en));
                }

                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton(okstring, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Editable editable = text.getText();
                        // The typed text becomes the password for a fresh load, from the cached
                        // bytes if present, else from the file path.
                        docPassword = editable.toString();

                        (contentBytes != null ? pdfview.fromBytes(contentBytes) : pdfview.fromFile(new File(fileContentUri)))
                                .enableAnnotationRendering(true).enableSwipe(true)
                                .swipeHorizontal(false)
                                .enableDoubletap(true).defaultPage(0)
                                .scrollHandle(null)
                                .password(docPassword)
                                .onError(onErrorListener)
                                .onLoad(new OnLoadCompleteListener() {
                                    @Override
                                    public void loadComplete(int nbPages) {
                                        // applying the neccessary filters on pdfView
                                        pdfview.enableAnnotationRendering(true);
                                        pdfview.setPositionOffset(0);
                                        pdfview.loadPages();
                                    }
                                })
                                .load();
                    }
                });
                builder.show();
            }
            else
                Toast.makeText(PDFViewerActivity.this, "There is an error in opening file", Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Skips deletion during a configuration change such as rotation, so the recreated activity
        // can still open the file. Only a final destroy of an uncached document removes it.
        if(!isFileCache && !isChangingConfigurations())
            deleteFileCache(Uri.parse(String.valueOf(ImageDataString)));
    }
    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
