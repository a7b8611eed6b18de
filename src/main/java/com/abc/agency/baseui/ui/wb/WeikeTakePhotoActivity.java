/*
 * Base activity that obtains an image file path from the camera or the gallery, optionally crops
 * it with UCrop, and delivers the path to the subclass through onTakeResultData. showPhotoDialog
 * opens a PhotoDialog whose choice comes back to onTakeResult, which checks or requests the needed
 * permission through EasyPermissions; a grant re-enters onTakeResult. Capture writes to a
 * FileProvider URI kept in imgUri, and imgUri and the crop settings are saved and restored across
 * recreation so onActivityResult can still find the photo. Gallery URIs are resolved to a file
 * path, or copied into the cache when no path can be found.
 */
package com.abc.agency.baseui.ui.wb;

import android.Manifest;
import android.app.Activity;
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

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.ui.widget.dialog.PhotoDialog;
import com.fenlelio.sdk.wbui.widget.TakeMethod;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.abc.live.util.ABCFileCacheUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.norletia.common.util.util.ScreenUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import static android.content.ContentResolver.SCHEME_CONTENT;
import static android.content.ContentResolver.SCHEME_FILE;

public abstract class WeikeTakePhotoActivity extends Activity implements PhotoDialog.OnTakePhotoListener,
        EasyPermissions.PermissionCallbacks {

    /**
     * Request codes matched in onActivityResult alongside UCrop.REQUEST_CROP.
     */
    static final int REQUEST_TAKE_PHOTO = 12304;
    static final int REQUEST_GALLERY = 12305;

    /**
     * Permission request codes; onPermissionsGranted maps them back to camera or album, and
     * onPermissionsDenied uses them to pick messages.
     */
    static final int PRE_CAMERA = 0x2001;
    public static final int READ_STORAGE = 0x2002;

    private PhotoDialog mPhotoDialog;

    /**
     * Target URI of the last capture, set before the camera starts and read when its result
     * returns.
     */
    private Uri imgUri;

    /**
     * Crop aspect ratio, used only when isCrop has been set by setCrop.
     */
    private int outputX, outputY;
    private boolean isCrop;

    protected void takeStart() {

    }

    protected void showPhotoDialog() {
        // A new dialog is built on each call, replacing the previous reference, so the isShowing
        // check sees a fresh dialog.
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
        // Closes the sheet whenever the activity leaves the foreground.
        if (mPhotoDialog != null) {
            mPhotoDialog.dismiss();
        }
    }

    /**
     * Crops to the outputX:outputY ratio, caps the result at screen size and themes the screen
     * with colour c3; the result returns to onActivityResult as UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri uri, Uri destinationUri) {
        UCrop.Options options = new UCrop.Options();
        int color = getResources().getColor(R.color.c3);

        options.setStatusBarColor(color);
        options.setToolbarColor(color);
        options.setActiveWidgetColor(color);
        UCrop.of(uri, destinationUri)
                .withAspectRatio(outputX, outputY)
                .withOptions(options)
                .withMaxResultSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .start(this);
    }

    @Override
    public void onTakeResult(int result) {
        switch (result) {
            case TakeMethod.TAKE_CAMERA:
                onPickFromCapture();
                break;
            case TakeMethod.TAKE_ALBUM:
                onPickFromGallery();
                break;
            case TakeMethod.TAKE_CANCEL:
                if (mPhotoDialog != null) {
                    mPhotoDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 拍照
     */
    protected void onPickFromCapture() {
        // Without the permission, a previously denied request shows the settings dialog and
        // otherwise a request is made, whose grant calls onTakeResult again.
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can take the capture, nothing happens.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // A timestamp in the name keeps each capture in its own file.
                String fileName = "bs_" + System.currentTimeMillis();
                File file = ABCFileCacheUtil.getCacheImageFile(this, fileName);

                if (file != null) { // Continue only if the File was successfully created
                    // The URI authority from getFileProviderName must match a FileProvider
                    // declared for this app.
                    imgUri = FileProvider.getUriForFile(this, getFileProviderName(), file);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                    List<ResolveInfo> resInfoList = getPackageManager()
                            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Grants read and write access to every app that can handle the capture
                    // intent, so whichever one runs can write to the URI.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                }
            }
        } else {
            // 检测是否有相机权限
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
        // Hands results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onPickFromGallery() {
        // Picking from the gallery requires READ_EXTERNAL_STORAGE.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_GALLERY);

        } else {
            // 检测是否有存储权限
            if (EasyPermissions.somePermissionDenied(this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_storage_code);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code),
                        R.string.abc_allow, R.string.abc_deny, READ_STORAGE, perms);
            }
        }
    }


    /**
     * Turns cropping on for later picks, with an x:y aspect ratio.
     */
    protected void setCrop(int x, int y) {
        isCrop = true;
        outputX = x;
        outputY = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture URI and crop settings after recreation, so a result that arrives
        // afterwards can still be handled.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
            isCrop = savedInstanceState.getBoolean("isCrop");
            outputX = savedInstanceState.getInt("outputX");
            outputY = savedInstanceState.getInt("outputY");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imgUri", imgUri);
        outState.putBoolean("isCrop", isCrop);
        outState.putInt("outputX", outputX);
        outState.putInt("outputY", outputY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    if (imgUri != null) {
                        // Maps the capture URI back to a file through a DATA column or
                        // parseOwnUri.
                        File decodeFile = getFileWithUri(imgUri);
                        //参数传入一个要剪裁的原始图片，与保存的图片链接（自己获得）
                        if (isCrop) {
                            // The crop output goes to a new timestamped cache file.
                            startCrop(Uri.fromFile(decodeFile), Uri.fromFile(FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()))));
                        } else {
                            onTakeResultData(decodeFile.getPath());
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    // UCrop.getOutput returns the destination URI given to startCrop.
                    onTakeResultData(UCrop.getOutput(data).getPath());
                    break;
                case REQUEST_GALLERY:
                    // Tries a direct file path first and copies the content into the cache only
                    // when no path is found; if both fail, nothing is delivered.
                    if (data != null && data.getData() != null) {
                        File file = getFileWithUri(data.getData());
                        if (file == null) {
                            file = copyToCache(data.getData());
                        }
                        if (file == null) {
                            break;
                        }
                        if (isCrop) {
                            startCrop(Uri.fromFile(file), Uri.fromFile(FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()))));
                        } else {
                            onTakeResultData(file.getPath());
                        }
                    }
                default:
                    break;
            }
        }
    }

    /**
     * Authority is the package name plus ".ABCFileProvider", e.g.
     * "com.example.app.ABCFileProvider".
     */
    public String getFileProviderName() {
        return getPackageName() + ".ABCFileProvider";
    }

    /**
     * Receives the final local path of the taken, picked or cropped image.
     */
    public abstract void onTakeResultData(@NonNull String filePath);

    /**
     * content URIs are looked up through the MediaStore DATA column, falling back to parseOwnUri
     * for this app's provider; file URIs give their path; other schemes or an empty path return
     * null.
     */
    protected File getFileWithUri(Uri mUri) {
        String path = null;
        String scheme = mUri.getScheme();

        if (SCHEME_CONTENT.equals(scheme)) {
            //根据uri获取文件的真实路径
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(mUri, filePathColumn, null, null, null);
            // A null cursor, or one with no rows, reads as having no DATA column.
            int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            if (columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            } else {
                // URIs from other providers with no DATA column leave path null.
                if (TextUtils.equals(mUri.getAuthority(), getFileProviderName())) {
                    path = parseOwnUri(mUri);
                }
            }
            // Closed only after the path has been read from it.
            if (cursor != null) cursor.close();
        } else if (SCHEME_FILE.equals(scheme)) {
            path = mUri.getPath();
        }
        if (!TextUtils.isEmpty(path)) {
            return new File(path);
        }
        return null;
    }

    /**
     * Streams the content into a new timestamped cache file with an 8 KB buffer; returns null when
     * no file can be made, no stream opens or an IOException occurs.
     */
    private File copyToCache(Uri uri) {
        File file = ABCFileCacheUtil.getCacheImageFile(this, "bs_" + System.currentTimeMillis());
        if (file == null) return null;
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null, so this is treated as a failure.
            if (in == null) return null;
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * For this app's provider the "camera_photos/" segment is removed from the URI path, e.g.
     * "/camera_photos/bs_1" becomes "/bs_1"; other authorities return the raw path.
     */
    protected String parseOwnUri(Uri mUri) {
        if (mUri == null) return null;
        if (TextUtils.equals(mUri.getAuthority(), getFileProviderName())) {
            return new File(mUri.getPath().replace("camera_photos/", "")).getAbsolutePath();
        } else {
            return mUri.getPath();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A grant re-runs the original choice so the user need not pick again.
        switch (requestCode) {
            case PRE_CAMERA:
                onTakeResult(TakeMethod.TAKE_CAMERA);
                break;
            case READ_STORAGE:
                onTakeResult(TakeMethod.TAKE_ALBUM);
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // 判断用户选择了拒绝程序访问并且禁止再次询问，如果是，则引导用户进入设置界面
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            switch (requestCode) {
                case PRE_CAMERA:
                    showPermissionSettingDialog(R.string.abc_permission_camera);
                    ToastUtils.showShort(getString(R.string.abc_permission_camera_granted));
                    break;
                case READ_STORAGE:  // 用户拒绝了系统权限
                    showPermissionSettingDialog(R.string.abc_permission_storage_code);
                    ToastUtils.showShort(getString(R.string.abc_external_storage_granted));
                    break;
            }
        } else {
            ToastUtils.showShort(getString(requestCode == READ_STORAGE
                    ? R.string.abc_external_storage_granted : R.string.abc_permission_camera_granted));
        }
    }

    /**
     * Shows a dialog with msg as rationale whose positive button leads to the app's system
     * settings.
     */
    private void showPermissionSettingDialog(int msg) {
        new AppSettingsDialog.Builder(this)
                .setTitle(R.string.abc_dialog_hint)
                .setPositiveButton(R.string.abc_go_setting)
                .setRationale(msg)
                .setNegativeButton(R.string.abc_cancel)
                .build()
                .show();
    }

}
