/*
 * Lets the user pick a video quality from a list limited by the stored best quality, and saves the
 * pick only through the right-hand button. onCreate reads both values from SharePreferences and
 * wraps each offered VideoResolution in a ServiceProvider whose tag holds its numeric key. It then
 * hands that list to AdapterNetworkSelect. Item clicks change currentSelected and the selected
 * flags in place, and every exit goes through goBack, which only finishes the activity.
 */
package com.cylatra.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.cylatra.adapter.AdapterNetworkSelect
import com.cylatra.app.SharePreferences
import com.cylatra.entity.ServiceProvider
import com.cylatra.pojo.VideoResolution
import com.jaldavex.R

class VideoResolutionKt : BaseActivity() {
    private var myListItems: java.util.ArrayList<ServiceProvider> =
        java.util.ArrayList<ServiceProvider>()
    private var adbNetworkSelect: AdapterNetworkSelect? = null
    /**
     * Kept as a string so it can be compared directly with each item's tag; onCreate replaces this
     * default with the saved value.
     */
    private var currentSelected: String = "20"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_resolution_select)

        findViewById<View>(R.id.btnback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                goBack()
            }
        })

        findViewById<View>(R.id.btnright).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // This is the only place the choice is stored, so leaving by Back or the back
                // button discards it.
                SharePreferences.getIns().videoSelectQuality = currentSelected.toInt()
                goBack()
            }
        })

        val listView: ListView = findViewById(R.id.resolution_listview)
        val bestQuality = SharePreferences.getIns().videoBestQuality
        currentSelected = SharePreferences.getIns().videoSelectQuality.toString()

        // The lowest resolution is always offered; higher ones only up to the best supported quality
        var vr: VideoResolution = VideoResolution.RESOLUTION_20
        var sp = ServiceProvider()
        sp.name = vr.value
        sp.tag = vr.key.toString()
        sp.selected = (currentSelected == sp.tag)
        myListItems.add(sp)

        // With bestQuality 50, 640*480 is added but 1280*720 is not, because 50 < 60; keys 10, 30,
        // 50 and 70 are never offered here.
        if (bestQuality >= VideoResolution.RESOLUTION_40.key) {
            vr = VideoResolution.RESOLUTION_40
            sp = ServiceProvider()
            sp.name = vr.value
            sp.tag = vr.key.toString()
            sp.selected = (currentSelected == sp.tag)
            myListItems.add(sp)

        }

        if (bestQuality >= VideoResolution.RESOLUTION_60.key) {
            vr = VideoResolution.RESOLUTION_60
            sp = ServiceProvider()
            sp.name = vr.value
            sp.tag = vr.key.toString()
            sp.selected = (currentSelected == sp.tag)
            myListItems.add(sp)
        }


        adbNetworkSelect = AdapterNetworkSelect(this, 0, myListItems)
        listView.setAdapter(adbNetworkSelect)
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                val tv = view.findViewById<TextView>(R.id.provider_name)
                // Takes the key from the clicked row's provider_name tag instead of from
                // myListItems at that position; a null tag throws.
                currentSelected = tv.tag!!.toString()
                for (provider in myListItems) {
                    // Resets every other flag, so at most one row stays marked after the redraw.
                    provider.selected = (provider.tag == currentSelected)
                }

                adbNetworkSelect?.notifyDataSetChanged()
            }
        })
    }

    fun goBack() {
        finish()
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
