/*
 * Shows a bottom dialog where the user picks one of three gender options and confirms it together
 * with a timbre value. The constructor's values are applied once the content layout is inflated.
 * Each later click goes through a fast-click guard and a main-thread coroutine into onClick. For a
 * checkbox, onClick routes to updateSelection, the only writer of the gender and timbre fields,
 * which repaints all three checkboxes so at most one is checked and white. The confirm button
 * passes the current pair and the dialog itself to confirmListener.
 */
package com.galleza.shayla.view.gender

import android.graphics.Color
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.media.ViewJobBinder
import com.galleza.shayla.R
import com.galleza.shayla.view.BottomBaseDialog
import app.base.android.ui.click.guard.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelectionDialog(context: FragmentActivity, private val initialGender: Int, private val initialTimbre: Int)
    : BottomBaseDialog(context), View.OnClickListener {

    /**
     * Current choice: 0, 1 and 2 match the female, male and unlimited checkboxes in
     * updateSelection.
     */
    private var gender: Int = 0
    /**
     * Holds initialTimbre until the first checkbox click, after which every path sets it to 0.
     */
    private var timbre: Int = 0

    /**
     * Invoked only from onClick for the confirm button; if no listener is set, confirming does
     * nothing.
     */
    var confirmListener:((gender: Int, timbre: Int, source:SelectionDialog)-> Unit)? = null

    /**
     * Stores the pair, then sets each checkbox's checked state and text colour from the stored
     * gender. For example, gender 1 checks only mCbGenderMale in white and greys the other two.
     * Any value outside 0 to 2 leaves all three unchecked.
     */
    private fun updateSelection(gender:Int,timbre:Int) {

        this.gender = gender
        this.timbre = timbre

        val unSelectedColor = Color.parseColor("#434366")

        val selectedUnlimited = (this.gender == 2)
        val colorUnlimitedGender = if (selectedUnlimited) {
            Color.WHITE
        } else {
            unSelectedColor
        }
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).setTextColor(colorUnlimitedGender)
        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).isChecked = selectedUnlimited


        val selectedFemale = (this.gender == 0)
        val colorFemaleGender = if (selectedFemale) {
            Color.WHITE
        } else {
            unSelectedColor
        }
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).setTextColor(colorFemaleGender)
        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).isChecked = selectedFemale


        val selectedMale = (this.gender == 1)
        val colorMaleGender = if (selectedMale) {
            Color.WHITE
        } else {
            unSelectedColor
        }
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).setTextColor(colorMaleGender)
        parent.findViewById<CheckBox>(R.id.mCbGenderMale).isChecked = selectedMale

    }

    override fun buildContentLayout(parent: FrameLayout) {

        // inflate the gender selection content layout into the dialog container
        View.inflate(parent.context, 2131493080, parent)

        // Runs after inflation, so the checkbox views it updates already exist.
        updateSelection(initialGender, initialTimbre)

        parent.findViewById<TextView>(R.id.mBtnConfirm).let {
            ViewJobBinder.prepare(it)
            it.setOnClickListener {
                // Taps that ClickGuard judges too fast are dropped before any coroutine starts.
                if(ClickGuard.isFastClick(it)){
                    return@setOnClickListener
                }
                // onClick runs in a coroutine on the main dispatcher, and the job is handed with
                // the clicked view to ViewJobBinder.bind.
                ViewJobBinder.bind(GlobalScope.launch (Dispatchers.Main){
                    onClick(it)
                }, it)
            }
        }

        parent.findViewById<CheckBox>(R.id.mCbGenderUnlimited).let {
            ViewJobBinder.prepare(it)
            it.setOnClickListener {
                if(ClickGuard.isFastClick(it)){
                    return@setOnClickListener
                }
                ViewJobBinder.bind(GlobalScope.launch (Dispatchers.Main){
                    onClick(it)
                }, it)
            }
        }

        parent.findViewById<CheckBox>(R.id.mCbGenderMale).let {
            ViewJobBinder.prepare(it)
            it.setOnClickListener {
                if(ClickGuard.isFastClick(it)){
                    return@setOnClickListener
                }
                ViewJobBinder.bind(GlobalScope.launch (Dispatchers.Main){
                    onClick(it)
                }, it)
            }
        }

        parent.findViewById<CheckBox>(R.id.mCbGenderFemale).let {
            ViewJobBinder.prepare(it)
            it.setOnClickListener {
                if(ClickGuard.isFastClick(it)){
                    return@setOnClickListener
                }
                ViewJobBinder.bind(GlobalScope.launch (Dispatchers.Main){
                    onClick(it)
                }, it)
            }
        }

    }

    /**
     * Identifies the source by comparing it with views looked up under the dialog's view. If that
     * view is null, no branch matches a non-null source and the click is ignored.
     */
    override fun onClick(v: View?) {

        when{

            v == view?.findViewById<TextView>(R.id.mBtnConfirm) -> confirmListener?.invoke(gender, timbre, this)

            // Picking any gender option resets timbre to 0, so a timbre passed to the constructor
            // lasts only until the first option click.
            v == view?.findViewById<CheckBox>(R.id.mCbGenderUnlimited) -> updateSelection(2, 0)

            v == view?.findViewById<CheckBox>(R.id.mCbGenderFemale) -> {
                updateSelection(0, 0)
            }

            v == view?.findViewById<CheckBox>(R.id.mCbGenderMale) -> {
                updateSelection(1, 0)
            }

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
