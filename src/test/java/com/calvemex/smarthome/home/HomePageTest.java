/*
 * Drives the home page through Robolectric against the simulated cloud and gateway of the shared
 * test base. Each test first seeds cloud data as the signed-in user, then opens the main screen
 * and waits for the home views to show that data. The first test checks the room tabs, the two
 * quick-scene slots and the three top pages. The second uses a fresh user with no gateway to reach
 * the add-device prompt. The third seeds an area and chosen sensors, then checks the outdoor and
 * indoor readings of the weather page.
 */
package com.calvemex.smarthome.home;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.HomeFragment_b;
import com.calvemex.smarthome.ui.HomeTopMusicFragment;
import com.calvemex.smarthome.ui.HomeTopWeatherFragment;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.SelectGatewayActivity;
import com.calvemex.smarthome.ui.wsdkCamera.HomeTopCameraFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home page (HomeFragment_b) and its weather page (HomeTopWeatherFragment). */
public class HomePageTest extends HomeJobs {

    @Test
    public void homePage_showsRoomTabsQuickScenesAndTopPages() {
        // Suffixing every name with userId keeps the texts asserted below from matching a room or
        // scene that belongs to another user.
        String room = "客厅" + userId, sceneId = "home" + userId, sceneName = "回家" + userId;
        // The id returned in info.id of the room/add answer is needed to move node 2 into the new
        // room, which gives that room its own tab.
        String roomId = cloudAs("room/add", "nickname", room, "icon", "room_icon1").getAsJsonObject("info").get("id").getAsString();
        cloudAs("room/device/add", "roomid", roomId, "nodeid", "2");
        cloud.putScene(gatewayId, sceneId, sceneName);
        // Slot key 0 gets the seeded scene and key 1 an empty sceneid, so the second slot keeps
        // its default label and answers a tap with a toast instead of running a scene.
        cloudAs("index/scene/set", "scene", "[{\"key\":0,\"sceneid\":\"" + sceneId + "\"},{\"key\":1,\"sceneid\":\"\"}]");

        View home;
        synchronized (gateway) { // the gateway answers only after the rooms are in: the first page starts without devices
            MainActivity main = openMain();
            home = main.getFragmentManager().findFragmentById(R.id.main_content).getView();
            waitUntil("no devices yet", () -> home.findViewById(R.id.ll_add_device).getVisibility() == View.VISIBLE);
        }
        View tabs = home.findViewById(R.id.tab_layout);
        // The tabs appear only once devices have arrived, and then they must include both the
        // seeded room and the default room.
        waitUntil("room tabs once the devices are in", () -> tabs.getVisibility() == View.VISIBLE && texts(tabs).contains(room));
        assertTrue(texts(tabs).contains("默认房间"));
        assertEquals(View.GONE, home.findViewById(R.id.ll_add_device).getVisibility());

        waitUntil("quick scenes", () -> sceneName.equals(text(home, R.id.tv_robot1)));
        assertEquals("睡眠", text(home, R.id.tv_robot2));
        // Tapping the empty second slot must be refused locally, before the first slot is tried.
        click(home.findViewById(R.id.ll_scene_two));
        assertEquals("该场景尚未设置！", lastToast());
        click(home.findViewById(R.id.ll_scene_one));
        // A tap on slot one counts as done once the gateway has received a request of type 0x21
        // whose devinfo carries the seeded scene id.
        waitUntil("scene run on the gateway", () -> gateway.requests().stream().anyMatch(r ->
                r.optInt("type") == 0x21 && sceneId.equals(r.optJSONObject("devinfo").optString("sceneid"))));

        ViewPager top = home.findViewById(R.id.home_top_viewpager);
        // The top pager holds exactly three pages in the order music, weather, camera, and it must
        // not start on the music page.
        assertEquals(3, top.getAdapter().getCount());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) top.getAdapter();
        assertTrue(pages.getItem(0) instanceof HomeTopMusicFragment);
        assertTrue(pages.getItem(1) instanceof HomeTopWeatherFragment);
        assertTrue(pages.getItem(2) instanceof HomeTopCameraFragment);
        assertTrue(top.getCurrentItem() == 1 || top.getCurrentItem() == 2);
    }

    @Test
    public void homePage_withoutDevices_offersToAddOne() {
        // Swapping the first three digits gives a different number, so addUser creates a fresh
        // account, which is expected to have no gateway.
        phone = "137" + phone.substring(3);
        userId = cloud.addUser(phone, password);
        GatewayListActivity list = login();
        waitUntil("no gateway", () -> list.findViewById(R.id.ll_gateway_none).getVisibility() == View.VISIBLE);
        click(list, R.id.goMainActivity);
        // goMainActivity opens the main screen even without a gateway, and page 0 of that screen
        // is the home fragment.
        MainActivity main = next(list);
        View home = ((HomeFragment_b) page(main, 0)).getView();
        // settle lets pending work finish, so the absence of tabs is checked after loading and not
        // before it.
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_add_device).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tab_layout).getVisibility());
        click(home.findViewById(R.id.btn_add_device));
        // The add-device button must start SelectGatewayActivity, which is read from the next
        // started intent.
        assertEquals(SelectGatewayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherPage_showsAreaOutdoorWeatherAndChosenSensors() {
        // The province and city ids set here are expected to show as 深圳 in the area field of the
        // weather page.
        cloudAs("user/area/update", "country", "China", "provinceid", "440000", "cityid", "440300");
        gateway.addDevice("air", false);   // its PM2.5 and CO2 readings reach the cloud with the others
        String chosen = "";
        for (String k : new String[]{"temperature", "humidity", "pm25", "co2"}) {   // the first sensor of each kind
            String id = cloudAs("index/sensor/can/set/list", "category_type", k).getAsJsonArray("info").get(0).getAsJsonObject().get("id").getAsString();
            chosen += (chosen.isEmpty() ? "" : ",") + "{\"key\":\"" + k + "\",\"sensorid\":\"" + id + "\"}";
        }
        cloudAs("index/sensor/set", "sensor", "[" + chosen + "]");

        View home = ((HomeFragment_b) page(enterMain(), 0)).getView();
        // Only the area is compared exactly; wind, PM2.5 and temperature range are checked by
        // their label prefix or unit.
        waitUntil("outdoor weather", () -> "深圳".equals(text(home, R.id.tv_weather_area)));
        assertTrue(text(home, R.id.tv_weather_wind).startsWith("风速："));
        assertTrue(text(home, R.id.tv_weather_pm).startsWith("PM2.5:"));
        assertTrue(text(home, R.id.tv_weather_tem_range).endsWith("℃"));
        // The indoor values come from the simulated sensors, and PM2.5 and CO2 are shown as rating
        // words rather than numbers.
        waitUntil("indoor readings", () -> "23.5℃".equals(text(home, R.id.tv_sensor_tem)));
        assertEquals("45.0%", text(home, R.id.tv_sensor_hum));
        assertEquals("优", text(home, R.id.tv_sensor_pm));
        assertEquals("优秀", text(home, R.id.tv_sensor_co));
    }
}
