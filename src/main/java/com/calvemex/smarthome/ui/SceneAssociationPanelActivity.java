/*
 * Lists the devices that EYOpenSDK returns for the default gateway id. On save it hands the
 * adapter's selected item back to the caller as the "association" extra with RESULT_OK.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.SceneAssociationPanelAdapter;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SceneAssociationPanelActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SceneAssociationPanelAdapter mAdapter;
    private List<DeviceInfo> listDevice;
    private Button tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scence_panel);
        configToolbar();
        recyclerView = (RecyclerView) findViewById(R.id.rlv_device);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                this, 1));
        listDevice = new ArrayList<DeviceInfo>();
        // The gateway id comes from getShareUtil(this). The returned list goes straight to the
        // adapter, so both refer to the same list instance.
        listDevice = EYOpenSDK.getInstance().getAllDevices(getShareUtil(this).getDefaultGatewayId(),6);
        mAdapter = new SceneAssociationPanelAdapter(this,listDevice);
        recyclerView.setAdapter(mAdapter);
        // Here the save button is looked up in the whole layout, not inside the toolbar as on the
        // action screens.
        tvSave = (Button) findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
    }

    /**
     * Always finishes with RESULT_OK and returns whatever getSelectedItem reports at that moment.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("association", mAdapter.getSelectedItem());
        setResult(RESULT_OK, intent);
        finish();
    }
}
