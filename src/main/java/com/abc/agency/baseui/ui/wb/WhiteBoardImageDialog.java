/*
 * Shows a local image file in a full-width dialog with a transparent background, with one button
 * to discard it and one to save it to the photo album. The constructor stores the file path.
 * onCreate binds the views, reads the image's dimensions without decoding its pixels, sizes the
 * image view and bottom bar from the aspect ratio, then passes the path to Glide to load. Saving
 * reads the bitmap back out of the image view, so it only acts once loading has put a drawable
 * there.
 */
package com.abc.agency.baseui.ui.wb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.agency.baseui.R;
import com.abc.agency.baseui.utils.CapturePhotoUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.bugly.crashreport.BuglyLog;

public class WhiteBoardImageDialog extends Dialog {

    private TextView tvGiveUp;
    private TextView tvSaveAlbum;

    private LinearLayout llBottom;
    private ImageView ivContent;

    /**
     * Used twice: to measure the image bounds and as the Glide source.
     */
    private String path;

    public WhiteBoardImageDialog(Context context, String path, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_white_board_img);
        tvGiveUp = findViewById(R.id.tv_give_up);
        tvSaveAlbum = findViewById(R.id.tv_save_to_album);
        llBottom = findViewById(R.id.ll_bottom);
        ivContent = findViewById(R.id.iv_content);

        // Clearing the window background and using full width with wrapped height lets the image
        // view's computed size set the dialog's height.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        tvGiveUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSaveAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawable stays null until Glide finishes loading, so an early tap does
                // nothing; asBitmap below is what makes the BitmapDrawable cast hold.
                if (ivContent.getDrawable() != null) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) ivContent.getDrawable();
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        CapturePhotoUtils.insertImage(getContext().getContentResolver(),
                                bitmap, "", "");
                        ToastUtils.showShort(R.string.save_to_album_success);
                        dismiss();
                    }
                }
            }
        });
        // Hide the system title divider of the dialog
        try {
            findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null))
                    .setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            BuglyLog.e(WhiteBoardImageDialog.class.getSimpleName(), e.getMessage());
        }

        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, so sizing
        // happens without loading the pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scale = width / (float) (height);
        // For landscape images, the layout width is kept and the height is whiteboard_img_size
        // divided by scale; for example, 800x400 gives scale 2 and half that dimension.
        if (width > height) {
            ivContent.getLayoutParams().height = (int) (getContext().getResources().getDimensionPixelOffset(R.dimen.whiteboard_img_size) / scale);
        } else {
            // For portrait or square images, the size is derived from the pixel width; for
            // example, 600x900 gives scale 0.667, width 500, height 750, and the bottom bar is
            // matched to width 500.
            ivContent.getLayoutParams().width = (int) (opts.outWidth / 1.2);
            ivContent.getLayoutParams().height = (int) (opts.outWidth / 1.2 / scale);
            llBottom.getLayoutParams().width = (int) (opts.outWidth / 1.2);
        }

        // Both caches are skipped, so each opening decodes the file as it is now; fitCenter scales
        // the image within the sized view.
        Glide.with(getContext()).asBitmap().load(path)
                .apply(new RequestOptions()
                        .fitCenter()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(ivContent);
    }
}
