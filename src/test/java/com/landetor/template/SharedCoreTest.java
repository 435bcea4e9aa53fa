/*
 * Robolectric tests that start MainActivity and check the shipped ringtone and wallpaper data
 * through the Utils helpers and the AppClass databases, and the link-derived ids and keys those
 * lookups rest on. Two tests start the activity through start() before reading any database. The
 * key test calls only static Utils methods on the two links. The unzip test writes a category from
 * a zip on disk and parses it back.
 */
package com.landetor.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.helper.json.ringtones_parsers.ringtones.RingtonesJsonParser;
import com.helper.utils.Utils;
import com.helper.zipFileHelper.ZipManager;
import com.landetor.ringtones.models.CategoryModel;
import com.landetor.ringtones.models.RingtoneItem;
import com.landetor.wallpapers.models.WallapersCategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The shipped data through the parsers into the databases, and the Utils rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedCoreTest {

    /**
     * These links feed only the Utils id and key generators and the unzip. The tests need the two
     * to yield different ids and keys.
     */
    static final String CLASSIC_LINK = "https://localhost:8443/ringtones/packages/classic.zip";
    static final String NATURE_LINK = "https://localhost:8443/ringtones/packages/nature.zip";

    /**
     * Builds the activity through its full setup and then hands it to Screen.passLoader. The
     * database tests call this before their first read.
     */
    private Context start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.passLoader(activity);
        return activity;
    }

    @Test
    public void shippedDataFillsTheDatabasesAtStart() {
        Context context = start();

        HashMap<Integer, CategoryModel> categories = Utils.ReturnFinalHashMapCategories(context);
        // Four ringtone categories are expected. The classic one is looked up by the id derived
        // from its link, so a change in GenerateCategoryIDFromLink breaks this lookup.
        assertEquals(4, categories.size());
        CategoryModel classic = categories.get(Utils.GenerateCategoryIDFromLink(CLASSIC_LINK));
        assertEquals(classic.getCategoryID(), Utils.ReturnDefaultCategory(context).getCategoryID());
        // Counts the true values in the premium map, so exactly one category may be marked
        // premium.
        int premium = 0;
        for (Boolean isPremium : Utils.ReturnRingtonePremiumCategoriesHashMap(context).values()) {
            premium += isPremium ? 1 : 0;
        }
        assertEquals(1, premium);

        // Classic must hold two resource-type ringtones, the same number GetNumOfDefaultRingtones
        // reports.
        assertEquals(2, AppClass.getRigtonesDatabase().ReturnRingtonesFromCategory(classic.getCategoryID(), RingtoneItem.RINGTONE_TYPE.RESOURCE_TYPE).size());
        assertEquals(2, Utils.GetNumOfDefaultRingtones(context));

        // The search database must find exactly one ringtone whose name contains this term.
        assertEquals(1, AppClass.getRingtonesSearchDatabase().ReturnAllRingtonesContainimgSerachTermInName(context, "Soft Rain").size());

        HashMap<Integer, WallapersCategoryModel> wallpaperCategories = Utils.ReturnFinalHashMapWallapersCategories(context);
        assertEquals(3, wallpaperCategories.size());
        // Every category must have wallpapers, and their sizes must add up to GetAllWallpapers.
        // For example, categories of 2, 2 and 3 need a full list of 7.
        int wallpapers = 0;
        for (WallapersCategoryModel category : wallpaperCategories.values()) {
            assertFalse(AppClass.getWallapersDatabase().ReturnWallpapersFromCategory(category.getCategoryID()).isEmpty());
            wallpapers += AppClass.getWallapersDatabase().ReturnWallpapersFromCategory(category.getCategoryID()).size();
        }
        assertEquals(wallpapers, AppClass.getWallapersDatabase().GetAllWallpapers().size());
    }

    @Test
    public void idsAndKeysFromLinksAreStableAndDistinct() {
        // Collects four keys per link, eight in all. The set-size check fails if any two of them
        // collide.
        List<String> keys = new ArrayList<>();
        for (String link : Arrays.asList(CLASSIC_LINK, NATURE_LINK)) {
            keys.add(Utils.GenerateDownloadKeyFromLink(link));
            keys.add(Utils.GenerateUnzipingStateKeyFromLink(link));
            keys.add(Utils.GenerateAssignedKeyFromLink(link));
            keys.add(Utils.GeneratePremiumCategoryUnlockedKeyFromLink(link));
        }
        assertEquals(keys.size(), new HashSet<>(keys).size());
        // The same link must give the same category id every time, and different links must give
        // different ids. The ringtone id must depend on the link, not only on the file name.
        assertEquals(Utils.GenerateCategoryIDFromLink(NATURE_LINK), Utils.GenerateCategoryIDFromLink(NATURE_LINK));
        assertNotEquals(Utils.GenerateCategoryIDFromLink(CLASSIC_LINK), Utils.GenerateCategoryIDFromLink(NATURE_LINK));
        assertNotEquals(Utils.GenerateRingtoneUniqueID(NATURE_LINK, "a.wav"), Utils.GenerateRingtoneUniqueID(CLASSIC_LINK, "a.wav"));
    }

    @Test
    public void unzippedCategoryParsesWithItsSounds() throws Exception {
        Context context = start();
        // The relative path resolves against the working directory. try-with-resources closes the
        // stream after UnzipCategory, which must report true.
        try (InputStream zip = new FileInputStream("stubs/content/ringtones/packages/nature.zip")) {
            assertTrue(ZipManager.UnzipCategory(context, NATURE_LINK, zip));
        }

        // Parses the unzipped category as local paths. Each of the two ringtones must point to a
        // file that exists and carry its link's category id.
        ArrayList<RingtoneItem> ringtones = RingtonesJsonParser.GetRingtonesFromJson(context, NATURE_LINK, RingtoneItem.RINGTONE_TYPE.LOCAL_PATH_TYPE);
        assertEquals(2, ringtones.size());
        for (RingtoneItem ringtone : ringtones) {
            assertTrue(new File(ringtone.getSoundFilePath()).isFile());
            assertEquals(Utils.GenerateCategoryIDFromLink(NATURE_LINK), ringtone.getCategoryID());
        }
    }
}
