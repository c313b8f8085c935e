/*
 * Binds MoreAppItem entries to list rows, each showing a title and an image. A row is inflated
 * only when the list offers no recycled view, and a ViewHolder stored in the row tag caches the
 * two child lookups. An item's image comes either from a drawable resource named by imageName or
 * from a URL loaded by Picasso.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.syrilor.kidsspellinglearning.R
import com.squareup.picasso.Picasso
import com.squareup.picasso.MemoryPolicy

class MoreAppsAdapter(
        context: Context,
        layout: Int,
        items: ArrayList<MoreAppItem>
) : ArrayAdapter<MoreAppItem>(context, layout, items) {

    private val layout: Int = layout
    private val items: ArrayList<MoreAppItem> = items
    private val resource: Resources = context.resources

    class ViewHolder {
        var textView: TextView? = null
        var imageView: ImageView? = null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var row = convertView
        val holder: ViewHolder

        if (row == null) {
            // The adapter's context must be an Activity for this cast to succeed.
            val inflater = (context as Activity).layoutInflater
            row = inflater.inflate(layout, parent, false)

            holder = ViewHolder()
            holder.textView = row.findViewById(R.id.MoreAppName)
            holder.imageView = row.findViewById(R.id.MoreAppScreen)

            row.tag = holder
        } else {
            holder = row.tag as ViewHolder
        }

        // A recycled row keeps its old holder and contents, so both the text and the image are
        // bound again on every call.
        val item = items[position]
        holder.textView?.text = item.title

        if (item.isLocal) {
            // Load drawable from local resources
            val resID = resource.getIdentifier(
                    item.imageName,
                    "drawable",
                    context.packageName
            )
            // For local items, imageName must be the name of a drawable in this package.
            // A recycled row may still wait on a remote image, which would cover this one.
            Picasso.get().cancelRequest(holder.imageView!!)
            holder.imageView!!.setImageDrawable(ContextCompat.getDrawable(context, resID))
        } else {
            // Load image from URL
            Picasso.get()
                    .load(item.imageName)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(holder.imageView)
        }

        return row!!
    }
}
