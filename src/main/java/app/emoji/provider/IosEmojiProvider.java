/*
 * Supplies the vanniktech emoji library with the iOS-styled emoji set as eight categories, created
 * anew on each call. The array order is the order in which the categories are handed to the
 * library, from smileys and people through to flags.
 */
package app.emoji.provider;

import androidx.annotation.Keep;

import com.vanniktech.emoji.EmojiProvider;
import com.vanniktech.emoji.ios.category.ActivitiesCategory;
import com.vanniktech.emoji.ios.category.AnimalsAndNatureCategory;
import com.vanniktech.emoji.ios.category.FlagsCategory;
import com.vanniktech.emoji.ios.category.FoodAndDrinkCategory;
import com.vanniktech.emoji.ios.category.ObjectsCategory;
import com.vanniktech.emoji.ios.category.SmileysAndPeopleCategory;
import com.vanniktech.emoji.ios.category.TravelAndPlacesCategory;
import com.vanniktech.emoji.ios.category.SymbolsCategory;

import com.vanniktech.emoji.emoji.EmojiCategory;

public class IosEmojiProvider implements EmojiProvider {
    @Override
    @Keep
    public EmojiCategory[] getCategories() {
        return new EmojiCategory[] {
            new SmileysAndPeopleCategory(),
            new AnimalsAndNatureCategory(),
            new FoodAndDrinkCategory(),
            new ActivitiesCategory(),
            new TravelAndPlacesCategory(),
            new ObjectsCategory(),
            new SymbolsCategory(),
            new FlagsCategory()
        };
    }
}
