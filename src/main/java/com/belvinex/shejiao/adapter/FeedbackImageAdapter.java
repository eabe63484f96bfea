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
 * Feedback image list, where a null last item stands for the add-image slot.
 */
public class FeedbackImageAdapter extends o00Oo0_2<LocalMedia, BaseViewHolder> {

    public FeedbackImageAdapter(List<LocalMedia> data) {
        super(R.layout.item_feedback_img, data);
    }

    @Override
    protected void OooOoo0(@o0000O0_2 BaseViewHolder holder, LocalMedia item) {
        try {
            RoundedImageView image = holder.getView(R.id.image);

            // The slot is found by position. Without a current position the holder reports -1,
            // which never matches a non-empty list.
            if ((holder.getAdapterPosition() == getData().size() - 1) && (item == null)) {
                // Bundled resource URI built from OooO0o_2.OooOO0o() and a fixed resource id.
                String defaultImgUri = "android.resource://" + OooO0o_2.OooOO0o() + "/2131689599";

                ImageLoader.loadWithPlaceholder(Oooo0OO(), image, defaultImgUri, R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            } else {
                // A null item here throws at getPath, and the catch skips loading.
                ImageLoader.loadWithPlaceholder(Oooo0OO(), image, item.getPath(), R.drawable.default_publish_img_bg, R.drawable.default_publish_img_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
