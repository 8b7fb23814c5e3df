/*
 * A profile-editing form for nickname, birthday and gender that reports each user edit to
 * callbacks supplied by the host. Nickname edits come through the view's own TextWatcher, birthday
 * picks come from a lazily built BirthDayDialog, and taps on the two gender containers update
 * their selected state and report a code. Click handlers are filtered through ClickGuard and then
 * run on the main dispatcher.
 */
package com.galleza.shayla.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.galleza.shayla.R
import com.galleza.shayla.dialog.BirthDayDialog

import app.base.android.ui.click.guard.ClickGuard
import app.media.bind2View
import app.media.prepareForClick
import kotlinx.android.synthetic.main.user_info_edit_layout_without_avatar.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoEditWithoutAvatarView : LinearLayout, TextWatcher {

	/**
	 * Until setEditEvent runs, all three callbacks are null, so edits made before then are not
	 * reported.
	 */
	private var nickCallback: ((String) -> Unit)? = null
	private var birthCallback: ((String) -> Unit)? = null
	private var genderCallback: ((Int) -> Unit)? = null
	/**
	 * Built on the first birthday tap and reused for every later tap.
	 */
	private var birthDayDialog: BirthDayDialog? = null

	constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0)

	constructor(context: Context, attributeSet: AttributeSet, defStyleRes: Int) : super(context, attributeSet, defStyleRes) {
		LayoutInflater.from(context).inflate(R.layout.user_info_edit_layout_without_avatar, this, true)
		initView()
	}

	override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

	}

	override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
	}

	/**
	 * A null Editable returns early; otherwise the whole current text is passed on, not just the
	 * changed part.
	 */
	override fun afterTextChanged(p0: Editable?) {
		(p0 ?: return).let {
			nickCallback?.invoke(it.toString())
		}
	}

	private fun initView() {

		nick_edit.addTextChangedListener(this)

		tv_select_birthday_hint.prepareForClick()
		tv_select_birthday_hint.setOnClickListener { view ->
			if (ClickGuard.shouldIgnoreClick(view)) return@setOnClickListener
			GlobalScope.launch(Dispatchers.Main) {
				showBirthDayDialog()
			}.bind2View(view)
		}
		tv_birthday.prepareForClick()
		tv_birthday.setOnClickListener { view ->
			if (ClickGuard.shouldIgnoreClick(view)) return@setOnClickListener
			GlobalScope.launch(Dispatchers.Main) {
				showBirthDayDialog()
			}.bind2View(view)
		}
		container_female.prepareForClick()
		container_female.setOnClickListener { view ->
			if (ClickGuard.shouldIgnoreClick(view)) return@setOnClickListener
			GlobalScope.launch(Dispatchers.Main) {
				// Female is reported as 0 and male as 1.
				updateGenderViews(0)
				genderCallback?.invoke(0)
			}.bind2View(view)
		}
		container_male.prepareForClick()
		container_male.setOnClickListener { view ->
			if (ClickGuard.shouldIgnoreClick(view)) return@setOnClickListener
			GlobalScope.launch(Dispatchers.Main) {
				updateGenderViews(1)
				genderCallback?.invoke(1)
			}.bind2View(view)
		}
	}

	private fun updateGenderViews(gender: Int) {
		// Any value other than 1 selects female, so 2 would also highlight the female views.
		val isFemale = gender != 1
		container_female.isSelected = isFemale
		container_male.isSelected = !isFemale
		iv_female.isSelected = isFemale
		iv_male.isSelected = !isFemale
		btn_female.isSelected = isFemale
		btn_male.isSelected = !isFemale
	}


	private fun showBirthDayDialog() {
		if (birthDayDialog == null) {
			// This lambda runs with the chosen birthday string.
			birthDayDialog = BirthDayDialog(context) {
				tv_birthday.text = it
				birthCallback?.invoke(it)
				// An empty result shows the hint and hides tv_birthday; a non-empty one does the
				// reverse.
				tv_select_birthday_hint.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
				tv_birthday.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
			}
		}
		birthDayDialog?.show()
	}


	/**
	 * Replaces all three callbacks at once, so every call must pass handlers for all three.
	 */
	fun setEditEvent(nickEvent: (String) -> Unit, birthEvent: (String) -> Unit, genderEvent: (Int) -> Unit) {
		this.nickCallback = nickEvent
		this.birthCallback = birthEvent
		this.genderCallback = genderEvent
	}
}
