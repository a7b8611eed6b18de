/*
 * Shows help images for one pen type in a swipeable ViewPager. The caller passes a type string in
 * the "penType" extra. onCreate maps it to an index, builds one or two ImageViews for that index,
 * and hands the list to an inner PagerAdapter. The adapter adds and removes those same views as
 * pages. The close icon finishes the activity.
 */
package com.abc.agency.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.abc.agency.baseui.R;

import java.util.ArrayList;
import java.util.List;

public class PenDetailActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ImageView iv_close;
    private List<ImageView> imageViewList;

    /**
     * Only the four strings matched in onCreate produce any page.
     */
    public static void startPenDetailActivity(Context context, String penType) {
        Intent intent = new Intent(context, PenDetailActivity.class);
        intent.putExtra("penType", penType);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_detail);
        String penType = getIntent().getStringExtra("penType");
        imageViewList = new ArrayList<>();
        // This first view is reused by whichever case matches. Only index 2 creates a second view.
        ImageView imageView = new ImageView(PenDetailActivity.this);
        // An unmatched type keeps -1, which no case below handles, so the list stays empty and the
        // pager has no pages.
        int penIndex = -1;
        // Switching on a String throws NullPointerException when the extra is absent and penType
        // is null.
        switch (penType) {
            case "BRDIGE_PEN":
                penIndex = 3;
                break;
            case "Air_Pen":
                penIndex = 0;
                break;
            case "Note_Pen":
                penIndex = 2;
                break;
            case "FS_Pen":
                penIndex = 1;
                break;
        }

        // Example: "Note_Pen" gives 2, which adds two pages, pen_descrption1 and then
        // pen_descrption3. Each other matched type gives one page.
        switch (penIndex) {
            case 0:
                imageView.setImageResource(R.drawable.pen_descrption2);
                imageViewList.add(imageView);
                break;
            case 1:
                imageView.setImageResource(R.drawable.pen_descrption4);
                imageViewList.add(imageView);
                break;
            case 2:
                imageView.setImageResource(R.drawable.pen_descrption1);
                imageViewList.add(imageView);
                ImageView imageView2 = new ImageView(PenDetailActivity.this);
                imageView2.setImageResource(R.drawable.pen_descrption3);
                imageViewList.add(imageView2);
                break;
            case 3:
                imageView.setImageResource(R.drawable.ic_bridge_pen_help);
                imageViewList.add(imageView);
                break;
        }

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new myAdapter(imageViewList));

        iv_close = findViewById(com.selvevia.bsmeet.room.R.id.iv_pen_help_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Each page is a prebuilt ImageView. instantiateItem returns that view as the page key, and
     * isViewFromObject matches by identity.
     */
    class myAdapter extends PagerAdapter {
        List<ImageView> list;

        myAdapter(List<ImageView> list) {
            this.list = list;
        }


        @Override
        public int getCount() {
            // Reads the activity's imageViewList rather than list. onCreate passes that same list
            // in, so the two sizes agree.
            return imageViewList.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view added in instantiateItem, so the same view can be added again when
            // its page comes back.
            container.removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }


    }
}
