/*
 * Lists the IDC entries reported by RtSDKLive, with the current one marked. Tapping a row moves
 * the single selection mark to that row. Save applies the choice through roomIDCSetCurrent when
 * the network is available. Each list item keeps the IDC id as its tag, and that tag links a
 * tapped row back to the SDK.
 */
package com.cylatra.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gensee.routine.IDCInfo;
import com.cylatra.adapter.AdapterNetworkSelect;
import com.cylatra.base.RtSDKLive;
import com.cylatra.entity.ServiceProvider;
import com.cylatra.utils.GenseeUtils;
import com.jaldavex.R;

import java.util.ArrayList;

public class NetworkSelectActivity extends BaseActivity implements
        View.OnClickListener {
    public AdapterNetworkSelect adbNetworkSelect;
    public ArrayList<ServiceProvider> myListItems;
    public IDCInfo[] idcinfo;
    /**
     * Stays null until a row is tapped, so saving without a tap leaves the current IDC unchanged.
     */
    public String currentSelected = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.network_select);

        findViewById(R.id.btnback).setOnClickListener(this);
        findViewById(R.id.btnright).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.provider_listview);

        myListItems = new ArrayList<ServiceProvider>();
        idcinfo = RtSDKLive.getInstance().roomIDCGetList();
        String currentIDC = RtSDKLive.getInstance().roomIDCGetCurrent();
        for (int i = 0; i < idcinfo.length; i++) {
            ServiceProvider network = new ServiceProvider();
            network.setName(idcinfo[i].getName());
            // The entry whose id equals the SDK's current IDC starts out selected.
            network.setSelected(idcinfo[i].getId().equals(currentIDC));
            network.setTag(idcinfo[i].getId());
            myListItems.add(network);
        }

        adbNetworkSelect = new AdapterNetworkSelect(this, 0, myListItems);
        list.setAdapter(adbNetworkSelect);
        adbNetworkSelect.notifyDataSetChanged();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The id is read from the tag on the row's provider_name view, so the adapter has
                // to put each item's id there.
                TextView provider_name = (TextView) view
                        .findViewById(R.id.provider_name);
                currentSelected = provider_name.getTag().toString();
                // Every item is compared with the tapped id, so exactly one item is marked when
                // the tags are unique.
                for (int i = 0; i < myListItems.size(); i++) {
                    if (myListItems.get(i).getTag().equals(currentSelected))
                        myListItems.get(i).setSelected(true);
                    else
                        myListItems.get(i).setSelected(false);
                }

                adbNetworkSelect.notifyDataSetChanged();
            }

        });
    }

    private void goBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnright) {
            // 保存选择网络
            if(!GenseeUtils.isNetEnableTips(this)){
                return;
            }
            if (null !=  currentSelected) {
                RtSDKLive.getInstance().roomIDCSetCurrent(currentSelected);
            }
            goBack();
        } else if (id == R.id.btnback) {
            goBack();
        }
    }

}
