/*
 * Walks the whole add-scene flow from the scene page through chained activities started for a
 * result, each finished back into the one that opened it. It checks refusals, the picked image,
 * four kinds of action, editing and deleting action rows, and the frequency and time pickers.
 * Last, it reads the scene and timing requests the fake gateway recorded. The action row positions
 * depend on the order the devices are picked, and the JSON assertions depend on that same order.
 */
package com.calvemex.smarthome.scene;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.AddSceneActivity;
import com.calvemex.smarthome.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a scene from the scene page: refusals, image, actions (switch, curtain, dimmer, thermostat), frequency and time, the scene and its timing on the gateway. */
public class SceneTest extends SceneJobs {
    @Test
    public void addScene_refusesMissingNameOrActions_createsSceneWithTiming() {
        // Both devices are added before the main screen is entered, so the action picker lists
        // them; the returned node ids are used to find their rows and to check the saved
        // addresses.
        int dimmer = gateway.addDevice("dimmer", false);
        int second = gateway.addDevice("thermostat", false);
        MainActivity main = enterMain();
        // The scene list is the page's first child.
        Fragment list = sceneChild(main);
        click(list.getView().findViewById(R.id.btn_add_device));
        AddSceneActivity add = nextForResult(main);

        // Saving is refused for a missing name before it is refused for missing actions, so the
        // name must be typed before the second refusal can show.
        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_scene_name), lastToast());
        type(add, R.id.et_name, "回家");
        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_scene_action), lastToast());

        click(add, R.id.layout_image);
        Activity image = nextForResult(add);
        GridView grid = image.findViewById(R.id.gv_image);
        // Item 2 is picked here, and the saved scene must carry sceneimg 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        click(image, R.id.tv_save);
        finishWithResult(image, add);

        click(((RecyclerView) add.findViewById(R.id.rlv_action)).getChildAt(0));
        Activity pick = nextForResult(add);
        // actionRow finds the row by the device's index in the SDK's action-device list, so the
        // picker must list devices in that same order.
        click(actionRow(pick, 2, 0x25));
        shadowOf(lastDialog()).clickOnItem(1);                      // switch on
        click(actionRow(pick, 6, 0x26));
        Activity level = nextForResult(pick);
        ((SeekBar) level.findViewById(R.id.sb_level)).setProgress(40);
        click(level, R.id.tv_save);
        finishWithResult(level, pick);
        click(actionRow(pick, dimmer, 0x26));
        Activity dimLevel = nextForResult(pick);
        ((SeekBar) dimLevel.findViewById(R.id.sb_level)).setProgress(60);
        click(dimLevel, R.id.tv_save);
        finishWithResult(dimLevel, pick);
        click(actionRow(pick, 7, 0x31));
        Activity thermostat = nextForResult(pick);
        ListView modes = thermostat.findViewById(R.id.lv_mode);
        modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);   // heat
        ((SeekBar) thermostat.findViewById(R.id.sb_setpoint)).setProgress(17);        // 22 degrees
        click(thermostat, R.id.tv_save);
        finishWithResult(thermostat, pick);
        click(pick, R.id.tv_save);
        finishWithResult(pick, add);
        RecyclerView rows = add.findViewById(R.id.rlv_action);
        // The dialog is captured first: a long click that opens nothing leaves lastDialog
        // unchanged, which assertSame checks.
        AlertDialog shown = lastDialog();
        rows.getChildAt(rows.getChildCount() - 1).performLongClick();   // the trailing add row offers no delete
        assertSame(shown, lastDialog());
        // longPress sends real touch events held for one second, so the row's own long-press
        // handling runs rather than performLongClick.
        longPress(rows.getChildAt(0));                                    // an action's long press offers its delete and opens no editor
        assertNotSame(shown, lastDialog());
        assertNull(shadowOf(add).getNextStartedActivity());
        // The negative button closes the delete prompt with nothing removed, so the four actions
        // stay at rows 0 to 3 with the add row after them.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        click(rows.getChildAt(rows.getChildCount() - 1));                  // the action list again, for a second thermostat
        Activity pickAgain = nextForResult(add);
        click(actionRow(pickAgain, second, 0x31));
        Activity secondThermostat = nextForResult(pickAgain);
        ListView secondModes = secondThermostat.findViewById(R.id.lv_mode);
        // Mode 2 differs from the first thermostat's mode 1, so the per-node mode check below can
        // tell the two apart.
        secondModes.performItemClick(secondModes.getAdapter().getView(2, null, secondModes), 2, 2);
        click(secondThermostat, R.id.tv_save);
        finishWithResult(secondThermostat, pickAgain);
        click(pickAgain, R.id.tv_save);
        finishWithResult(pickAgain, add);
        // Rows follow pick order (switch, curtain, dimmer, thermostat), so index 3 is the first
        // thermostat and the second one sits at 4.
        click(rows.getChildAt(3));                                         // the first thermostat's action alone, saved as it was
        Activity editOne = nextForResult(add);
        click(editOne, R.id.ll_scene);
        Activity samePick = nextForResult(editOne);
        click(samePick, R.id.tv_save);
        finishWithResult(samePick, editOne);
        click(editOne, R.id.tv_save);
        finishWithResult(editOne, add);

        click(add, R.id.layout_frequency);
        Activity days = nextForResult(add);
        RecyclerView rv = days.findViewById(R.id.rv_day);
        click(rv.getChildAt(1));
        click(rv.getChildAt(3));
        click(days, R.id.tv_save);
        finishWithResult(days, add);
        // The label lists the picked days, each followed by a space.
        assertEquals("周一 周三 ", text(add, R.id.tv_frequency));
        click(add, R.id.layout_time);
        Activity time = nextForResult(add);
        ((TimePicker) time.findViewById(R.id.tp_time)).setHour(7);
        ((TimePicker) time.findViewById(R.id.tp_time)).setMinute(30);
        click(time, R.id.tv_save);
        finishWithResult(time, add);
        assertEquals("07:30", text(add, R.id.tv_time));

        click(add, R.id.tv_save);
        // The activity finishes only after saving, so waiting on isFinishing waits for the
        // requests.
        waitUntil("scene saved", add::isFinishing);
        JSONObject scene = lastRequest(SCENE);
        assertEquals("回家", scene.optString("scenename"));
        assertEquals(2, scene.optInt("sceneimg"));
        JSONArray actions = scene.optJSONArray("actionlist");
        // These are substring checks on the whole list, so they do not depend on the actions'
        // order.
        assertTrue(actions.toString(), actions.toString().contains("\"value\":255"));   // switch on
        assertTrue(actions.toString(), actions.toString().contains("\"value\":40"));    // curtain 40 %
        assertTrue(actions.toString(), actions.toString().contains("\"value\":220"));   // 22.0 degrees heating
        // Index 2 is the dimmer because it was the third action picked.
        JSONObject dimmed = actions.optJSONObject(2).optJSONObject("devopt");         // dimmer 60 %
        // The node id sits in the high byte of addr; for node 9, addr is 9 << 8 = 2304.
        assertEquals(dimmer << 8, dimmed.optInt("addr"));
        assertEquals(60, dimmed.optInt("value"));
        assertEquals(17, dimmed.optInt("deviceType"));
        Set<Integer> modeNodes = new HashSet<>();                       // each thermostat keeps its own mode
        for (int i = 0; i < actions.length(); i++) {
            JSONObject devopt = actions.optJSONObject(i).optJSONObject("devopt");
            // The node is recovered as addr >> 8. A set is used, so two actions of one node would
            // count once, and the equality below needs exactly nodes 7 and second.
            if (devopt.optInt("cmd") >> 8 == 64) modeNodes.add(devopt.optInt("addr") >> 8);
        }
        assertEquals(new HashSet<>(Arrays.asList(7, second)), modeNodes);
        JSONObject timing = lastRequest(TIMING);
        // The timing is linked to the scene only through the shared sceneid.
        assertEquals(scene.optString("sceneid"), timing.optString("sceneid"));
        // Day rows 1 and 3 were clicked, so loop is 2 | 8 = 10.
        assertEquals(1 << 1 | 1 << 3, timing.optInt("loop"));
        // The hour goes in the high byte and the minute in the low byte: 7 << 8 | 30 = 1822.
        assertEquals(7 << 8 | 30, timing.optInt("alarmtime"));
    }
}
