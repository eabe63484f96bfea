/*
 * Binds picked media into a grid of rounded images, where a null item in the last position becomes
 * the add-image tile.
 */
package com.belvinex.shejiao.adapter;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belvinex.shejiao.R;
import com.belvinex.shejiao.utils.ImageLoader;

import java.util.List;

public class FeedbackImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public FeedbackImageAdapter(List<LocalMedia> data) {
        super(R.layout.item_feedback_img, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LocalMedia item) {
        try {
            RoundedImageView image = holder.getView(R.id.image);

            // Only a null item in the last position shows the bundled add icon. For example, with
            // data [a, b, null], position 2 shows the add tile. A null item anywhere else reaches
            // item.getPath() and throws, and the catch leaves that cell unloaded.
            if ((holder.getAdapterPosition() == getData().size() - 1) && (item == null)) {
                // Bundled resource URI built from AppUtils.getAppPackageName() and the resource id.
                String defaultImgUri = "android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.icon_add_publish_img;

                // The same background serves as both placeholder and error image, so a failed load
                // looks like an empty tile.
                ImageLoader.loadWithPlaceholder(getContext(), image, defaultImgUri, R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            } else {
                ImageLoader.loadWithPlaceholder(getContext(), image, item.getPath(), R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
