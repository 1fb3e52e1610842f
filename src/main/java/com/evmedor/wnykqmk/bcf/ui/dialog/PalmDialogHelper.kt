/*
 * Builds the app's dialogs: two are custom dialogs from createDialog with a transparent window and
 * their own buttons, and two are plain AlertDialogs. Every show method shows the dialog before
 * returning it, so callers can keep it and dismiss it later. The custom dialogs dismiss before
 * they run a callback, and the reaction dialog ties a feed ad's lifetime to its own.
 */
package com.evmedor.wnykqmk.bcf.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.belrarex.wxmap.utlis.TTMediationFeedAdManager
import com.evmedor.wnykqmk.bcf.databinding.DialogPrivacyBinding
import com.evmedor.wnykqmk.bcf.databinding.DialogReactionChoiceBinding
import com.selvoto.base.ad.showFeed

/**
 * 应用内弹窗。
 */
object PalmDialogHelper {

    /**
     * Not cancelable, so only the two buttons close it; each dismisses before calling back.
     */
    fun showPersonalInfoGuide(activity: FragmentActivity, onAgree: () -> Unit, onReject: () -> Unit): Dialog {
        val binding = DialogPrivacyBinding.inflate(activity.layoutInflater)
        val dialog = createDialog(activity, binding.root)
        dialog.setCancelable(false)
        binding.agreeButton.setOnClickListener {
            dialog.dismiss()
            onAgree()
        }
        binding.cancelButton.setOnClickListener {
            dialog.dismiss()
            onReject()
        }
        dialog.show()
        return dialog
    }

    /**
     * The positive button has no listener and AlertDialog closes itself on the tap, so this dialog
     * only informs.
     */
    fun showMessageDialog(context: Context, title: String, message: String, confirmText: String): Dialog {
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(confirmText, null)
            .show()
    }

    fun showChoiceDialog(
        context: Context,
        title: String,
        secondaryText: String,
        primaryText: String,
        onPrimary: () -> Unit,
    ): Dialog {
        // Only the primary button calls back; the secondary button and a back press just close the
        // dialog.
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setNegativeButton(secondaryText, null)
            .setPositiveButton(primaryText) { _, _ -> onPrimary() }
            .show()
    }

    /**
     * The close view only dismisses; yes and no dismiss before calling back. A feed ad fills
     * dialogFeedAd and is released when the dialog is dismissed.
     */
    fun showReactionDialog(
        activity: FragmentActivity,
        title: String,
        message: String,
        onYes: () -> Unit,
        onNo: () -> Unit,
    ): Dialog {
        // Title and message are filled before the dialog is built; the layout supplies the close
        // view, the yes and no buttons and the ad slot.
        val binding = DialogReactionChoiceBinding.inflate(activity.layoutInflater)
        binding.titleView.text = title
        binding.messageView.text = message
        val dialog = createDialog(activity, binding.root)
        // Set before show, so every way of closing (close view, either button or a back press)
        // releases the ad view.
        dialog.setOnDismissListener { TTMediationFeedAdManager.release(binding.dialogFeedAd) }
        binding.closeView.setOnClickListener { dialog.dismiss() }
        binding.positiveButton.setOnClickListener {
            dialog.dismiss()
            onYes()
        }
        binding.negativeButton.setOnClickListener {
            dialog.dismiss()
            onNo()
        }
        dialog.show()
        // The ad loads after show, into a view that is already in the dialog window.
        activity.showFeed(binding.dialogFeedAd)
        return dialog
    }

    private fun createDialog(activity: FragmentActivity, view: View): Dialog {
        return Dialog(activity).apply {
            // Must come before setContentView, because requesting a window feature after the
            // content is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(view)
            // The layout draws its own background.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
