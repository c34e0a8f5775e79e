/*
 * Shows a player's avatar, name and win/loss tally in a dialog and, when editing is allowed, saves
 * a changed name or avatar. The constructor builds every widget in code, each sized as a multiple
 * of Global's longCell, on top of a PlayerInforView background. Avatar taps go to the hosting
 * StartActivity, and a chosen image reaches this dialog only when updateAvatar is called, which
 * must happen before OK is pressed for the image to be saved. On OK, a new avatar is scaled,
 * written to a local file and uploaded to Firebase Storage, and its download URL is stored in the
 * player before the player is written and cached; a name-only change goes straight to the write.
 * getFilePath and the three authority checks turn a document, content or file Uri into a
 * filesystem path.
 */
package com.brivira.gamepage.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.UploadTask;
import com.brivira.gamepage.R;
import com.brivira.gamepage.StartActivity;
import com.brivira.gamepage.dialogviews.PlayerInforView;
import com.brivira.gamepage.models.Player;
import com.brivira.gamepage.utils.DBFB;
import com.brivira.gamepage.utils.GUtils;
import com.brivira.gamepage.utils.Global;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

public class PlayerInforDialog extends Dialog {

    /**
     * Layout unit from Global; every size and margin in this dialog is a multiple of longCell.
     * restCell is a quarter of it, so longCell 40 gives restCell 10.
     */
    private float longCell, restCell;
    private RelativeLayout rlPlayerInfor;
    private PlayerInforView playerInforView;
    /**
     * Stays null when the context is not a StartActivity, because the failed cast in the
     * constructor is swallowed.
     */
    private StartActivity startActivity;
    private ImageView imgAvatar;
    private EditText edPlayerName;
    private Button btnOK;
    private TextView tvWDL;
    private LoadingDialog loadingDialog;
    /**
     * The caller's Player object, changed in place: OK sets its name and image URL before writing
     * it, so the caller's object carries those changes even when the write later fails.
     */
    private Player player;
    /**
     * oldName is the trimmed name at construction; newName is read from the field on each OK press
     * and compared with it ignoring case.
     */
    private String newName, oldName;
    /**
     * Set only by updateAvatar; null means OK leaves the avatar unchanged.
     */
    private Uri updateAvatarPath;
    private Context context;

