/*
 * Binds selected local images into the publish grid, treating a null item in the last slot as the
 * add-image tile loaded from a bundled resource.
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

public class PublishImageAdapter extends BaseQuickAdapter<LocalMedia, BaseViewHolder> {

    public PublishImageAdapter(List<LocalMedia> data) {
        super(R.layout.item_publish_img, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LocalMedia item) {
        try {
            RoundedImageView image = holder.getView(R.id.image);

            // Compares this adapter's own binding position with the last data index. For example,
            // with data [a, null], position 0 loads a's path and position 1 shows the add tile. A
            // null item anywhere else throws on getPath, and the catch leaves the cell empty.
            if ((holder.getBindingAdapterPosition() == getData().size() - 1) && item == null) {
                // Builds an android.resource URI for the add icon, so ImageLoader loads it the
                // same way as a file path.
                String defaultImgUri = "android.resource://" + AppUtils.getAppPackageName() + "/" + R.mipmap.icon_add_publish_img;

                ImageLoader.loadWithPlaceholder(getContext(), image, defaultImgUri, R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            } else {
                ImageLoader.loadWithPlaceholder(getContext(), image, item.getPath(), R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
