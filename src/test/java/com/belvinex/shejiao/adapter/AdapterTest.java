/*
 * Robolectric tests of the app's adapters on a tall screen, so that every row of a list is laid
 * out at once: image grids, the member privilege list, fragment pagers and the emoji provider.
 * Views are added to a LoginActivity through show, which idles the main looper so RecyclerViews
 * bind their rows. load then reads the Glide request each ImageView holds and checks, by
 * reflection, the model loaded and the placeholder and error ids.
 */
package com.belvinex.shejiao.adapter;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.emoji.provider.IosEmojiProvider;
import com.belvinex.shejiao.R;
import com.belvinex.shejiao.TestSupport;
import com.belvinex.shejiao.activity.LoginActivity;
import com.belvinex.shejiao.manager.UserManager;
import com.belvinex.shejiao.model.UsersLoginModel;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.SingleRequest;
import com.luck.picture.lib.entity.LocalMedia;
import com.vanniktech.emoji.EmojiUtils;
import com.vanniktech.emoji.emoji.EmojiCategory;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AdapterTest {
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private <V extends View> V show(V view) {
        view.setId(View.generateViewId());
        // -1 is MATCH_PARENT in both directions, so the view fills the 2000dp-tall content area.
        screen.addContentView(view, new RecyclerView.LayoutParams(-1, -1));
        ShadowLooper.idleMainLooper();
        return view;
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        return show(list);
    }

    private static SingleRequest<?> load(View view, Object model, int placeholder) {
        // Glide keeps the request on the view under this tag; requestOptions and model are private
        // fields of SingleRequest, hence the reflection.
        SingleRequest<?> request = (SingleRequest<?>) view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        BaseRequestOptions<?> options = ReflectionHelpers.getField(request, "requestOptions");
        assertEquals(model, ReflectionHelpers.getField(request, "model"));
        // Placeholder and error must both be the same resource.
        assertEquals(placeholder, options.getPlaceholderId());
        assertEquals(placeholder, options.getErrorId());
        return request;
    }

    @Test
    public void imageAdaptersLoadPathsAndTheAddPicture() throws Exception {
        // Pins the add-picture resource id, so the literal android.resource URI below names that
        // drawable.
        assertEquals(R.mipmap.icon_add_publish_img, 2131689599);
        List<LocalMedia> items = Arrays.asList(
                LocalMedia.generateLocalMedia("/a.jpg", "image/jpeg"), LocalMedia.generateLocalMedia("/b.jpg", "image/jpeg"), null);
        for (RecyclerView list : new RecyclerView[] {
                list(new PublishImageAdapter(items)), list(new FeedbackImageAdapter(items))}) {
            SingleRequest<?> request = null;
            for (int i = 0; i < 3; i++) {
                // Rows 0 and 1 load the media paths and row 2, the null item, loads the add
                // picture by resource URI; every row uses default_publish_img_bg as placeholder
                // and error.
                request = load(list.getChildAt(i).findViewById(R.id.image), i < 2 ? items.get(i).getPath()
                        : "android.resource://com.belvinex.shejiao/2131689599", R.drawable.default_publish_img_bg);
            }
            // Only the last request is awaited; row 2's view is itself the ImageView that must
            // then hold a drawable.
            TestSupport.await(request::isComplete);
            assertNotNull(((ImageView) list.getChildAt(2)).getDrawable());
        }
    }

    @Test
    public void memberPrivilegesFollowChatPayModel() {
        // chatPayModel 1 gives 12 privileges and 2 gives 11; the first is checked by title.
        MemberPrivilegeAdapter adapter = privileges(1);
        RecyclerView list = list(adapter);
        assertEquals(12, list.getChildCount());
        assertEquals("无限畅聊", adapter.getItem(0).title);
        for (int i = 0; i < 12; i++) {
            View row = list.getChildAt(i);
            assertEquals(adapter.getItem(i).title, ((TextView) row.findViewById(R.id.title)).getText().toString());
            // Privilege icons load their iconUrl with no placeholder or error (0).
            load(row.findViewById(R.id.icon), adapter.getItem(i).iconUrl, 0);
        }
        assertEquals(11, privileges(2).getItemCount());
    }

    /**
     * The user is saved before the adapter is built, because the item count differs by the saved
     * chatPayModel.
     */
    private static MemberPrivilegeAdapter privileges(int chatPayModel) {
        UsersLoginModel user = TestSupport.user(5);
        user.chatPayModel = chatPayModel;
        UserManager.getInstance().saveUserInfo(user);
        return new MemberPrivilegeAdapter();
    }

    @Test
    public void pagersShowPagesInOrderWithTitles() {
        Fragment a = new Fragment(), b = new Fragment(), c = new Fragment(), d = new Fragment();
        FragmentListAdapter plain = new FragmentListAdapter(screen.getSupportFragmentManager());
        TitledFragmentAdapter titled = new TitledFragmentAdapter(screen.getSupportFragmentManager());
        plain.addFragment(a);
        plain.addFragment(b);
        titled.addFragment(c, "聊天");
        titled.addFragment(d, "动态");
        show(new ViewPager(screen)).setAdapter(plain);
        show(new ViewPager(screen)).setAdapter(titled);
        // ViewPager makes only its current page's menu visible, so a and c, page 0 of each pager,
        // are visible and b and d are not.
        assertTrue(a.isMenuVisible() && !b.isMenuVisible() && c.isMenuVisible() && !d.isMenuVisible());
        assertEquals("动态", titled.getPageTitle(1));
    }

    @Test
    public void iosEmojiProviderGivesCategoriesAndIsInstalledAtStart() {
        EmojiCategory[] ours = new IosEmojiProvider().getCategories(),
                lib = new com.vanniktech.emoji.ios.IosEmojiProvider().getCategories();
        // The app's provider must give the library's 8 categories with the same emojis in each.
        assertEquals(8, ours.length);
        for (int i = 0; i < 8; i++) {
            assertArrayEquals(lib[i].getEmojis(), ours[i].getEmojis());
        }
        // Emoji detection works only if an emoji provider is installed, as AppInitHelper.init does
        // at start.
        assertTrue(EmojiUtils.isOnlyEmojis("😀"));
    }
}
