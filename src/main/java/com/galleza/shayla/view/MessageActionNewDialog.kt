/*
 * Shows a bottom-sheet dialog of actions for one chat message: copy for text, save for images, and
 * delete and cancel for every type. The init block sets the layout and then calls initView once.
 * initView picks which buttons are visible and which background each gets from the message type
 * and its isIllegal flag, then sets the click handlers. Each handler drops rapid repeat clicks
 * through ClickGuard, launches its work on the main dispatcher, and passes the job with the
 * clicked view to ViewJobBinder.bindJob. The nested Builder holds the activity, user id and
 * message and builds the dialog.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.strategy.MessageStrategy
import com.quavatro.ingkee.common.widget.dialog.IkSafeShowBottomSheetDialog

import app.device.MediaUtils
import app.media.ImageFileChecker
import app.media.ViewJobBinder
import app.toast.ToastUtil
import app.util.ResourceUtil
import app.base.android.ui.click.guard.ClickGuard
import app.log.Logger

import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class MessageActionNewDialog(var activity: FragmentActivity, userId: Int, val message: MessageBean) : IkSafeShowBottomSheetDialog(activity) {

    /**
     * The layout must be set before initView, because every findViewById there is force-unwrapped
     * and would throw if the views were not yet in the content.
     */
    init {
        setContentView(R.layout.dialog_message_action_new)
        initView()
    }

    /**
     * Visibility and backgrounds depend on the message type. Text keeps copy, images keep save,
     * and other types keep only delete. An illegal message also loses its copy or save button.
     */
    fun initView() {
        //设置按钮背景,1.显示顺序2.删除按钮背景

        //根据消息类型，改变某些操作按钮的显示和隐藏
        if(message.type == MessageType.TEXT.value){
            // Text messages never offer saving a picture.
            findViewById<TextView>(R.id.txt_save_pic)!!.visibility = View.GONE

            // With copy hidden, delete takes the bottom background rather than the center one it
            // gets when copy is shown.
            if (message.isIllegal) {
                findViewById<TextView>(R.id.txt_copy)!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_delete)!!.setBackgroundResource(R.drawable.bg_message_action_bottom_btn)

            }else {
                // Copy sits at the bottom and delete moves to the center, matching the order noted
                // in the comment above.
                findViewById<TextView>(R.id.txt_copy)!!.setBackgroundResource(R.drawable.bg_message_action_bottom_btn)
                findViewById<TextView>(R.id.txt_delete)!!.setBackgroundResource(R.drawable.bg_message_action_center_btn)

                findViewById<TextView>(R.id.txt_copy)!!.let {
                    ViewJobBinder.prepareView(it)
                    it.setOnClickListener {  v ->

                        if (ClickGuard.isFastClick(v)) {
                            return@setOnClickListener
                        }

                        val job = GlobalScope.launch(Dispatchers.Main) {
                            // Copies the text_content.content of the parsed message, not the raw
                            // message body, and then closes the dialog.
                            app.device.MediaUtils.copyText(context, message.getParsedContent().text_content.content)
                            dismiss()
                        }
                        ViewJobBinder.bindJob(job, v)
                    }
                }
            }

        } else if(message.type == MessageType.IMAGE.value){
            findViewById<TextView>(R.id.txt_copy)!!.visibility = View.GONE

            if (message.isIllegal) {
                findViewById<TextView>(R.id.txt_save_pic)!!.visibility = View.GONE
                findViewById<TextView>(R.id.txt_delete)!!.setBackgroundResource(R.drawable.bg_message_action_bottom_btn)
            }else {
                findViewById<TextView>(R.id.txt_save_pic)!!.setBackgroundResource(R.drawable.bg_message_action_bottom_btn)
                findViewById<TextView>(R.id.txt_delete)!!.setBackgroundResource(R.drawable.bg_message_action_center_btn)
                findViewById<TextView>(R.id.txt_save_pic)!!.let {
                    ViewJobBinder.prepareView(it)
                    it.setOnClickListener {  v ->

                        if (ClickGuard.isFastClick(v)) {
                            return@setOnClickListener
                        }

                        val job = GlobalScope.launch(Dispatchers.Main) {
                            // The file name comes only from msgId, so saving the same message
                            // twice uses one file, for example image_42.png for msgId 42.
                            val dynamicSaveDir = ImageFileChecker.getImageFile(
                                activity,
                                "image_${message.msgId}.png",
                                false
                            )
                            Logger.d("MessageActionDialog.saveImageLocal():${dynamicSaveDir.absolutePath}")
                            // A non-empty file left by an earlier save is reused. It is rescanned
                            // and success is shown without loading the image again.
                            if (dynamicSaveDir.exists() && dynamicSaveDir.length() > 0) {
                                dismiss()
                                val path = dynamicSaveDir.absolutePath
                                app.device.MediaUtils.scanFile(context, path)
                                ToastUtil.show(ResourceUtil.getString(R.string.msg_save_success))
                            } else {
                                val url = message.getParsedContent().image_content.url
                                // The bitmap is loaded from the image_content url, and the result
                                // arrives in the callback. A null or recycled bitmap is reported
                                // as a save error.
                                app.device.MediaUtils.loadBitmap(context, url) {
                                    if (it == null || it.isRecycled) {
                                        ToastUtil.show(ResourceUtil.getString(R.string.msg_save_error))
                                    } else {
                                        try {
                                            // use closes the stream even when compress throws, so
                                            // the catch below can delete the file.
                                            FileOutputStream(dynamicSaveDir).use { out ->
                                                it.compress(
                                                    Bitmap.CompressFormat.PNG,
                                                    100,
                                                    out
                                                )
                                            }
                                            // The file is checked again after writing, because a
                                            // zero-length file counts as a failure.
                                            if (dynamicSaveDir.exists()
                                                && dynamicSaveDir.length() > 0
                                            ) {
                                                val path = dynamicSaveDir.absolutePath
                                                app.device.MediaUtils.scanFile(context, path)
                                                ToastUtil.show(ResourceUtil.getString(R.string.msg_save_success))
                                            } else {
                                                ToastUtil.show(ResourceUtil.getString(R.string.msg_save_error))
                                            }
                                        } catch (e: Exception) {
                                            // A failed write deletes the file, so the
                                            // exists-and-non-empty check above cannot later take a
                                            // partial file for a finished save.
                                            dynamicSaveDir.delete()
                                            Logger.d("MessageActionDialog.saveImageLocal() failed:${e.message}")
                                            ToastUtil.show(ResourceUtil.getString(R.string.msg_save_error))
                                        }
                                    }
                                }
                                // The dialog closes right after the load starts, without waiting
                                // for the callback. The result is shown only by toast.
                                dismiss()
                            }
                        }
                        ViewJobBinder.bindJob(job, v)
                    }
                }
            }

        } else {
            // Other types hide copy, save and the divider, leaving delete as the bottom button.
            findViewById<TextView>(R.id.txt_save_pic)!!.visibility = View.GONE
            findViewById<TextView>(R.id.txt_copy)!!.visibility = View.GONE
            findViewById<View>(R.id.line)!!.visibility = View.GONE
            findViewById<TextView>(R.id.txt_delete)!!.setBackgroundResource(R.drawable.bg_message_action_bottom_btn)
        }

        //删除当前消息
        findViewById<TextView>(R.id.txt_delete)!!.let {
            ViewJobBinder.prepareView(it)
            it.setOnClickListener {  v ->

                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }

                // The dialog closes first, then the message is deleted through the strategy for
                // message.userId. If getStrategy returns null, nothing is deleted.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                    MessageStrategy.getStrategy(message.userId)?.deleteMessage(
                        message)
                }
                ViewJobBinder.bindJob(job, v)
            }
        }

        //取消
        findViewById<TextView>(R.id.txt_cancel)!!.let {
            ViewJobBinder.prepareView(it)
            it.setOnClickListener {  v ->

                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }

                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Cancel only closes the dialog, behind the same fast-click guard and job
                    // binding as the other buttons.
                    dismiss()
                }
                ViewJobBinder.bindJob(job, v)
            }
        }
    }

    class Builder(private val activity: BaseActivity) {
        /**
         * Stays 0 unless the three-argument constructor is used.
         */
        private var userId: Int = 0
        /**
         * Only the secondary constructor sets message, so build() requires that constructor.
         * Otherwise reading the lateinit property throws.
         */
        private lateinit var message: MessageBean

        constructor(activity: BaseActivity, userId: Int, message: MessageBean):this(activity) {
            this.message = message
            this.userId = userId
        }

        fun build(): MessageActionNewDialog {
            return MessageActionNewDialog(activity, userId, message)
        }
    }

}
