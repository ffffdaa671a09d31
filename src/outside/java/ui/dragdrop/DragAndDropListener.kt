/*
 * Receives Android drag events on a View and routes them into a DragAndDropNode tree rooted at
 * rootNode. Drag start and end go through the tree via visitors. Location, enter, exit and drop go
 * to rootNode, which passes them down its child and sibling links. Nodes in systemDragSourceSet
 * also get drag-started calls, and the set is emptied when the drag ends.
 */
package ui.dragdrop

import android.view.DragEvent
import android.view.View
import app.collection.CompactSet
import app.ui.draw.DrawResult
import app.ui.node.GraphNode
import app.ui.node.TraversalResult
import app.ui.visitor.DragEventVisitor
import app.ui.visitor.DragStartVisitor
import kotlin.jvm.internal.Ref

// Holds the root of the drag and drop node tree and listens to drag events.
internal class DragAndDropListener : View.OnDragListener, DragAndDropModifierNode {
    val systemDragSourceSet = CompactSet<DragAndDropNode>(0)

    val rootNode = DragAndDropNode()

    val rootElement = RootDragAndDropElement(this)

    override fun onDrag(v: View, event: DragEvent): Boolean {
        val dragEvent = DrawResult(event, 5)
        return when (val action = event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                val accepted = Ref.BooleanRef()
                val traverseAndDispatch = DragStartVisitor(dragEvent, rootNode, accepted)
                // The visitor sees the root first, and the rest of the tree is walked only when it
                // asks to continue.
                if (traverseAndDispatch(rootNode) == TraversalResult.ContinueTraversal) {
                    GraphNode.allNodes(rootNode, traverseAndDispatch)
                }
                val consumerToDispatch = accepted.element
                val iterator = systemDragSourceSet.iterator()
                while (iterator.hasNext()) {
                    iterator.next().dispatchDragStarted(dragEvent)
                }
                // Under the Android drag contract, returning false here means this view gets no
                // further events for this drag except its end.
                return consumerToDispatch
            }

            DragEvent.ACTION_DRAG_LOCATION -> {
                rootNode.dispatchDragLocation(dragEvent)
                false
            }
            DragEvent.ACTION_DROP -> return rootNode.dispatchDrop(dragEvent)
            DragEvent.ACTION_DRAG_ENTERED -> {
                rootNode.dispatchDragEntered(dragEvent)
                return false
            }

            DragEvent.ACTION_DRAG_ENDED -> {
                val traverseAndDispatch = DragEventVisitor(dragEvent, 24)

                if (traverseAndDispatch(rootNode) == TraversalResult.ContinueTraversal) {
                    GraphNode.allNodes(rootNode, traverseAndDispatch)
                }
                // Cleared after the end visitor runs, so sources registered for one drag are not
                // called for the next.
                systemDragSourceSet.clear()
                return false
            }

            DragEvent.ACTION_DRAG_EXITED -> {
                rootNode.dispatchDragExited(dragEvent)
                return false
            }

            else -> false
        }
    }
}
