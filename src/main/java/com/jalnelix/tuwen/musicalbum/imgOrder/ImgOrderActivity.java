/*
 * Shows the image paths from the launching intent in a three-column grid that the user reorders by
 * long-press dragging, then returns the list as the activity result. ImgOrderMoveListener changes
 * imgList, which the adapter shares, so the confirm button returns the list in its new order.
 */
package com.jalnelix.tuwen.musicalbum.imgOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.ui.activity.LucToolbarActivity;

import java.util.ArrayList;

public class ImgOrderActivity extends LucToolbarActivity {
    ImgOrderAdapter adapter;
    private Context context;
    ArrayList<String> imgList;
    private Intent intent;
    /**
     * Created with the activity instance; it reads imgList and adapter at move time, so both must
     * be set before a drag starts.
     */
    private DragCallback.OnItemMoveListener moveListener = new ImgOrderMoveListener(this);
    private RecyclerView recyclerView;

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds space on the left, right and bottom of each item but none on top.
            outRect.left = this.spacing;
            outRect.right = this.spacing;
            outRect.bottom = this.spacing;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_img_order);
        // The list is read before the views are built because the adapter is created with it; a
        // missing extra leaves it null and the grid empty.
        initImgList();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The intent stored here is the one both toolbar buttons hand back with setResult.
        this.intent = getIntent();
    }

    private void initImgList() {
        this.imgList = getIntent().getStringArrayListExtra("img_list_for_order");
    }

    private void initViews() {
        initToolbar();
        setTitle(getString(R.string.drag_swipe_order));
        setFuncText(getString(R.string.sure));
        this.recyclerView = (RecyclerView) findViewById(R.id.grid_img);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        this.adapter = new ImgOrderAdapter(this.context, this.imgList);
        this.recyclerView.setAdapter(this.adapter);
        new DragItemTouchHelper(this.moveListener).attachToRecyclerView(this.recyclerView);
    }

    @Override
    protected void onLeftClick(View v) {
        // The extras are handed back unchanged.
        setResult(RESULT_CANCELED, this.intent);
        finish();
    }

    @Override
    protected void onFuncClick(View v) {
        super.onFuncClick(v);
        // This writes the reordered list back under the same key it was read from.
        this.intent.putStringArrayListExtra("img_list_for_order", this.imgList);
        setResult(RESULT_OK, this.intent);
        finish();
    }
}