    /**
     * editInfor only decides whether the avatar and name respond to touch; OK works either way,
     * and with no edits it just closes the dialog.
     */
    public PlayerInforDialog(@NonNull Context context, Player player, boolean editInfor) {
        super(context);
        this.player = player;
        setCanceledOnTouchOutside(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dialog_player_infor);

        longCell = Global.getIns().longCell;
        // Quarter cell used as extra top margin for the name field: at longCell 40 the field sits
        // 1.5 * 40 + 10 = 70 px from the top.
        restCell = longCell * 0.5f / 2;
        this.context = context;
        try {
            startActivity = (StartActivity) context;
        } catch (Exception e) {

        }
        loadingDialog = new LoadingDialog(context);
        playerInforView = new PlayerInforView(context);

        rlPlayerInfor = findViewById(R.id.rlPlayerInfor);
        // Panel is 10.5 by 5.5 cells, e.g. 420 by 220 px at longCell 40; every child margin below
        // is measured from its top-left corner.
        rlPlayerInfor.setLayoutParams(new FrameLayout.LayoutParams((int) (10.5 * longCell), (int) (5.5 * longCell)));
        rlPlayerInfor.addView(playerInforView);

        RelativeLayout.LayoutParams rlEdParams = new RelativeLayout.LayoutParams((int) (5.05 * longCell), (int) (1f * longCell));
        rlEdParams.leftMargin = (int) (4.25 * longCell);
        rlEdParams.topMargin = (int) (1.5 * longCell + restCell);
        edPlayerName = new EditText(context);
        edPlayerName.setBackgroundResource(R.drawable.tv_background);
        edPlayerName.setPadding(16, 0, 0, 0);
        edPlayerName.setGravity(Gravity.CENTER);
        edPlayerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        edPlayerName.setLines(1);
        edPlayerName.setText(player.getPlayerName());
        rlPlayerInfor.addView(edPlayerName, rlEdParams);
        edPlayerName.setFocusableInTouchMode(true);
        // Taken after setText and trim, so it equals what newName reads if the user changes
        // nothing.
        oldName = edPlayerName.getText().toString().trim();

        RelativeLayout.LayoutParams rlImgParams = new RelativeLayout.LayoutParams((int) (1.75f * longCell), (int) (1.75 * longCell));
        rlImgParams.leftMargin = (int) (1.375f * longCell);
        rlImgParams.topMargin = (int) (1.375f * longCell);
        imgAvatar = new ImageView(context);
        // Cleared so that OK uploads only an image passed to updateAvatar after this dialog was
        // built.
        updateAvatarPath = null;
        imgAvatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rlPlayerInfor.addView(imgAvatar, rlImgParams);
        // An empty image URL shows the launcher icon as background instead of loading anything;
        // setBackgroundDrawable covers versions before Jelly Bean, where setBackground does not
        // exist.
        if (player.getPlayerImageUrl().length() > 0) {
            Glide.with(context).load(player.getPlayerImageUrl()).into(imgAvatar);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                imgAvatar.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
            } else {
                imgAvatar.setBackground(context.getResources().getDrawable(R.mipmap.ic_launcher));
            }
        }
        // Tapping only notifies StartActivity; this dialog learns of a new image when updateAvatar
        // is called.
        imgAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity.onAvatarClick();
            }
        });

        tvWDL = new TextView(context);
        RelativeLayout.LayoutParams rlTvParams = new RelativeLayout.LayoutParams((int) (10.05 * longCell), (int) (1.05 * longCell));
        rlTvParams.leftMargin = 0;
        rlTvParams.topMargin = (int) (3.25f * longCell);
        tvWDL.setLayoutParams(rlTvParams);
        tvWDL.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.6f * longCell);
        tvWDL.setText(context.getResources().getString(R.string.win) + " : " + player.getPlayerWin() + " " + context.getResources().getString(R.string.loss) + " : " + player.getPlayerLoss());

        // Replaces the plain text set above with HTML: wins in a blue font, four non-breaking
        // spaces, then losses in red, e.g. "<win> : 3    <loss> : 1". The overload with flags
        // exists from Android N, and flag 0 is the legacy mode, matching the older one-argument
        // call.
        String htmlStr = "<font color='blue'>" + context.getResources().getString(R.string.win) + " : " + player.getPlayerWin() + "</font>&nbsp&nbsp&nbsp&nbsp<font color='red'>" + context.getResources().getString(R.string.loss) + " : " + player.getPlayerLoss() + "</font>";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvWDL.setText(Html.fromHtml(htmlStr, 0));
        } else {
            tvWDL.setText(Html.fromHtml(htmlStr));
        }

        tvWDL.setGravity(Gravity.CENTER);
        // Colours only text outside the font tags; the tagged parts keep their own colours.
        tvWDL.setTextColor(Color.BLUE);
        // Added without params, so those set with setLayoutParams apply: a full-width strip 3.25
        // cells from the top.
        rlPlayerInfor.addView(tvWDL);

        RelativeLayout.LayoutParams rlBtnParams = new RelativeLayout.LayoutParams((int) (4.05 * longCell), (int) (1.05 * longCell));
        rlBtnParams.leftMargin = (int) (3.25f * longCell);
        rlBtnParams.topMargin = (int) (4.25f * longCell);
        btnOK = new Button(context);
        btnOK.setBackgroundResource(R.drawable.btn_startview_background);
        btnOK.setGravity(Gravity.CENTER);
        btnOK.setPadding(0, 0, 0, 0);
        btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.7f * longCell);
        btnOK.setLines(1);
        btnOK.setText(context.getResources().getString(R.string.button_go));
        rlPlayerInfor.addView(btnOK, rlBtnParams);
        // Takes one of four paths: a new avatar (prepare file, upload, fetch URL, write player),
        // an avatar file that could not be prepared (toast, dialog stays open), a name-only change
        // (write player), or no change (close). Every path that talks to the server shows
        // loadingDialog first and dismisses it on success and on failure.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is set on every press, though loadingDialog is shown only on the
                // paths that talk to the server.
                loadingDialog.setStatus(context.getResources().getString(R.string.saving_data));
                // A failed save ends the wait with a message; the dialog stays open to try again.
                final OnFailureListener saveFailed = new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                };
                newName = edPlayerName.getText().toString().trim();
                // The comparison ignores case, so changing only letter case, such as "Bob" to
                // "bob", counts as no change: the name is not set and, without a new avatar,
                // nothing is written.
                if (!newName.equalsIgnoreCase(oldName)) {
                    player.setPlayerName(newName);
                }
                if (updateAvatarPath != null) {
                    loadingDialog.show();
                    // Content type declared for the upload; the bytes written below are JPEG.
                    final StorageMetadata metadata = new StorageMetadata.Builder().setContentType("image/jpg").build();
                    // Stays null unless the scaled copy is written in full; null at the end
                    // selects the error toast instead of the upload.
                    Uri file = null;

                    // Scale the chosen image and store it in a local file before uploading
                    String pathFolder = Environment.getExternalStorageDirectory().toString();
                    // Fixed folder and file name under external storage, and FileOutputStream
                    // truncates, so each save overwrites the previous copy.
                    final File mFolder = new File(pathFolder + "/" + "GAMEPAGE");
                    try {
                        // Decodes the whole image through the content resolver and scales it to
                        // 300 by 300 px with filtering; the aspect ratio is not kept, so a 600 by
                        // 300 image is squeezed to square.
                        final Bitmap b = Bitmap.createScaledBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), updateAvatarPath), 300, 300, true);
                        String fname = "avatar_gp.png";
                        if (!mFolder.exists()) {
                            // If the folder cannot be created, opening the stream below throws
                            // FileNotFoundException, which leaves file null.
                            mFolder.mkdir();
                        }
                        File f = new File(mFolder.getAbsolutePath(), fname);
                        String imgPath = f.getAbsolutePath();
                        try {
                            FileOutputStream out = new FileOutputStream(f);
                            // Quality 100 is the highest JPEG setting; the stream is flushed and
                            // closed before the Uri is taken.
                            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            // Only a scaled copy written in full is uploaded.
                            file = Uri.fromFile(new File(imgPath));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException | RuntimeException e) {
                        // An image that cannot be read or decoded leaves file null.
                        e.printStackTrace();
                    }
                    if (file != null) {
                        // Stored under the player's id, so each upload replaces that player's
                        // earlier avatar at the same path.
                        UploadTask uploadTask = DBFB.avatarRef.child(player.getPlayerId()).putFile(file, metadata);
                        // Chains the download-URL request onto the upload. If the upload fails,
                        // both dialogs close and the exception is rethrown, which makes the
                        // chained task fail so onComplete takes its else branch.
                        uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                            @Override
                            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                if (!task.isSuccessful()) {
                                    loadingDialog.dismiss();
                                    dismiss();
                                    throw task.getException();
                                }
                                // Same reference as the upload, so the URL points at the file just
                                // stored.
                                return DBFB.avatarRef.child(player.getPlayerId()).getDownloadUrl();
                            }
                        }).addOnCompleteListener(new OnCompleteListener<Uri>() {
                            @Override
                            public void onComplete(@NonNull Task<Uri> task) {
                                if (task.isSuccessful()) {
                                    Uri downloadUri = task.getResult();
                                    // Set before the write so the stored record and the local
                                    // cache both carry the new URL.
                                    player.setPlayerImageUrl(downloadUri.toString());
                                    // Writes the whole player under its id; on success the cache
                                    // is updated and both dialogs close, on failure saveFailed
                                    // keeps this dialog open.
                                    DBFB.all_players.child(player.getPlayerId()).setValue(player).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            GUtils.getIns(context).saveCache(player);
                                            loadingDialog.dismiss();
                                            dismiss();
                                            // Only marks the folder for deletion when the virtual
                                            // machine ends, and java.io deletes a folder only if
                                            // it is empty by then.
                                            mFolder.deleteOnExit();
                                        }
                                    }).addOnFailureListener(saveFailed);
                                } else {
                                    // Failed upload or failed URL request: both dialogs close
                                    // without a write, and the player's image URL stays as it was.
                                    loadingDialog.dismiss();
                                    dismiss();
                                    mFolder.deleteOnExit();
                                }
                            }
                        });
                    } else {
                        // The image could not be read, scaled or written: nothing is uploaded or
                        // written and this dialog stays open.
                        Toast.makeText(context, context.getResources().getString(R.string.error_toast), Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                } else {
                    if (!newName.equalsIgnoreCase(oldName)) {
                        loadingDialog.show();
                        // Name-only change: writes the player with its existing image URL, then
                        // caches it and closes.
                        DBFB.all_players.child(player.getPlayerId()).setValue(player).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                GUtils.getIns(context).saveCache(player);
                                loadingDialog.dismiss();
                                dismiss();
                            }
                        }).addOnFailureListener(saveFailed);
                    } else {
                        // No change: dismissing the never-shown loadingDialog does nothing, and
                        // this dialog closes.
                        loadingDialog.dismiss();
                        dismiss();
                    }
                }
            }
        });
        // Must run after setOnClickListener, which turns clickability back on; done earlier, the
        // avatar would stay tappable in view-only mode.
        if (editInfor == false) {
            imgAvatar.setClickable(false);
            edPlayerName.setFocusable(false);
            edPlayerName.setFocusableInTouchMode(false);
            edPlayerName.setClickable(false);
        } else {
            imgAvatar.setClickable(true);
            edPlayerName.setFocusable(true);
            edPlayerName.setFocusableInTouchMode(true);
            edPlayerName.setClickable(true);
        }
    }

    /**
     * Builds no views and sets no fields; only the constructor taking a Player produces the layout
     * and player state.
     */
    public PlayerInforDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PlayerInforDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Records the image for the next OK press and previews it at once. path must be non-null
     * because its string form is loaded, and the Glide request is tied to startActivity, so the
     * dialog must have been built from a StartActivity.
     */
    public void updateAvatar(Uri path) {
        this.updateAvatarPath = path;
        Glide.with(startActivity).load(updateAvatarPath.toString()).into(imgAvatar);
    }

    /**
     * The KitKat-only DocumentsContract calls run only behind the version check below.
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // External storage ids look like "primary:Pictures/a.jpg"; the part after the
                // colon is appended to the external storage directory, giving "<external
                // dir>/Pictures/a.jpg".
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media ids look like "image:42": the prefix picks the image, video or audio table
                // and the number becomes the _id selection argument.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // Reached by rewritten downloads and media Uris and by any other content Uri; the first
        // row's _data value is returned.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    "_data"
            };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                // Throws when the provider has no _data column; that, a null cursor or any other
                // failure is swallowed and the method returns null.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {

            } finally {
                // Closes the cursor on every exit, including the early return inside the try.
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Each of these checks compares the Uri authority with one system documents provider; a null
     * authority gives false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
