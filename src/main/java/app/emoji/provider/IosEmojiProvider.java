package app.emoji.provider;

import keep.Keep;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.ios.category.OooO00o_2;
import com.vanniktech.emoji.ios.category.OooO0OO_2;
import com.vanniktech.emoji.ios.category.OooOO0_2;
import com.vanniktech.emoji.ios.category.OooOOO_2;
import com.vanniktech.emoji.ios.category.OooOo00_2;
import com.vanniktech.emoji.ios.category.Oooo000_2;
import com.vanniktech.emoji.ios.category.o00Oo0_2;
import com.vanniktech.emoji.ios.category.o0OoOo0_2;

import emoji.EmojiCategory;

public class IosEmojiProvider implements EmojiProvider {
    @Override
    @Keep
    public EmojiCategory[] getCategories() {
        // Each call builds new category objects; the order of entries is the order the emoji
        // library receives them in.
        return new EmojiCategory[] {
            new Oooo000_2(),
            new OooO0OO_2(),
            new OooOOO_2(),
            new OooO00o_2(),
            new o00Oo0_2(),
            new OooOo00_2(),
            new o0OoOo0_2(),
            new OooOO0_2()
        };
    }
}
