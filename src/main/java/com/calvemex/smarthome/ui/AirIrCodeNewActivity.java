/*
 * Shows a selectable list of air-conditioner brand names and, when one is tapped, opens
 * TestActivity with that brand's list of infrared code numbers and the device passed in by the
 * caller. onCreate builds the display names in titles, reads the device extra, then wires the list
 * view and its click listener. Row i of titles is paired with row i of IrCode, so both arrays must
 * keep the same order. When the test screen returns RESULT_OK, this screen passes RESULT_OK on to
 * its own caller and closes, so a successful test closes both screens in one step.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.HotAdapter;

/**
 * 空调品牌列表，选择品牌后进入红外码测试
 */

public class AirIrCodeNewActivity extends BaseActivity {

    /**
     * Intent extra key used twice: to read the device this screen receives, and to forward the
     * same device to TestActivity.
     */
    public static final String DEVICE = "device";

    /**
     * Display names fed to HotAdapter; an entry's position in this array is the row index used to
     * pick the code list from IrCode on click.
     */
    private String[] titles;
    private ListView hotListView;
    private HotAdapter hotAdapter;
    private String name;

    /**
     * Not changed here; the value read from the incoming intent is forwarded as is, including null
     * if the caller supplied no device extra.
     */
    private DeviceInfo device;

    //红外线参数，与titles按下标一一对应
    int[][] IrCode = new int[][]{
            {23, 75, 76, 77, 156, 172, 197, 198, 207, 208, 209, 210, 256, 257},//海尔
            {9, 10, 68, 80, 382, 427},//海信
            {15, 18, 69, 154, 155, 195, 295, 292, 376, 429},//格力
            {40, 46, 48, 54, 55, 56, 78, 79, 113},//美的
            {49, 73, 74, 84, 149, 171, 300, 301, 425, 438},//三星
            {1, 2, 6, 11, 26, 29, 30, 31, 32, 33, 50, 162, 163, 211, 261, 264, 265, 266, 267, 268, 269, 270, 289, 290, 313, 321, 324, 325, 366, 367},//大金
            {39, 50, 51, 52, 53, 120, 227, 255, 258, 259, 260, 262, 263, 291, 298, 299, 375, 436, 472},//日立
            {42, 57, 58, 186},//志高
            {21, 189, 190, 398, 399, 407},//奥克斯
            {17, 81, 82, 91, 294, 464},//LG
            {24, 380, 434},//TCL
            {20, 36, 38, 42, 113, 114, 115, 116, 117, 118, 119, 131, 132, 133, 164, 165, 184, 243, 250, 251, 252, 253, 254, 278, 306, 316, 317, 319, 322},//三菱重工
            {19, 150, 151},//春兰
            {4, 70, 83, 86, 277, 381},//格兰仕
            {5, 121, 122, 123, 124, 125, 126, 127, 134, 135, 136, 148, 178, 179, 180},//长虹
            {7, 8, 66, 90, 143, 144, 145, 157, 192, 193, 212, 213, 214, 215, 216, 217, 318, 426},//夏普
            {12, 13, 14, 143, 411},//科龙
            {42, 70},//康佳
            {47, 61, 62, 63, 64, 65, 92, 95, 183, 185, 191, 241, 242, 293, 323, 365, 368, 378, 379, 437, 461, 462},//松下
            {28},//熊猫
            {16, 25, 27, 34, 158, 159, 160, 161, 199, 200, 201, 202, 203, 204, 205, 206, 227},//富士通
            {45, 59, 60, 127, 128, 129, 130, 134, 135, 136, 137, 138, 139, 140, 141, 142, 146, 147, 148, 152, 166, 167, 168, 169, 170, 187, 218},//三洋
            {46},//西门子
            {56, 71, 175, 177, 181, 182, 186, 219, 220, 221, 222, 223, 224, 225, 226},//东芝
            {88, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 396, 397, 431},//开利
            {25, 27, 34, 57},//通用
            {43},//康力
            {3, 69, 173, 174},//特灵
            {41},//菲雅乐
            {15, 18, 55, 89, 296},//约克
            {17, 46, 87},//开尔文
            {44},//科林西科
            {22, 85},//新科
            {67},//Apton
            {94},//阿克拉
            {42, 57, 58},//艾尔柯
            {276, 432},
            {413, 414},
            {37, 70, 113},
            {18, 428},
            {70},
            {13, 46, 91},
            {432, 433, 465, 466, 467},
            {55, 295, 297},
            {276},
            {273, 274, 275},
            {20, 37, 113},
            {4},
            {37, 56, 70, 193},
            {113},
            {15, 18, 69},
            {196, 470},
            {48},
            {40, 42, 46, 54, 55, 57, 58},
            {42, 113, 194, 232, 233, 244, 245, 246, 247, 248, 249, 278, 279, 280, 281, 282, 283, 284, 285, 286, 287, 302, 303, 304, 305, 307, 314, 320},
            {4, 35, 37, 57, 70, 93, 153, 176, 228, 229, 230, 231, 233, 234, 235, 236, 237, 238, 239, 240, 287, 315, 326, 392},
            {16},
            {394},
            {422},
            {42},
            {70},
            {70},
            {423},
            {88},
            {13, 211, 271, 272},
            {395},
            {150},
            {70},
            {463},
            {174},

            {430},
            {13},
            {424},

            {184},

            {37, 113},

            {46},

            {35, 78},
            {468, 469},
            {4},

            {288},

            {42},
            {432},

            {81},

            {34, 153},

            {46, 55},

            {421},
            {70},

            {46, 88},

            {186},

            {15, 18, 69},

            {113},

            {211, 369, 402},

            {127, 128, 129, 130, 135, 136, 137, 138, 139, 140, 141, 142, 146, 147, 148, 152, 166, 167, 168, 169, 170},

            {186},

            {41},

            {88},

            {57},

            {55},

            {40, 46, 48, 54, 471},

            {188},

            {40, 46, 48},

            {42},

            {42},

            {186},

            {4, 46, 377}
    };

