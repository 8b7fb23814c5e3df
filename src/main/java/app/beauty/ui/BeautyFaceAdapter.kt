/*
 * Shows the face-beauty options in a RecyclerView, one inflated item per entry in items, and
 * tracks which one is selected. Each bound row takes its label and icon from its position through
 * getBeautyName and getBeautyIcon. Positions 0 to 10 map to fixed strings and drawables, and any
 * other position gets an empty name and icon id 0. A tap moves selectedIndex, redraws the old and
 * new rows, then reports the new index through onSelect. updateSelected sets the index from
 * outside and redraws every row.
 */
package app.beauty.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.link.bean.BeautyFaceBean

/**
 * selectedIndex is public and mutable: the click handler and updateSelected write it, and each
 * bind pass reads it to decide which frame is marked.
 */
class BeautyFaceAdapter(
    private val context: Context,
    var selectedIndex: Int,
    private val items: List<BeautyFaceBean>,
    val onSelect: (Int) -> Unit
) : RecyclerView.Adapter<BeautyFaceAdapter.BeautyFaceViewHolder>() {

    class BeautyFaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyFaceViewHolder {
        // item layout resource id
        val view = LayoutInflater.from(context)
            .inflate(2131493292, parent, false)
        return BeautyFaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: BeautyFaceViewHolder, position: Int) {
        val view = holder.itemView
        val item = items[position]

        val selectedFrame = view.findViewById<ImageView>(R.id.beauty_selected_frame)
        // Rows whose position differs are explicitly cleared. This matters because recycled item
        // views still carry the previous row's selected state.
        selectedFrame.isSelected = position == selectedIndex


        val beautyIcon = view.findViewById<ImageView>(R.id.beauty_icon)
        // Icon and name come from position, not from item, so they line up with items only if the
        // list follows the same 0 to 10 order as the two when tables.
        beautyIcon.setImageResource(getBeautyIcon(position))

        val beautyName = view.findViewById<TextView>(R.id.beauty_name)
        beautyName.text = getBeautyName(position)

        // The listener captures position at bind time. Only the two affected rows are rebound:
        // moving from 2 to 5 calls notifyItemChanged(2) then notifyItemChanged(5), and each rebind
        // checks isSelected against the new index.
        view.setOnClickListener {
            val oldIndex = selectedIndex
            selectedIndex = position
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
            // The state is updated before the callback runs, so onSelect sees the selection
            // already applied.
            onSelect(selectedIndex)
        }
    }

    /**
     * This is for selection changes made from outside a tap. It does not call onSelect and rebinds
     * all rows instead of two.
     */
    fun updateSelected(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    fun getBeautyName(position: Int): String {

        // Each of positions 0 to 10 maps to a localized string. Any position outside that range
        // yields an empty string.
        return when (position) {
            0 -> context.getString(R.string.beauty_white)
            1 -> context.getString(R.string.beauty_smooth)
            2 -> context.getString(R.string.beauty_thin_face)
            3 -> context.getString(R.string.beauty_enlarge_eye)
            4 -> context.getString(R.string.beauty_nose)
            5 -> context.getString(R.string.beauty_mouth)
            6 -> context.getString(R.string.beauty_small_face)
            7 -> context.getString(R.string.beauty_chin)
            8 -> context.getString(R.string.beauty_narrow_face)
            9 -> context.getString(R.string.beauty_jaw)
            10 -> context.getString(R.string.beauty_cheek)
            else -> ""
        }
    }

    // drawable resource ids of the icons, in the same order as the names
    fun getBeautyIcon(position: Int): Int {
        // These ids follow the same position order as getBeautyName, and unknown positions give 0.
        return when (position) {
            0 -> 2131231215
            1 -> 2131231222
            2 -> 2131231214
            3 -> 2131231211
            4 -> 2131231219
            5 -> 2131231218
            6 -> 2131231406
            7 -> 2131231421
            8 -> 2131231367
            9 -> 2131231209
            10 -> 2131231422
            else -> 0
        }
    }
}
