package com.belvinex.shejiao.adapter;

import OooO0OO.o0000O0_2;

import com.blankj.utilcode.util.OooO0o_2;
import com.chad.library.adapter.base.o00Oo0_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.entity.LocalMedia;
import com.makeramen.roundedimageview.RoundedImageView;
import com.belvinex.shejiao.R;
import com.belvinex.shejiao.utils.ImageLoader;

import java.util.List;

/**
 * Image list for publishing, where a null last item stands for the add-image slot.
 */
public class PublishImageAdapter extends o00Oo0_2<LocalMedia, BaseViewHolder> {

    public PublishImageAdapter(List<LocalMedia> data) {
        super(R.layout.item_publish_img, data);
    }

    @Override
    protected void OooOoo0(@o0000O0_2 BaseViewHolder holder, LocalMedia item) {
        try {
            RoundedImageView image = holder.getView(R.id.image);

            // The add-image slot loads a bundled resource through an android.resource URI. A null
            // item at any other position reaches getPath, throws, and is caught, so nothing loads.
            if ((holder.getBindingAdapterPosition() == getData().size() - 1) && item == null) {
                String defaultImgUri = "android.resource://" + OooO0o_2.OooOO0o() + "/2131689599";

                // Both the placeholder and the error image use the same background.
                ImageLoader.loadWithPlaceholder(Oooo0OO(), image, defaultImgUri, R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            } else {
                ImageLoader.loadWithPlaceholder(Oooo0OO(), image, item.getPath(), R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
