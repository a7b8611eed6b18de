/*
 * Base activity that gets an image path from either the camera or the gallery. showPhotoDialog
 * opens a chooser whose choice comes back in onTakeResult; the pick methods check permissions
 * first, and launch the camera or gallery intent only once permission is held. onActivityResult
 * turns the returned Uri into a File through getFileWithUri, and passes it to UCrop when setCrop
 * has been called. Otherwise the file's path goes straight to the abstract onTakeResultData.
 * imgUri, isCrop and the crop size are saved in onSaveInstanceState and restored in onCreate, so a
 * camera result can still be handled after the activity is recreated.
 */
package com.abc.agency.baseui.ui.activity;

import android.Manifest;
import android.app.Dialog;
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

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.presenter.IBasePresenter;
import com.abc.agency.baseui.ui.widget.dialog.PhotoDialog;
import com.abc.agency.baseui.utils.FileCachePathUtil;
import com.abc.live.util.ABCFileCacheUtil;
import com.blankj.utilcode.util.ToastUtils;
import com.fenlelio.sdk.wbui.widget.TakeMethod;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import org.norletia.common.util.util.ScreenUtils;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 拍照activity
 */

public abstract class BaseTakePhotoActivity<T extends IBasePresenter> extends ActionBarActivity<T> implements PhotoDialog.OnTakePhotoListener, EasyPermissions.PermissionCallbacks {

    /**
     * 相机权限
     */
    static final int PRE_CAMERA = 0x2001;
    /**
     * 读写权限
     */
    public static final int READ_STORAGE = 0x2002;
    /**
     * 拍照
     */
    static final int REQUEST_TAKE_PHOTO = 0x3010;
    /**
     * 相册
     */
    static final int REQUEST_GALLERY = 0x3011;
    /**
     * 拍照Uri
     */
    private Uri imgUri;
    /**
     * 照片输出宽度
     */
    private int outputX;
    /**
     * 照片输出高度
     */
    private int outputY;
    /**
     * 是否裁剪
     */
    private boolean isCrop;
    /**
     * 照片框
     */
    private PhotoDialog mPhotoDialog;


    /**
     * 拍照
     */
    abstract public void onTakeResultData(@NonNull String result);

    /**
     * A new dialog, with this activity as its listener, is built on every call.
     */
    protected void showPhotoDialog() {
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
        // Dismisses any open chooser when the activity is paused.
        if (mPhotoDialog != null) {
            mPhotoDialog.dismiss();
        }
    }

    /**
     * Photo图片裁剪
     *
     * @param sourcePath      图片路径
     * @param destinationPath 裁剪图片生成的路径
     */
    private void startCrop(Uri sourcePath, Uri destinationPath) {
        // The same colour c3 is used for the status bar, the toolbar and the active widgets.
        UCrop.Options options = new UCrop.Options();
        int colorOther = getResources().getColor(
                R.color.c3);
        options.setStatusBarColor(colorOther);
        options.setToolbarColor(colorOther);
        options.setActiveWidgetColor(colorOther);

        // The aspect ratio is outputX:outputY from setCrop, and output is capped at the screen
        // size. Starting with this activity returns the result as UCrop.REQUEST_CROP.
        UCrop.of(sourcePath, destinationPath)
                .withAspectRatio(outputX, outputY)
                .withOptions(options)
                .withMaxResultSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .start(this);
    }


