/*
 * Base type for holders that DragPhotoAdapterDispatcher.startDrag accepts; it adds nothing to
 * DragViewHolder.
 */
package app.common.core.widget.drag

import android.view.View
import app.core.common.widget.drag.DragViewHolder

abstract class DragPhotoViewHolder(itemView: View) : DragViewHolder(itemView)
