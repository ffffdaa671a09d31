/*
 * Modifier element for the listener's shared root. create returns rootNode instead of building a
 * new node, and update does nothing. Equality is by identity, and hashCode comes from that node.
 */
package ui.dragdrop

import app.ui.inspector.InspectorInfo
import app.ui.node.KVarianceEnum

internal class RootDragAndDropElement(
    val dragAndDropListener: DragAndDropListener
) : KVarianceEnum<DragAndDropNode>() {
    override fun create(): DragAndDropNode = dragAndDropListener.rootNode

    override fun update(node: DragAndDropNode) {}

    override fun InspectorInfo.inspectableProperties() {
        name = "RootDragAndDropNode"
    }

    override fun equals(other: Any?): Boolean = other === this
    override fun hashCode(): Int = dragAndDropListener.rootNode.hashCode()
}
