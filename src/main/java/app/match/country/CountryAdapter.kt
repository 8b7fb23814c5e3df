/*
 * Shows countries for selection in a RecyclerView, with a global entry that updateCountries always
 * places first. selectedIndex is the only selection state. Binding marks the row at that index,
 * and a click moves it, rebinds the old and new rows, then passes the chosen model to
 * onSelectCountry. updateCountries replaces the list and finds the index of the caller's current
 * selection by code.
 */
package app.match.country

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galleza.shayla.R
import com.galleza.shayla.linkshayla.match.entity.MatchCountryModel
import com.quavatro.ingkee.fresco.widget.SafetySimpleDraweeView

class CountryAdapter(
        private val context: Context,
        private val onSelectCountry: (MatchCountryModel.CountryInfo) -> Unit
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    private val countries = mutableListOf<MatchCountryModel.CountryInfo>()

    /**
     * Starts at 0, the slot updateCountries gives the global entry; it keeps its value when no
     * code matches.
     */
    private var selectedIndex = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val convertView = LayoutInflater
                .from(context)
                .inflate(R.layout.country_item, parent, false)
        return CountryViewHolder(convertView)
    }

    override fun getItemCount(): Int {
        return countries.size
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val view = holder.itemView

        // Set before the bounds check, so a recycled row always loses a stale selection mark.
        view.findViewById<ImageView>(R.id.iv_select).isSelected = (position == selectedIndex)

        if ((countries.isNotEmpty()) && (position in countries.indices)) {
            val model = countries[position]
            val defaultName = view.context.getString(R.string.area_global)
            // Entries with a null or empty code show the localized area_global text instead of
            // their own name.
            view.findViewById<TextView>(R.id.country_name).text = if (model.code.isNullOrEmpty()) defaultName else model.name
            if (model.url.isNullOrEmpty()) {
                view.findViewById<ImageView>(R.id.global_icon).visibility = View.VISIBLE
                view.findViewById<SafetySimpleDraweeView>(R.id.country_flag).visibility = View.GONE
            } else {
                view.findViewById<ImageView>(R.id.global_icon).visibility = View.GONE
                view.findViewById<SafetySimpleDraweeView>(R.id.country_flag).visibility = View.VISIBLE
                view.findViewById<SafetySimpleDraweeView>(R.id.country_flag).setImageURI(model.url)
            }
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // position is the value captured at bind time. Notifying both the old and the
                    // new index rebinds each row, so only one shows as selected. Tapping the same
                    // row again sends both calls to that row.
                    val lastIndex = selectedIndex
                    selectedIndex = position
                    notifyItemChanged(lastIndex)
                    notifyItemChanged(selectedIndex)
                    onSelectCountry(model)
                }
            })
        }
    }

    fun updateCountries(countries: List<MatchCountryModel.CountryInfo>?, selectCountry: MatchCountryModel.CountryInfo) {
        // A null list is ignored, leaving both the rows and the selection untouched.
        if (countries != null) {
            this.countries.clear()
            this.countries.add(MatchCountryModel.getGlobal())
            this.countries.addAll(countries)
            // The loop does not stop at the first hit, so the last entry with an equal code wins.
            // For example, input [US, JP] with JP selected becomes [global, US, JP] with
            // selectedIndex 2. The null-safe equals also treats two null codes as equal.
            this.countries.indices.forEach {
                if (this.countries[it].code.equals(selectCountry.code)) {
                    selectedIndex = it
                }
            }

            notifyDataSetChanged()
        }
    }

    class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
