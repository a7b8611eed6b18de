/*
 * Lets a subclass obtain an image path from the camera or the gallery, optionally cropped with
 * UCrop. showPhotoDialog opens a PhotoDialog whose choice arrives in onTakeResult. Code 1 or 2
 * checks the needed permission through EasyPermissions and launches the matching activity, or asks
 * for the permission. Granted permissions re-enter onTakeResult so the action runs again.
 * onActivityResult turns the returned Uri into a file, then either starts UCrop or calls
 * onTakeResultData; a finished crop also ends in onTakeResultData. The camera output Uri is saved
 * in the instance state, so it survives the activity being recreated while the camera is open.
 */
package com.norletia.livemeeting.sdk.wbrecord.wb;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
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

import com.norletia.livemeeting.sdk.wbrecord.R;
import com.norletia.livemeeting.sdk.wbrecord.util.FileCachePathUtil;
import com.norletia.livemeeting.sdk.wbrecord.widget.PhotoDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import org.norletia.common.util.util.AToastUtils;
import org.norletia.common.util.util.ScreenUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class WeikeTakePhotoActivity extends Activity implements PhotoDialog.OnTakePhotoListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * isCrop becomes true only through setCrop and is never reset here. outputX and outputY form
     * the crop aspect ratio.
     */
    private boolean isCrop;
    private int outputX, outputY;
    /*拿照相*/
    static final int REQUEST_TAKE_PHOTO = 0x3010;
    /*相册*/
    static final int REQUEST_GALLERY = 0x3011;

    private PhotoDialog mPhotoDialog;
    /**
     * FileProvider Uri that the camera writes into; it is restored in onCreate after recreation.
     */
    private Uri imgUri;

    /** 选择对话框*/
    protected void showPhotoDialog() {
        // A new dialog is built on every call, with this activity registered as its result
        // listener.
        mPhotoDialog = new PhotoDialog(this, R.style.ActionSheetDialogStyle);
        mPhotoDialog.setOnTakePhotoResultListener(this);
        if(mPhotoDialog==null){
            return;
        }
        if (mPhotoDialog.isShowing()) {
            mPhotoDialog.dismiss();
        } else {
            mPhotoDialog.show();
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog does not outlive the visible activity.
        if(mPhotoDialog!=null){
            mPhotoDialog.dismiss();
        }
    }
    protected void takeStart() {
    }


    /**
     * Crop screens use the abc_c3 color, ratio outputX:outputY, and a result no larger than the
     * screen. The cropped image returns through onActivityResult with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        int color = getResources().getColor(R.color.abc_c3);
        options.setStatusBarColor(color);
        options.setToolbarColor(color);
        options.setActiveWidgetColor(color);
        UCrop.of(sourceUri, destinationUri).withAspectRatio(outputX, outputY)
                .withOptions(options).withMaxResultSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()).start(this);
    }


    @Override
    public void onTakeResult(int resultCode) {
        // 1 means camera, 2 means gallery, 3 means cancel; any other code is ignored.
        switch (resultCode) {
            case 1:
                onPickFromCapture();
                break;
            case 2:
                onPickFromGallery();
                break;
            case 3://取消
                if(mPhotoDialog!=null){
                    mPhotoDialog.dismiss();
                }
                break;
        }
    }


    /**
     * <p>
     * 调起本地拍照
     */
    protected void onPickFromCapture() {
        String[] perms = new String[]{Manifest.permission.CAMERA};
        // Without the permission, a settings dialog appears if it was denied before; otherwise it
        // is requested with PRE_CAMERA, whose grant re-enters onTakeResult(1).
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no camera app can handle the intent, nothing happens.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // The current millis in the name gives each capture its own file.
                File imageFile = FileCachePathUtil.getCacheImageFile(this, "bs_" + System.currentTimeMillis());
                if (imageFile != null) {
                    imgUri = FileProvider.getUriForFile(this, getFileProviderName(), imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Each app that can take the capture intent gets read and write access to
                    // imgUri, so it can write the photo into the content Uri.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                }

            }
        } else {
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_camera);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_camera),
                        R.string.abc_allow, R.string.abc_deny, PRE_CAMERA, perms);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onPickFromGallery() {
        String[] perms = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*"); //相片类型
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_storage_code);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, READ_STORAGE, perms);
            }
        }
    }

    /**
     * Must be called before picking for crop to take effect; the values are passed to UCrop as an
     * aspect ratio.
     */
    protected void setCrop(int x, int y) {
        isCrop = true;
        outputX = x;
        outputY = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera Uri saved in onSaveInstanceState, so a photo taken after recreation
        // can still be found.
        if (savedInstanceState != null) {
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
        // Results other than RESULT_OK, including a user cancel, are ignored for all three request
        // codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    if (imgUri != null) {
                        // The camera wrote into the FileProvider content Uri, so the file path is
                        // recovered from imgUri.
                        File realPath = getFileWithUri(imgUri);
                        if (isCrop) {
                            // The crop target is a fresh cache file named by the current millis.
                            startCrop(Uri.fromFile(realPath), Uri.fromFile(FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()))));
                        } else onTakeResultData(realPath.getPath());
                    }
                    break;
                case REQUEST_GALLERY:
                    if (data != null && data.getData() != null) {
                        Uri selectedImage = data.getData();
                        File realPath = getFileWithUri(selectedImage);
                        // A gallery Uri that cannot be mapped to a file ends handling without a
                        // callback.
                        if (realPath == null) break;
                        if (isCrop) {
                            startCrop(Uri.fromFile(realPath), Uri.fromFile(FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()))));
                        } else onTakeResultData(realPath.getPath());
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // UCrop reports the cropped file's Uri, and its path is delivered to the
                    // subclass.
                    final Uri resultUri = UCrop.getOutput(data);
                    onTakeResultData(resultUri.getPath());
                    break;
            }
        }
    }

    public abstract void onTakeResultData(@NonNull String data);

    public String getFileProviderName() {
        // The FileProvider authority is the app's package name plus ".NorleTiaFileProvider"; it
        // must match the provider declared for the app.
        return getPackageName() + ".NorleTiaFileProvider";
    }

    @SuppressWarnings("deprecation")
    protected File getFileWithUri(Uri uri) {
        // Content Uris are resolved through the DATA column, or parsed when they use this app's
        // authority. File Uris use their path. Any other scheme, or an empty path, returns null.
        String path = null;
        String scheme = uri.getScheme();

        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String[] projection = {MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves path null, so the method returns null.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    } else if (TextUtils.equals(uri.getAuthority(), getFileProviderName())) {
                        path = parseOwnUri(uri);
                    }
                }
                // The cursor is closed whenever the query returned one, including when no row
                // matched.
                cursor.close();
            }
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        }

        return !TextUtils.isEmpty(path) ? new File(path) : null;
    }

    protected String parseOwnUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String fileName;
        if (TextUtils.equals(uri.getAuthority(), getFileProviderName())) {
            // Removes every "camera_photos/" segment and makes the path absolute, so
            // "/camera_photos/a.jpg" becomes "/a.jpg".
            fileName = new File(uri.getPath().replace("camera_photos/", "")).getAbsolutePath();
        } else {
            fileName = uri.getPath();
        }
        return fileName;
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-entering onTakeResult repeats the action the user started, now that access is
        // granted.
        switch (requestCode) {
            case WeikeTakePhotoActivity.PRE_CAMERA:
                onTakeResult(1);
                break;
            case WeikeTakePhotoActivity.READ_STORAGE:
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
            AToastUtils.showShort(getString(requestCode == READ_STORAGE
                    ? R.string.abc_external_storage_granted : R.string.abc_permission_camera_granted));
        }
    }

    /**
     * Permission request codes; their grants map back to onTakeResult codes 2 and 1.
     */
    public static final int READ_STORAGE = 0x2002;
    static final int PRE_CAMERA = 0x2001;


    /**
     * Builds a dialog that sends the user to app settings, with resId as the rationale.
     */
    private void showPermissionSettingDialog(int resId) {
        // Build an AppSettingsDialog.Builder.
        AppSettingsDialog dialog = new AppSettingsDialog.Builder(this).setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting).setRationale(resId)
                .setNegativeButton(R.string.abc_cancel).build();

        // Show the dialog!
        dialog.show();
    }

}
