/*
 * Shows a bottom sheet of actions for one chat message and picks which actions appear from the
 * message type and its illegal flag. onContentReady inflates the layout and looks up the copy,
 * save, divider and delete views. It then wires each visible action to a click handler that drops
 * fast repeat clicks and runs its work in a main-thread coroutine bound to the clicked view. Text
 * can be copied, images saved to the gallery, and any message deleted through the strategy found
 * by the message's userId.
 */
package com.galleza.shayla.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galleza.shayla.R
import com.galleza.shayla.base.BaseActivity
import com.galleza.shayla.bean.MessageBean
import com.galleza.shayla.bean.MessageType
import com.galleza.shayla.strategy.MessageStrategy
import app.log.Logger
import app.device.MediaUtils
import app.base.android.ui.click.guard.ClickGuard
import app.toast.ToastUtil
import app.media.ImageFileChecker
import app.media.bind
import lib.ext.ui.common.show
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *
 * Description: bottom actions of a private chat message
 * 私聊消息底部动作
 *
 */

@SuppressLint("ValidFragment")
class MessageActionDialog(activity: FragmentActivity, userId: Int, val message: MessageBean) : BottomSheetDialog(activity) {

    /**
     * These four view fields are assigned only in onContentReady, so reading them earlier throws.
     */
    lateinit var copy: TextView
    lateinit var save: TextView
    lateinit var line: View
    lateinit var delete: TextView

    override fun onContentReady(content: FrameLayout) {
        //初始化VIEW
        View.inflate(hostActivity, R.layout.dialog_message_action, content)

        copy = content.findViewById(R.id.action_item_copy)
        save = content.findViewById(R.id.action_item_save)
        line = content.findViewById(R.id.action_vertical_line)
        delete = content.findViewById(R.id.action_item_delete)

        // The message's raw type is compared against each MessageType's value; any type not
        // matched falls to the delete-only branch.
        when (message.type) {
            MessageType.TEXT.value -> {
                //【1】文本：复制，删除
                save.visibility = View.GONE
                // An illegal text message loses the copy action, leaving only delete.
                if (message.isIllegal) {
                    copy.visibility = View.GONE
                } else {
                    //复制文本
                    copy.show()
                    copy.setOnClickListener { view ->
                        // ignore repeated fast clicks
                        if (ClickGuard.isFastClick(view)) return@setOnClickListener
                        GlobalScope.launch(Dispatchers.Main) {
                            // The copied text comes from the parsed content, not the raw message,
                            // and the sheet closes after copying.
                            MediaUtils.copyText(context, message.getParsedContent().text_content.content)
                            dismiss()
                        }.bind(view)
                    }
                }
            }
            MessageType.IMAGE.value -> {
                //【2】图片：保存至相册，删除
                copy.visibility = View.GONE
                // An illegal image loses the save action in the same way that illegal text loses
                // copy.
                if (message.isIllegal) {
                    save.visibility = View.GONE
                } else {
                    save.show()
                    //保存至相册
                    save.setOnClickListener { view ->
                        // ignore repeated fast clicks
                        if (ClickGuard.isFastClick(view)) return@setOnClickListener
                        GlobalScope.launch(Dispatchers.Main) {
                            // The file name comes from the message id, so message 42 always maps
                            // to "image_42.png" and saving it again reuses the same file.
                            val localFile = ImageFileChecker.createImageFile(hostActivity, "image_${message.msgId}.png", false)
                            Logger.debug("MessageActionDialog.saveImageLocal():${localFile.absolutePath}")
                            // A non-empty file counts as already saved, so it is rescanned for the
                            // gallery without downloading again.
                            if (localFile.exists() && localFile.length() > 0) {
                                //文件已经存在
                                dismiss()
                                MediaUtils.scanFile(context, localFile.absolutePath)
                                ToastUtil.show("保存图片成功")
                            } else {
                                //文件不存在, 下载后保存到指定文件
                                val url = message.getParsedContent().image_content.url
                                // The callback receives the downloaded bitmap; a null or recycled
                                // bitmap ends with the failure toast.
                                MediaUtils.downloadImage(context, url) { bitmap ->
                                    if (bitmap != null && !bitmap.isRecycled) {
                                        try {
                                            // The PNG is written at quality 100, and use closes
                                            // the stream even if compress throws.
                                            FileOutputStream(localFile).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                                            // Success is judged by the file having bytes after the
                                            // write, not by the value that compress returns.
                                            if (localFile.exists() && localFile.length() > 0) {
                                                MediaUtils.scanFile(context, localFile.absolutePath)
                                                ToastUtil.show("保存图片成功")
                                            } else {
                                                ToastUtil.show("保存图片失败")
                                            }
                                        } catch (e: Exception) {
                                            // Deleting a partial file stops the next attempt from
                                            // treating it as already saved by the check above.
                                            localFile.delete()
                                            ToastUtil.show("保存图片失败")
                                        }
                                    } else {
                                        ToastUtil.show("保存图片失败")
                                    }
                                }
                                // The sheet closes once downloadImage returns, and the result
                                // toast is shown from the callback.
                                dismiss()
                            }
                        }.bind(view)
                    }
                }
            }
            else -> {
                //【3】其他消息：仅删除
                save.visibility = View.GONE
                copy.visibility = View.GONE
                // The divider is hidden too, because only the delete action is left.
                line.visibility = View.GONE
            }
        }

        // Delete is shown for every message type, including illegal ones.
        delete.show()
        //删除
        delete.setOnClickListener { view ->
            // ignore repeated fast clicks
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                // The sheet closes before deletion; if no strategy exists for the userId, nothing
                // is deleted and no message is shown.
                MessageStrategy.get(message.userId)?.deleteMessage(message)
            }.bind(view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The message must be set before build is called, because it is lateinit and build reads it.
     */
    class Builder {

        val activity: BaseActivity
        lateinit var message: MessageBean
        var userId: Int = 0

        constructor(activity: BaseActivity) {
            this.activity = activity
        }

        /**
         * userId defaults to 0 when the one-argument constructor is used.
         */
        constructor(activity: BaseActivity, userId: Int, message: MessageBean) : this(activity) {
            this.message = message
            this.userId = userId
        }

        fun build(): MessageActionDialog {
            return MessageActionDialog(activity, userId, message)
        }
    }
}