    /**
     * The order matters: the layout must be set before initView looks up the list view, titles
     * must exist before initView hands it to HotAdapter, and initView must run before initData
     * because initData attaches the click listener to hotListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_air_ir_code_new);

        Resources res = getResources();
        // The order of entries here is the only link to IrCode, so inserting, removing or moving a
        // name without doing the same to the matching IrCode row makes taps send another brand's
        // codes. Entries read through getString can differ by locale, while the quoted literals
        // show the same text in every language. If this array ever holds more names than IrCode
        // has rows, tapping one of the extra names throws ArrayIndexOutOfBoundsException in the
        // click listener.
        titles = new String[]{
                res.getString(R.string.Haier),
                res.getString(R.string.Hisense),
                res.getString(R.string.Gree),
                res.getString(R.string.Midea),
                res.getString(R.string.Samsung),
                res.getString(R.string.Daikin),
                res.getString(R.string.Hitachi),
                res.getString(R.string.Chigo),
                res.getString(R.string.AUX),
                "LG",
                "TCL",
                res.getString(R.string.Mitsubishi_heavy_industries),
                res.getString(R.string.Chunlan),
                res.getString(R.string.Galanz),
                res.getString(R.string.ChangHong),
                res.getString(R.string.Sharp),
                res.getString(R.string.Kolon),
                res.getString(R.string.Konka),
                res.getString(R.string.Panasonic),
                res.getString(R.string.Panda),
                res.getString(R.string.Fujitsu),
                res.getString(R.string.Sanyo),
                res.getString(R.string.Siemens),
                res.getString(R.string.Toshiba),
                res.getString(R.string.Carrier),
                res.getString(R.string.General),
                res.getString(R.string.KangLi),
                res.getString(R.string.Trane),
                res.getString(R.string.Flyco),
                res.getString(R.string.York),
                res.getString(R.string.Kelvinator),
                res.getString(R.string.Kolinxinke),
                res.getString(R.string.Shinco),
                res.getString(R.string.Apton),
                res.getString(R.string.Acura),
                res.getString(R.string.Aircom),
                res.getString(R.string.Airwell),
                res.getString(R.string.Aucma),
                res.getString(R.string.Conrowa),
                res.getString(R.string.Emicon),
                res.getString(R.string.Deawoo),
                res.getString(R.string.Delong),
                res.getString(R.string.Electra),
                res.getString(R.string.Electrolux),
                res.getString(R.string.Fedders),
                res.getString(R.string.Frigidaire),
                res.getString(R.string.Everbright),
                res.getString(R.string.Gu_qiao),
                res.getString(R.string.HuaLing),
                res.getString(R.string.HSBC),
                res.getString(R.string.Lennox),
                res.getString(R.string.Mcquay),
                res.getString(R.string.GMCC),
                res.getString(R.string.Miller),
                res.getString(R.string.Mitsubishi),
                res.getString(R.string.Mitsubishi_electric),
                res.getString(R.string.Fujitsu_general),
                res.getString(R.string.Rasonic),
                res.getString(R.string.Sampo),
                res.getString(R.string.Schneider),
                res.getString(R.string.Tower),
                res.getString(R.string.Bi_ling),
                res.getString(R.string.TECO),
                res.getString(R.string.Xi_dian),
                res.getString(R.string.Whirlpool),
                res.getString(R.string.Siukongda),
                res.getString(R.string.Serene),
                res.getString(R.string.Yu_tu),
                "Acson",
                "Aikira",
                "Americool",
                "Ariagel",
                "Azure",
                "Beaver",
                "Chuanhua",
                "Classic",
                "Comfortstar",
                "Consul",
                "Coolrech",
                "Corona",
                "Ecoair",
                "Elco",
                "Elsonic",
                "Emailair",
                "Gorenje",
                "Heran",
                "Inycin",
                "Komeco",
                "Lloyd",
                "MIRAGE",
                "Mits",
                "National",
                "NEC",
                "NEO",
                "Philco",
                "Springer",
                "Super General",
                "Surrey",
                "Tadiran",
                "Tonal",
                "Tornado",
                "TOYO",
                "TOYO COOL",
                "Videocon",
                "Voltas"
        };
        // getSerializableExtra gives back null when the caller set no extra under DEVICE; the cast
        // then yields null and that null is what TestActivity receives.
        device = (DeviceInfo) getIntent().getSerializableExtra(DEVICE);
        configToolbar();
        initView();
        initData();
    }

    /**
     * Only the TestActivity launch in initData starts a request from this screen, so the request
     * code is not checked. On any other result, such as a back press, the user stays on the brand
     * list and can pick another brand.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Passing RESULT_OK upward lets the screen that opened this one also see success and
            // react, instead of seeing a plain cancel.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initView() {
        hotListView = (ListView) findViewById(R.id.listView);
        // The adapter gets the titles array built in onCreate, so titles must be non-null before
        // this runs.
        hotAdapter = new HotAdapter(this, titles);
        hotListView.setAdapter(hotAdapter);
    }

    /**
     * Despite its name, this loads no data; it only connects list taps to the TestActivity launch.
     */
    private void initData() {
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =  new Intent(AirIrCodeNewActivity.this, TestActivity.class);
                // The list position indexes IrCode directly. For example, tapping the third row
                // sends IrCode[2], the third int array, under the key "model" as an int[] extra.
                intent.putExtra("model", IrCode[position]);
                intent.putExtra(DEVICE,device);
                // Request code 0 is what onActivityResult receives back; a RESULT_OK reply closes
                // this screen as well.
                startActivityForResult(intent, 0);
            }
        });
    }
}
