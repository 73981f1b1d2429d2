/*
 * Drives the browsing screens against the stub data: the region grid, the nested lists under a
 * region, search, the card pager, exit on back and the title back button. Each test starts
 * unlocked with user id 1 and the bound device saved. It walks the screens by tapping rows, taking
 * the intent each tap starts and building that screen from it.
 */
package com.dravevel.nx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.nx.common.PreferencesUtils;
import com.dravevel.nx.common.SpFile;
import com.dravevel.nx.ui.CardActivity;
import com.dravevel.nx.ui.RegionListActivity;
import com.dravevel.nx.ui.ResourceActivity;
import com.dravevel.nx.ui.SettingActivity;
import com.dravevel.nx.ui.SplashActivity;
import com.dravevel.nx.ui.TravelActivity;
import com.dravevel.nx.ui.TravelBusinessActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** jobs 6-13 and 16: regions, lists, search, cards, exit, back */
public class BrowseJobsTest extends AppTest {

    @Before
    public void unlocked() {
        // Stores the login state the screens check: user id 1, and the bound device code under
        // "mac".
        PreferencesUtils.putLong(RuntimeEnvironment.getApplication(), "id", 1);
        SpFile.putString("mac", BOUND_DEVICE);
    }

    private static RegionListActivity regions() throws InterruptedException {
        RegionListActivity regions = start(RegionListActivity.class, null);
        AdapterView<?> grid = regions.findViewById(R.id.gridview);
        // The stub data holds three regions; waiting for all three keeps the tests from tapping
        // before the list has loaded.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return regions;
    }

    /**
     * Calls the list's item click handler directly with no row view, so only the position and the
     * id reach the screen.
     */
    private static void tapItem(Activity activity, int listId, int position) {
        ((AdapterView<?>) activity.findViewById(listId)).performItemClick(null, position, position);
    }

