/*
 * Base activity that gets an image from the camera or the gallery, optionally crops it with UCrop,
 * and hands the final file path to subclasses through onTakeResultData. A PhotoDialog reports the
 * user's choice to onTakeResult (1 camera, 2 gallery, 3 dismiss). Each pick first checks its
 * runtime permission through EasyPermissions, and a later grant re-enters onTakeResult with the
 * same choice. A camera capture writes to a cache file exposed through a FileProvider URI held in
 * imgUri, which is saved and restored so onActivityResult can still find it after the activity is
 * recreated. Cropping happens only after setCrop has been called.
 */
package com.fenlelio.sdk.wbui.wb;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norletia.livemeeting.sdk.wbui.R;
import com.fenlelio.sdk.wbui.util.FileCachePathUtil;
import com.fenlelio.sdk.wbui.widget.PhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import org.norletia.common.util.util.AToastUtils;
import org.norletia.common.util.util.ScreenUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 拍照与相册的选择抽象类
 *
 */
public abstract class WeikeTakePhotoActivity extends Activity implements PhotoDialog.OnTakePhotoListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request codes that tell camera and gallery results apart in onActivityResult; crop results
     * come back under UCrop.REQUEST_CROP instead.
     */
    static final int REQUEST_TAKE_PHOTO = 12304;
    static final int REQUEST_GALLERY = 12305;
    /**
     * Permission request codes that onPermissionsGranted maps back to choice 1 (camera) and choice
     * 2 (gallery).
     */
    static final int PRE_CAMERA = 8193;
    public static final int READ_STORAGE = 8194;
    private PhotoDialog mPhotoDialog;
    /**
     * Content URI of the file the camera app writes to; set in onPickFromCapture and kept across
     * recreation through the saved instance state.
     */
    private Uri imgUri;
    /**
     * Stays false until setCrop is called, so by default results are delivered uncropped.
     */
    private boolean isCrop = false;
    private int outputX;
    private int outputY;

    public WeikeTakePhotoActivity() {
        super();
    }

    /**
     * A new dialog is built on every call with this activity as its listener, so the user's choice
     * comes back through onTakeResult.
     */
    public void showPhotoDialog() {
        mPhotoDialog = new PhotoDialog(this, R.style.ActionSheetDialogStyle);
        mPhotoDialog.setOnTakePhotoResultListener(this);
        if (mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        } else {
            mPhotoDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed whenever the activity pauses, for example when the camera or
        // gallery activity comes to the front.
        if (mPhotoDialog != null) {
            mPhotoDialog.dismiss();
        }
    }

    /**
     * Starts UCrop with the aspect ratio stored by setCrop, with the result capped at the screen
     * size; the cropped image returns to onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        int colorPrimary = getResources().getColor(R.color.abc_record_c3);
        options.setStatusBarColor(colorPrimary);
        options.setToolbarColor(colorPrimary);
        options.setActiveWidgetColor(colorPrimary);
        UCrop.of(sourceUri, destinationUri)
                .withAspectRatio(outputX, outputY)
                .withOptions(options)
                // 最大图片大小
                .withMaxResultSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .start(this);
    }

    @Override
    public void onTakeResult(int result) {
        // 1 starts the camera, 2 the gallery, 3 closes the dialog; any other value is ignored.
        switch (result) {
            case 1:
                onPickFromCapture();
                break;
            case 2:
                onPickFromGallery();
                break;
            case 3:
                if (mPhotoDialog != null) {
                    mPhotoDialog.dismiss();
                }
                break;
        }
    }

    /**
     * @brief 通过拍照的方式获取图片
     */
    protected void onPickFromCapture() {
        //申请照相机权限
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle the capture intent, nothing is started and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // The temporary file name is "bs_" plus the current time in milliseconds; a null
                // file means no capture is started.
                File tempfile = FileCachePathUtil.getCacheImageFile(this, "bs_" + System.currentTimeMillis());
                if (tempfile != null) {
                    // The authority from getFileProviderName must match a FileProvider declared
                    // for this package for getUriForFile to succeed.
                    imgUri = FileProvider.getUriForFile(this, getFileProviderName(), tempfile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    // 授予相机应用读写输出文件的权限
                    List<ResolveInfo> resInfoList =
                            getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Every activity that can handle the intent gets read and write access, so
                    // whichever camera app the user picks can write the output file.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imgUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                }
            }
        } else {
            // Do not have permissions, request them now
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_camera);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_camera), R.string.abc_allow,
                        R.string.abc_deny, PRE_CAMERA, perms);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result on to EasyPermissions is what triggers onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * @brief 通过相册的方式获取图片
     */
    protected void onPickFromGallery() {

        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};

        // Same flow as the camera path, but with the storage permission and the READ_STORAGE
        // request code.
        if (EasyPermissions.hasPermissions(this, perms)) {
            //这里需要存储权限，要不然可能会去不到相册
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            // Do not have permissions, request them now
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_storage_code);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, READ_STORAGE, perms);

            }
        }


    }

    /**
     * Turns on cropping for later picks; the two values set the crop aspect ratio, not a pixel
     * size (for example 1 and 1 give a square crop).
     */
    protected void setCrop(int outputX, int outputY) {
        this.isCrop = true;
        this.outputX = outputX;
        this.outputY = outputY;
    }


    /**
     * Receives the filesystem path of the final image, cropped or not.
     */
    public abstract void onTakeResultData(@NonNull String path);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the capture URI so a photo taken while the activity was recreated can still
            // be found.
            imgUri = savedInstanceState.getParcelable("imgUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; cancelled or failed picks are dropped silently.
        if (resultCode == Activity.RESULT_OK) {
            File file;
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    Uri resultUri = UCrop.getOutput(data);
                    onTakeResultData(resultUri.getPath());
                    break;
                case REQUEST_TAKE_PHOTO:
                    // Without imgUri the location of the captured photo is unknown, so the result
                    // is ignored.
                    if (imgUri != null) {
                        file = getFileWithUri(imgUri);
                        if (isCrop) {
                            // The crop output goes to a new cache file named by the current time
                            // in milliseconds.
                            startCrop(Uri.fromFile(file), Uri.fromFile(FileCachePathUtil.getCacheImageFile(WeikeTakePhotoActivity.this,
                                    String.valueOf(System.currentTimeMillis()))));
                        } else {
                            onTakeResultData(file.getPath());
                        }
                    }
                    break;
                case REQUEST_GALLERY:
                    if (data != null && data.getData() != null) {
                        file = getFileWithUri(data.getData());
                        // A gallery URI that cannot be turned into a file path ends the flow with
                        // no callback.
                        if (file == null) {
                            break;
                        }
                        if (isCrop) {
                            startCrop(Uri.fromFile(file), Uri.fromFile(FileCachePathUtil.getCacheImageFile(WeikeTakePhotoActivity.this,
                                    String.valueOf(System.currentTimeMillis()))));
                        } else {
                            onTakeResultData(file.getPath());
                        }
                    }
                    break;
            }
        }
    }


    /**
     * The authority is the package name plus ".NorleTiaFileProvider"; for package
     * "com.example.app" it is "com.example.app.NorleTiaFileProvider". The same value is used both
     * to create capture URIs and to recognise them later.
     */
    public String getFileProviderName() {
        return getPackageName() + ".NorleTiaFileProvider";
    }


    /**
     * Content URIs are looked up through the MediaStore DATA column, file URIs use their path
     * directly, and any other scheme, or an empty path, gives null.
     */
    protected File getFileWithUri(Uri uri) {
        String path = null;
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor aCursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // A query that returns null, or a cursor with no rows, leaves the path unset.
            if (aCursor != null) {
                if (aCursor.moveToFirst()) {
                    int columnIndex = aCursor.getColumnIndex(filePathColumn[0]);
                    // A provider that does not expose the DATA column gives -1; a URI from this
                    // app's own FileProvider is then turned into a path by parseOwnUri.
                    if (columnIndex >= 0) {
                        path = aCursor.getString(columnIndex);
                    } else if (TextUtils.equals(uri.getAuthority(), getFileProviderName())) {
                        path = parseOwnUri(uri);
                    }
                }
                aCursor.close();
            }
        } else if ("file".equals(scheme)) {
            path = uri.getPath();
        }
        if (!TextUtils.isEmpty(path)) {
            return new File(path);
        }
        return null;
    }

    protected String parseOwnUri(Uri uri) {
        if (null == uri) {
            return null;
        }
        if (TextUtils.equals(uri.getAuthority(), getFileProviderName())) {
            // Removes the "camera_photos/" segment from the URI path, so "/camera_photos/a/b.jpg"
            // becomes "/a/b.jpg"; URIs with another authority return their raw path.
            String newUri = uri.getPath().replace("camera_photos/", "");
            File file = new File(newUri);
            return file.getAbsolutePath();
        }
        return uri.getPath();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        // Once permission is granted, the original choice is retried by calling onTakeResult
        // again.
        switch (requestCode) {
            case PRE_CAMERA:
                onTakeResult(1);
                break;

            case READ_STORAGE:
                onTakeResult(2);
                break;

        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            switch (requestCode) {
                case PRE_CAMERA:
                    showPermissionSettingDialog(R.string.abc_permission_camera);
                    AToastUtils.showShort(getString(R.string.abc_permission_camera_granted));
                    break;

                case READ_STORAGE:
                    showPermissionSettingDialog(R.string.abc_permission_storage_code);
                    AToastUtils.showShort(getString(R.string.abc_external_storage_granted));
                    break;


            }

        } else {
            // Outside a permanent denial, the message matching the request code is shown.
            AToastUtils.showShort(getString(requestCode == READ_STORAGE
                    ? R.string.abc_external_storage_granted : R.string.abc_permission_camera_granted));
        }
    }

    /**
     * Shows EasyPermissions' settings dialog, with the given string resource as the rationale
     * text.
     */
    private void showPermissionSettingDialog(int message) {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(message)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }
}
