/*
 * Shows the member privilege grid. The constructor builds a fixed list of privilege entries, and
 * convert binds each entry's icon URL and title into the item layout. The list reflects the user's
 * chatPayModel only at construction time; after a change, setList(buildPrivilegeList()) has to be
 * called again.
 */
package com.belvinex.shejiao.adapter;

import androidx.annotation.NonNull;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belvinex.shejiao.R;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.MemberPrivilegeModel;
import com.belvinex.shejiao.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberPrivilegeAdapter extends BaseQuickAdapter<MemberPrivilegeModel, BaseViewHolder> {

    public MemberPrivilegeAdapter() {
        super(R.layout.item_member_privilege);

        // Reads UserManager's user info during construction, so a user must already be stored. A
        // null user info throws out of the constructor, which has no catch.
        setList(buildPrivilegeList());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MemberPrivilegeModel item) {
        try {
            ImageView icon = holder.getView(R.id.icon);
            TextView titleView = holder.getView(R.id.title);

            // Icons are loaded from the entry's URL, not from bundled resources.
            ImageLoader.load(getContext(), icon, item.iconUrl);
            titleView.setText(item.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list on each call, in display order. chatPayModel == 1 puts one extra entry
     * first, for 12 entries; any other value gives only the 11 fixed ones.
     */
    public List<MemberPrivilegeModel> buildPrivilegeList() {
        List<MemberPrivilegeModel> privileges = new ArrayList<>();

        // The variable is reused, but each block assigns a new model before adding it, so every
        // list entry is a separate object.
        MemberPrivilegeModel privilege;

        if (UserManager.getInstance().getUserInfo().chatPayModel == 1) {
            privilege = new MemberPrivilegeModel();
            privilege.title = "无限畅聊";
            privilege.descr = "与任意异性用户自由无限畅聊";
            privilege.iconUrl = "https://assets.example/icon/member/12.png";
            privileges.add(privilege);
        }

        privilege = new MemberPrivilegeModel();
        privilege.title = "专属名牌";
        // The fixed entries leave descr empty; only the conditional first entry sets one.
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/1.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "加速成长";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/2.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "查看谁喜欢我";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/3.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "动态访客";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/4.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "清除访问脚印";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/5.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "会员免广告";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/6.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "消息云管理";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/7.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "悄悄查看";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/8.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "关注上限";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/9.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "会员表情";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/10.png";
        privileges.add(privilege);

        privilege = new MemberPrivilegeModel();
        privilege.title = "消息读取回执";
        privilege.descr = "";
        privilege.iconUrl = "https://assets.example/icon/member/11.png";
        privileges.add(privilege);

        return privileges;
    }
}
