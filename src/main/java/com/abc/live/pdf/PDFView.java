/*
 * Scrollable PDF viewer: a ListView shows one ImageView per page, while Pdfium opens and renders
 * pages on one background thread. fromFile returns a Configurator; its load call opens the file
 * and posts the page count to the main thread, which installs the adapter. Rows request their page
 * bitmap when first bound, at the list's width; finished bitmaps go into an LRU cache and are set
 * on a row only if it still shows that page. recycle closes the document on the render thread and
 * stops that thread.
 */
package com.abc.live.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.abc.live.pdf.listener.OnLoadCompleteListener;
import com.abc.live.pdf.listener.OnPageChangeListener;
import com.abc.live.pdf.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.norletia.common.util.util.ALog;

/**
 * 竖向滚动的 PDF 预览：用 Pdfium 在后台线程按视图宽度逐页渲染
 */
public class PDFView extends FrameLayout {
    private final ListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This one thread runs every Pdfium call and every write to document, so opening, rendering
     * and closing never overlap.
     */
    private final ExecutorService renderer = Executors.newSingleThreadExecutor();
    /**
     * The budget is an eighth of the heap limit, counted in bitmap bytes; e.g. a 256 MB limit
     * allows 32 MB, about five 1080x1440 ARGB pages of 6.2 MB each.
     */
    private final LruCache<Integer, Bitmap> pages = new LruCache<Integer, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private PdfiumCore pdfiumCore;
    private PdfDocument document;
    private int pageCount;
    /**
     * Starts at -1 so the first scroll event with rows reports page 0 as a change.
     */
    private int currentPage = -1;
    private boolean annotationRendering;
    private OnPageChangeListener onPageChangeListener;
    private DefaultScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setBackgroundColor(Color.LTGRAY);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // The first visible row counts as the current page; listeners get it 0-based and
                // the handle 1-based, e.g. row 4 of 10 shows 5/10.
                if (total > 0 && first != currentPage) {
                    currentPage = first;
                    if (scrollHandle != null) scrollHandle.setPageNum(first + 1, pageCount);
                    if (onPageChangeListener != null) onPageChangeListener.onPageChanged(first, pageCount);
                }
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Closing is queued behind pending renders so it does not free the document under a running
     * one; shutdown still lets queued tasks finish, while the cache is emptied at once.
     */
    public void recycle() {
        renderer.execute(() -> {
            if (pdfiumCore != null && document != null) pdfiumCore.closeDocument(document);
            document = null;
        });
        renderer.shutdown();
        pages.evictAll();
    }

    private void load(final File file, final int defaultPage, int spacing, final OnLoadCompleteListener onLoad) {
        listView.setDividerHeight(spacing);
        renderer.execute(() -> {
            ParcelFileDescriptor fd = null;
            try {
                // A reload closes the earlier document and clears its cached bitmaps first, so old
                // pages are not shown for the new file.
                if (pdfiumCore != null && document != null) pdfiumCore.closeDocument(document);
                document = null;
                pages.evictAll();
                pdfiumCore = new PdfiumCore(getContext());
                fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                document = pdfiumCore.newDocument(fd);
                final int count = pdfiumCore.getPageCount(document);
                // pageCount and the adapter are set on the main thread, where the list reads them.
                handler.post(() -> {
                    pageCount = count;
                    listView.setAdapter(new PageAdapter());
                    // The start page is clamped into range, e.g. 12 in a 5-page file selects page
                    // 4 and a negative value selects 0.
                    listView.setSelection(Math.max(0, Math.min(defaultPage, count - 1)));
                    if (onLoad != null) onLoad.loadComplete(count);
                });
            } catch (Throwable e) {
                ALog.e("PDFView", "open " + file, e);
                // Once a document exists the descriptor stays open for Pdfium; it is closed here
                // only when opening failed before that.
                if (document == null && fd != null) {
                    try {
                        fd.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    private void render(final int page, final int width, final ImageView target) {
        renderer.execute(() -> {
            if (document == null) return;
            try {
                pdfiumCore.openPage(document, page);
                int pw = pdfiumCore.getPageWidthPoint(document, page);
                int ph = pdfiumCore.getPageHeightPoint(document, page);
                // Height keeps the page's aspect ratio at the given width, e.g. 612x792 points at
                // width 1080 gives 1080*792/612 = 1397 pixels; a zero page width yields a square.
                int height = pw > 0 ? width * ph / pw : width;
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                // The white fill shows through wherever the page draws nothing, instead of a
                // transparent area.
                bitmap.eraseColor(Color.WHITE);
                pdfiumCore.renderPageBitmap(document, bitmap, page, 0, 0, width, height, annotationRendering);
                pages.put(page, bitmap);
                handler.post(() -> {
                    // Rows are recycled, so the tag check skips the bitmap when this ImageView has
                    // since been bound to another page.
                    if (Integer.valueOf(page).equals(target.getTag())) target.setImageBitmap(bitmap);
                });
            } catch (Throwable e) {
                ALog.e("PDFView", "render page " + page, e);
            }
        });
    }

    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The tag set below records which page this row now shows, for the check in render.
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            view.setAdjustViewBounds(true);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setBackgroundColor(Color.WHITE);
            view.setTag(position);
            Bitmap bitmap = pages.get(position);
            view.setImageBitmap(bitmap);
            // An uncached page gets a placeholder height of four thirds of the width, e.g. 1080
            // gives 1440, and a render request; the width is at least 1 before layout.
            if (bitmap == null) {
                view.setMinimumHeight(parent.getWidth() * 4 / 3);
                render(position, Math.max(1, parent.getWidth()), view);
            }
            return view;
        }
    }

    /**
     * 打开文档前的设置，load() 开始加载
     */
    public class Configurator {
        private final File file;
        private int defaultPage = 0;
        private int spacing = 0;
        private OnLoadCompleteListener onLoad;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            this.defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            annotationRendering = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoad = listener;
            return this;
        }

        public Configurator scrollHandle(DefaultScrollHandle handle) {
            // Any earlier handle is removed first so only one stays attached; the new one sits
            // bottom-end with a 12 dp margin.
            if (scrollHandle != null) removeView(scrollHandle);
            scrollHandle = handle;
            int margin = (int) (12 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            lp.setMargins(margin, margin, margin, margin);
            addView(handle, lp);
            return this;
        }

        public Configurator spacing(int spacing) {
            // Given in dp and stored in pixels, e.g. 4 at density 2.75 gives 11.
            this.spacing = (int) (spacing * getResources().getDisplayMetrics().density);
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage, spacing, onLoad);
        }
    }
}
