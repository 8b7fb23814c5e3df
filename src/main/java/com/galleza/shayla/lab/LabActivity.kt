/*
 * Shows a lab settings screen with three switches, each set from its stored value and saving every
 * change through its listener. The DoraemonKit switch also starts and drives the DoraemonKit
 * component, while the A/B test and beauty switches only store their flag.
 */
package com.galleza.shayla.lab

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import app.toast.ToastUtil
import app.beauty.isBeautyEnabled
import app.beauty.setBeautyEnabled
import app.doraemon.DoraemonComponent
import app.doraemon.DoraemonSettings
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import kotlinx.android.synthetic.main.activity_lab.*

class LabActivity : BaseActivity() {
    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, LabActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lab)
        titleBar.setLeftClick {
            finish()
        }
        val dokitSwitch: Switch = findViewById(R.id.dokit)
        // Keep the stored setting off while the DoraemonKit component is not running
        if (!DoraemonComponent.isEnabled()) {
            DoraemonSettings.setDokitEnabled(false)
        }
        // Read after the reset above, so the switch shows off whenever the component is not
        // running.
        dokitSwitch.isChecked = DoraemonSettings.isDokitEnabled()
        dokitSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked && !DoraemonComponent.isEnabled()) {
                    DoraemonComponent.initDoraemon()
                }
                if (DoraemonComponent.isEnabled()) {
                    // The choice is stored before forceState runs, so it stays saved even if
                    // forceState returns false and the toast appears.
                    DoraemonSettings.setDokitEnabled(isChecked)
                    if (!DoraemonComponent.forceState(isChecked)) {
                        ToastUtil.show("初始化DoraemonKit工具失败")
                    }
                } else {
                    // Reached when the component still isn't running after any start attempt; the
                    // stored setting is left unchanged.
                    ToastUtil.show("初始化DoraemonKit工具失败")
                }
            }

        })
        abtest_dokit.isChecked = DoraemonSettings.isAbTestEnabled()
        abtest_dokit.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // Only the stored flag changes here; the component is not touched.
                DoraemonSettings.setAbTestEnabled(isChecked)
            }

        })

        val beautySwitch: Switch = findViewById(R.id.beauty_switch)
        beautySwitch.isChecked = isBeautyEnabled()
        beautySwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                setBeautyEnabled(isChecked)
            }

        })
    }
}