    /** taps a row and answers the screen it starts */
    private static Intent tap(Activity activity, int listId, int position) throws InterruptedException {
        tapItem(activity, listId, position);
        return waitForStarted();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Builds the activity named in the intent's component and hands it the intent, so its
        // extras arrive as they would in the app.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 银川 -> 兴庆区: 旅行社 (with an image) and 景区 (without) */
    private static TravelBusinessActivity business() throws Exception {
        // Taps the first region, then the first row of its list, building each screen reached on
        // the way.
        return open(tap(open(tap(regions(), R.id.gridview, 0)), R.id.lv_contacts, 0));
    }

    @Test
    public void regionListShowsNamesAndImages() throws Exception {
        AdapterView<?> grid = regions().findViewById(R.id.gridview);
        // Builds row 0 straight from the adapter to check its name and that an image was set.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("银川", ((TextView) first.findViewById(R.id.item_address_tv)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.item_address_iv)).getDrawable());
    }

    @Test
    public void openRegionByTheModelItAnswers() throws Exception {
        // A controller is kept so this same screen can be paused and resumed later.
        ActivityController<RegionListActivity> controller = Robolectric.buildActivity(RegionListActivity.class).setup();
        AdapterView<?> grid = controller.get().findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        // Region 1 opens the card screen directly, with the region's name as an extra.
        Intent card = tap(controller.get(), R.id.gridview, 1);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("中卫", card.getStringExtra("name"));

        // The screen goes through a pause and a resume before the next tap, as when the user comes
        // back from the card.
        controller.pause().resume();
        TravelActivity travel = open(tap(controller.get(), R.id.gridview, 0));
        assertEquals("银川", text(travel, R.id.include_title_tv));
        assertEquals(3, ((AdapterView<?>) travel.findViewById(R.id.lv_contacts)).getCount());
    }

    @Test
    public void openRegionRefusedFailedOrNoLongerBound() throws Exception {
        RegionListActivity regions = regions();
        // Region 2 is refused without waiting for any reply: the toast is checked right after the
        // tap.
        tapItem(regions, R.id.gridview, 2);
        assertEquals("无权查看！", ShadowToast.getTextOfLatestToast());

        // With the network cut the region request fails and the network toast shows; the old port
        // is restored afterwards.
        String port = cutNetwork();
        tapItem(regions, R.id.gridview, 0);
        waitForToast("网络较慢，请稍后重试");
        System.setProperty("http.proxyPort", port);

        // A device code the stub does not bind makes the device check fail on the next tap.
        SpFile.putString("mac", "device-unbound");
        tapItem(regions, R.id.gridview, 0);
        waitForToast("设备验证失败，请重新登录");
        // Advancing the main looper clock by half a second lets a delayed start run: the splash
        // screen opens and the region screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(SplashActivity.class.getName(), waitForStarted().getComponent().getClassName());
        assertTrue(regions.isFinishing());
    }

    @Test
    public void searchOpensTheCardsFoundAndClearsTheField() throws Exception {
        RegionListActivity regions = regions();
        EditText search = regions.findViewById(R.id.autotextview);
        search.requestFocus();
        search.setText("没有这个人");
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Checked right after the keys, before any reply can arrive: the field is emptied as soon
        // as the search starts.
        assertEquals("", search.getText().toString());
        waitForToast("您搜索的相关内容不存在！");

        // Clears the toast record, so the count at the end sees only toasts shown after the second
        // search.
        ShadowToast.reset();
        search.setText("张伟");
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent card = waitForStarted();
        assertEquals("通讯录", card.getStringExtra("name"));
        // Half a second of idling gives a second search time to show a toast before the count is
        // checked.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(0, ShadowToast.shownToastCount()); // Enter's key up searches no more
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        RegionListActivity regions = regions();
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back only warns, and the screen stays open.
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(regions.isFinishing());
        // A second back straight away, well within two seconds, finishes the screen.
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(regions.isFinishing());
    }

    @Test
    public void travelListOpensTheNextListOrSaysItIsEmpty() throws Exception {
        TravelActivity travel = open(tap(regions(), R.id.gridview, 0));
        // Row 2 has nothing behind it, so it shows a toast instead of opening a screen.
        tapItem(travel, R.id.lv_contacts, 2);
        waitForToast("暂无数据，请稍后再试！");
        Intent business = tap(travel, R.id.lv_contacts, 0);
        assertEquals(TravelBusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("兴庆区", business.getStringExtra("name"));
    }

    @Test
    public void businessListShowsImagesAndOpensResources() throws Exception {
        TravelBusinessActivity business = business();
        AdapterView<?> list = business.findViewById(R.id.lv_contacts);
        // Row 0 has an image, so its image view is visible; row 1 has none, so it is hidden.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_business_iv).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.item_business_iv).getVisibility());
        Intent resources = tap(business, R.id.lv_contacts, 0);
        assertEquals(ResourceActivity.class.getName(), resources.getComponent().getClassName());
        assertEquals("旅行社", resources.getStringExtra("name"));
    }

    @Test
    public void resourceListOpensCardsOrSaysThereAreNone() throws Exception {
        ResourceActivity resources = open(tap(business(), R.id.lv_contacts, 0));
        // Row 1 has no cards and shows a toast; row 0 opens the card screen with its data in the
        // result extra.
        tapItem(resources, R.id.lv_contacts, 1);
        waitForToast("暂无数据，请稍后再试！");
        Intent card = tap(resources, R.id.lv_contacts, 0);
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertTrue(card.getStringExtra("result").contains("李娜"));
    }

    @Test
    public void cardsShowOnePagePerAddress() throws Exception {
        RegionListActivity regions = regions();
        ((EditText) regions.findViewById(R.id.autotextview)).setText("银川国旅");
        // Only an Enter down is sent here, and it alone starts the search.
        regions.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        CardActivity card = open(waitForStarted());
        // An always-true condition idles the main looper just once, so queued main-thread work
        // runs before the checks.
        waitFor(() -> true);
        assertEquals("通讯录", text(card, R.id.include_title_tv));
        // The stub answer has two addresses, so the total reads "/2" and the current page counts
        // from 1.
        assertEquals("/2", text(card, R.id.tv_sum));
        assertEquals("1", text(card, R.id.tv_current));
        assertEquals("张伟", text(card, R.id.resource_tv_name));
        assertEquals("银川市兴庆区解放西街1号", text(card, R.id.tv_address));
        assertEquals("zw_yc", text(card, R.id.tv_wx));
        ((android.support.v4.view.ViewPager) card.findViewById(R.id.vp_card)).setCurrentItem(1);
        // Moving the pager to index 1 updates the counter to 2.
        assertEquals("2", text(card, R.id.tv_current));
    }

    @Test
    public void titleBackClosesTheScreen() throws Exception {
        // The region screen hides the title back button; the settings screen shows it, and tapping
        // it finishes that screen.
        assertEquals(View.INVISIBLE, regions().findViewById(R.id.include_title_ib_left).getVisibility());
        SettingActivity setting = start(SettingActivity.class, null);
        click(setting, R.id.include_title_ib_left);
        assertTrue(setting.isFinishing());
    }
}