    @Override
    public void onTakeResult(int resType) {
        // Any other value is ignored.
        switch (resType) {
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
     * 从拍照中选择
     */
    protected void onPickFromCapture() {
        String[] perms = {Manifest.permission.CAMERA};
        // Without the permission, the settings dialog is shown if it was denied before; otherwise
        // a request is made with code PRE_CAMERA. The method then returns, and a later grant
        // re-enters through onPermissionsGranted.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (EasyPermissions.somePermissionDenied(BaseTakePhotoActivity.this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_camera);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_camera), R.string.abc_allow, R.string.abc_deny, PRE_CAMERA, perms);
            }
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is launched only if some app can handle the capture intent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The photo file is named "bs_" plus the current milliseconds, for example
            // "bs_1700000000000".
            File photoFile = ABCFileCacheUtil.getCacheImageFile(this, "bs_" + System.currentTimeMillis());
            if (photoFile != null) {
                // The Uri is kept in imgUri because the result is read from that Uri, not from the
                // returned intent.
                imgUri = FileProvider.getUriForFile(this,
                        getFileProviderName(),
                        photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Read and write access to the Uri is granted to every app that matches the
                // intent, so the camera app can write the photo.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imgUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 从图库中选择
     */
    protected void onPickFromGallery() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            if (EasyPermissions.somePermissionDenied(BaseTakePhotoActivity.this, perms)) {
                showPermissionSettingDialog(R.string.abc_permission_storage_code);
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.abc_permission_storage_code), R.string.abc_allow, R.string.abc_deny, READ_STORAGE, perms);
            }
            return;
        }
        Intent pickIntent = new Intent();
        pickIntent.setAction(Intent.ACTION_PICK);

        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, REQUEST_GALLERY);
    }

    /**
     * 设置照片剪切大小
     *
     * @param x
     * @param y
     */
    protected void setCrop(int x, int y) {
        // No method in this class sets isCrop back to false, so cropping stays on once requested.
        isCrop = true;
        this.outputX = x;
        this.outputY = y;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the state written by onSaveInstanceState, including the pending camera Uri.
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
        // Any non-OK result is dropped, including a cancelled camera, gallery or crop.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                // The camera path reads the image from the stored imgUri, because EXTRA_OUTPUT
                // told the camera app where to write it.
                if (imgUri != null) {
                    File file = getFileWithUri(imgUri);
                    if (isCrop) {
                        // The crop destination is a new cache file named after the current
                        // milliseconds.
                        startCrop(Uri.fromFile(file), Uri.fromFile(FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()))));
                    } else {
                        onTakeResultData(file.getPath());
                    }
                }
                break;
            case REQUEST_GALLERY:
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    File file = getFileWithUri(uri);
                    // A gallery Uri that cannot be resolved to a local path delivers nothing.
                    if (file == null) {
                        break;
                    }
                    if (isCrop) {
                        startCrop(Uri.fromFile(file), Uri.fromFile(FileCachePathUtil.getCacheImageFile(this, String.valueOf(System.currentTimeMillis()))));
                    } else {
                        onTakeResultData(file.getPath());
                    }
                }
                break;
            case UCrop.REQUEST_CROP:
                // The cropped image's path is read from UCrop's output Uri.
                onTakeResultData(UCrop.getOutput(data).getPath());
                break;
        }


    }

    /**
     * 拍照输出文件所用的FileProvider authority
     *
     * @return
     */
    public String getFileProviderName() {
        // The authority is the package name plus ".ABCFileProvider". FileProvider.getUriForFile
        // throws if no provider with that authority is declared.
        return getPackageName() + ".ABCFileProvider";
    }

    /**
     * 加载Uri 获取file
     *
     * @param uri
     * @return
     */
    protected File getFileWithUri(Uri uri) {

        // A content Uri is resolved through its DATA column and a file Uri through its path; any
        // other scheme, or an empty path, returns null.
        String scheme = uri.getScheme();
        String path = null;
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // Our own FileProvider has no DATA column, so the path is rebuilt from the uri when
            // that column index is negative.
            // A null cursor, or one with no rows, reads as having no DATA column.
            int columnIndex = cursor != null && cursor.moveToFirst() ? cursor.getColumnIndex(filePathColumn[0]) : -1;
            if (columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            } else {
                // Only Uris under this app's own authority are rebuilt; other providers without a
                // DATA column resolve to null.
                if (TextUtils.equals(uri.getAuthority(), getFileProviderName())) {
                    path = parseOwnUri(uri);
                }
            }
            // The cursor is closed on both the found and not-found paths.
            if (cursor != null) cursor.close();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        }
        File file = null;
        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
        }
        return file;
    }

    /**
     * 解析自定义FileProvider 的Uri
     *
     * @param uri
     * @return
     */
    protected String parseOwnUri(Uri uri) {
        if (uri == null) return null;
        String path;
        if (TextUtils.equals(uri.getAuthority(), getFileProviderName())) {
            // For this app's authority, "camera_photos/" is removed from the path, so
            // "/camera_photos/a.jpg" becomes "/a.jpg".
            path = new File(uri.getPath().replace("camera_photos/", "")).getAbsolutePath();
        } else {
            path = uri.getPath();
        }
        return path;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Re-runs the choice that needed the permission; any other request code is ignored.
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
        // If a permission was permanently denied, the settings dialog is shown; other denials only
        // show a toast for the permission that was asked for.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            switch (requestCode) {
                case PRE_CAMERA:
                    showPermissionSettingDialog(R.string.abc_permission_camera);
                    ToastUtils.showShort(getString(R.string.abc_permission_camera_granted));
                    break;
                case READ_STORAGE:
                    showPermissionSettingDialog(R.string.abc_permission_storage_code);
                    ToastUtils.showShort(getString(R.string.abc_external_storage_granted));
                    break;
            }

        } else if (requestCode == READ_STORAGE) {
            ToastUtils.showShort(getString(R.string.abc_external_storage_granted));
        } else {
            ToastUtils.showShort(getString(R.string.abc_permission_camera_granted));
        }


    }

    /**
     * 弹出权限设置dialog
     *
     * @param message
     */
    private void showPermissionSettingDialog(int message) {
        // message is shown as the rationale in a dialog with a settings button and a cancel
        // button.
        new AppSettingsDialog.Builder(this).setTitle(R.string.abc_dialog_hint).setPositiveButton(R.string.abc_go_setting).setRationale(message).setNegativeButton(R.string.abc_cancel).build().show();
    }


}
