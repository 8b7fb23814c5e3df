package app.common.ui.widget.likescroll

/**
 * One node of a ring of node types; link closes the ring from the last node back to the first.
 */
class NodeCircle(private val type: Int, private var next: NodeCircle?) {

    fun type(): Int = type

    fun next(): NodeCircle? = next

    fun link(node: NodeCircle) {
        next = node
    }
}
