/*
 * Feeds the crop screen's horizontal option strip. Positions before clickOptions.length are click
 * buttons, one to rotate by 90 and one to flip horizontally, and later positions are ratio
 * choices. All of them act only by posting events on the default EventBus for CropFragment. Ratio
 * items keep single selection through the adapter-wide selectedHolder: selecting one holder
 * deselects the previous one before marking itself. The first ratio option, with ratio -1, starts
 * out selected.
 */
package com.jalnelix.tuwen.imgeditor.plugin.crop;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnelix.tuwen.R;
import com.jalnelix.tuwen.imgeditor.plugin.crop.event.CropRatioEvent;
import com.jalnelix.tuwen.imgeditor.plugin.crop.event.FlipEvent;
import com.jalnelix.tuwen.imgeditor.plugin.crop.event.RotateEvent;
import com.jalnelix.tuwen.ui.adapter.BindableViewHolder;

import org.greenrobot.eventbus.EventBus;

public class CropOptAdapter extends RecyclerView.Adapter {
    /**
     * Mutable per-option state: selected is written by applySelection and read again by bindOption
     * whenever a holder is rebound to the option.
     */
    private static class RatioOption {
        public String name;
        public int selectedIconRes;
        public int unselectedIconRes;
        public float ratio;
        public boolean selected;

        public RatioOption() {
        }

        public RatioOption(String name, int selectedIconRes, int unselectedIconRes, float ratio) {
            this.name = name;
            this.selectedIconRes = selectedIconRes;
            this.unselectedIconRes = unselectedIconRes;
            this.ratio = ratio;
        }
    }

    /**
     * An icon plus the action to run on tap; the listener may be null, and ClickImgVH checks for
     * that before calling it.
     */
    private static class ClickOption {
        public final int iconRes;
        public final View.OnClickListener listener;

        public ClickOption(int iconRes, View.OnClickListener listener) {
            this.iconRes = iconRes;
            this.listener = listener;
        }
    }

    private final RatioOption[] ratioOptions;
    /**
     * The order here fixes the first positions of the strip: rotate is position 0 and flip is
     * position 1.
     */
    private final ClickOption[] clickOptions = {
            new ClickOption(
                    R.drawable.ic_svg_rotate_right_dark_32dp,
                    v -> EventBus.getDefault().post(new RotateEvent(90))),
            new ClickOption(
                    R.drawable.ic_svg_flip_horizontal_dark_32dp,
                    v -> EventBus.getDefault().post(new FlipEvent(true, false)))};

    public class ClickImgVH extends BindableViewHolder<ClickOption> {
        @BindView(R.id.img_icon)
        ImageView imageView;

        public ClickImgVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_crop_click_opt, parent, false));
            ButterKnife.bind(this, itemView);
            // data is read when the click happens, so the holder runs the listener of whichever
            // option it last received.
            imageView.setOnClickListener(v -> {
                if (data.listener != null) {
                    data.listener.onClick(v);
                }
            });
        }

        @Override
        public void bindData(ClickOption data) {
            imageView.setImageResource(data.iconRes);
        }
    }

    public CropOptAdapter() {
        // The only option created with selected set to true, so it appears selected the first time
        // it is bound.
        final RatioOption originOption = new RatioOption("原图", R.drawable.crop_origin_selected, R.drawable.crop_origin_un_selected, -1);
        originOption.selected = true;
        ratioOptions = new RatioOption[]{
                originOption,
                new RatioOption("4:3", R.drawable.crop_4_3_selected, R.drawable.crop_4_3_un_selected, 4f / 3f),
                new RatioOption("16:9", R.drawable.crop_16_9_selected, R.drawable.crop_16_9_un_selected, 16f / 9f),
                new RatioOption("3:4", R.drawable.crop_3_4_selected, R.drawable.crop_3_4_un_selected, 3f / 4f),
                new RatioOption("9:16", R.drawable.crop_9_16_selected, R.drawable.crop_9_16_un_selected, 9f / 16f)
        };
    }

    @Override
    public int getItemViewType(int position) {
        // With two click options, positions 0 and 1 give type 1 and positions 2 to 6 give type 2.
        if (position < clickOptions.length) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new ClickImgVH(parent);
            case 2:
                return new RatioVH(parent);
            default:
                // getItemViewType only ever returns 1 or 2, so this branch is not reached by this
                // adapter's own items.
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ratio items are offset by the click options, e.g. position 4 gives ratioOptions[4 - 2],
        // the 16:9 option.
        if (holder instanceof RatioVH) {
            ((RatioVH) holder).bindOption(ratioOptions[position - clickOptions.length]);
        } else if (holder instanceof ClickImgVH) {
            ((ClickImgVH) holder).setData(clickOptions[position]);
        }
    }

    @Override
    public int getItemCount() {
        // Seven items in total: two buttons followed by five ratios.
        return ratioOptions.length + clickOptions.length;
    }

    public class RatioVH extends RecyclerView.ViewHolder {
        @BindView(R.id.img_crop_ratio_icon)
        ImageView imgCropRatioIcon;
        @BindView(R.id.txt_crop_ratio_name)
        TextView txtCropRatioName;

        RatioOption option;

        public RatioVH(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item_crop_ratio, parent, false));
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> onItemClick());
        }

        public void bindOption(RatioOption option) {
            this.option = option;
            applySelection(option.selected);
        }

        protected void onItemClick() {
            // Selection is updated before the event is posted, so the highlight changes even while
            // no fragment is listening.
            applySelection(true);
            CropRatioEvent event = new CropRatioEvent(option.ratio);
            EventBus.getDefault().post(event);
        }

        /**
         * Example: with the first option selected, tapping 4:3 calls applySelection(false) on the
         * old holder, which clears its flag and sets selectedHolder to null; then 4:3 is flagged,
         * becomes selectedHolder and shows its selected icon.
         */
        public void applySelection(boolean select) {
            if (option == null) {
                return;
            }
            // The early return also skips the icon and text refresh below.
            if (select && selectedHolder == this) {
                //re-selected just ignore
                return;
            }
            // Deselecting the previous holder first keeps at most one option flagged as selected
            // through this path.
            if (select && selectedHolder != null && selectedHolder != this) {
                selectedHolder.applySelection(false);
            }
            option.selected = select;
            // A holder that stops being selected clears the shared reference only when it was the
            // holder it pointed to.
            if (selectedHolder == this && !select) {
                selectedHolder = null;
            } else if (select) {
                selectedHolder = this;
            }
            if (option.selected) {
                imgCropRatioIcon.setImageResource(option.selectedIconRes);
            } else {
                imgCropRatioIcon.setImageResource(option.unselectedIconRes);
            }
            txtCropRatioName.setSelected(option.selected);
            txtCropRatioName.setText(option.name);
        }
    }

    /**
     * the current selected {@link RatioVH}
     */
    private RatioVH selectedHolder;
}
