package ui.dragdrop

import app.ui.draw.DrawResult
import app.ui.hit.HitTest
import app.ui.modifier.BackgroundController
import app.ui.node.FocusableNode
import app.ui.node.GraphNode
import app.ui.node.TraversableNode
import app.ui.position.packDragPosition
import app.ui.search.DropTargetSearch
import kotlin.jvm.internal.Ref

internal class DragAndDropNode : BackgroundController(), FocusableNode, TraversableNode {
    private var dragKey: Long = 0L

    override val traversalKey: Any
        get() = AppInitState

    override fun setDragKey(key: Long) {
        dragKey = key
    }

    // Chain of nodes that lead downwards to the current drop target
    var childNode: DragAndDropNode? = null

    var siblingNode: DragAndDropNode? = null

    /**
     * Both links are dropped on detach so that a detached node keeps no references into the tree.
     */
    override fun onDetach() {
        childNode = null
        siblingNode = null
    }

    /**
     * The event goes to the sibling when one exists, otherwise to the child, and never to both.
     */
    fun dispatchDragStarted(dragEvent: DrawResult) {
        if (siblingNode == null) {
            if (childNode != null) {
                (childNode as DragAndDropNode).dispatchDragStarted(dragEvent)
            }
        } else {
            (siblingNode as DragAndDropNode).dispatchDragStarted(dragEvent)
        }
    }

    fun dispatchDragLocation(dragEvent: DrawResult) {
        var targetChild = childNode

        // The current child is kept only while the drag position is still inside it. Otherwise the
        // subtree is searched again.
        if (
            targetChild == null ||
            !HitTest.contains(targetChild, dragEvent.packDragPosition())
        ) {
            targetChild = null
            // A detached node does no search, so it ends up with no target child.
            if (node.isAttached) {
                // Search the subtree for the node that receives the drag
                val found = Ref.ObjectRef<TraversableNode?>()
                GraphNode.allNodes(this, DropTargetSearch(found, this, dragEvent, 2))
                targetChild = found.element as DragAndDropNode?
            }
        }

        val targetSibling = siblingNode
        if (targetChild != null && childNode == null) {
            // The deepest result is a new drop target
            targetChild.dispatchDragEntered(dragEvent)
            targetChild.dispatchDragLocation(dragEvent)
            targetSibling?.dispatchDragExited(dragEvent)
        } else if (targetChild == null && childNode != null) {
            // The current subtree is no longer a drop target
            targetSibling?.apply {
                dispatchDragEntered(dragEvent)
                dispatchDragLocation(dragEvent)
            }
            childNode?.dispatchDragExited(dragEvent)
        } else if (targetChild == childNode) {
            // The same drop target exists between this and the event. Propagate as current
            if (targetChild != null) {
                targetChild.dispatchDragLocation(dragEvent)
            } else {
                targetSibling?.dispatchDragLocation(dragEvent)
            }
        } else {
            // ChildNode was a drop target and deepest result is new drop target. Inform both.
            targetChild?.run {
                dispatchDragEntered(dragEvent)
                dispatchDragLocation(dragEvent)
            }
            childNode?.dispatchDragExited(dragEvent)
        }

        // This is stored last so that every branch above compares the new target against the
        // previous childNode.
        childNode = targetChild
    }

    /**
     * This uses the same rule as dispatchDragStarted: the sibling if present, otherwise the child.
     */
    fun dispatchDragEntered(dragEvent: DrawResult) {
        if (siblingNode == null) {
            if (childNode != null) {
                (childNode as DragAndDropNode).dispatchDragEntered(dragEvent)
            }
        } else {
            (siblingNode as DragAndDropNode).dispatchDragEntered(dragEvent)
        }
    }

    fun dispatchDragExited(dragEvent: DrawResult) {
        // siblingNode receives the event before childNode.
        siblingNode?.dispatchDragExited(dragEvent)
        childNode?.dispatchDragExited(dragEvent)
        // Clearing the child makes the next location update treat any target as newly entered.
        childNode = null
    }

    /**
     * The child wins over the sibling. With neither present, the drop reports false.
     */
    fun dispatchDrop(dragEvent: DrawResult): Boolean =
        if (childNode == null) {
            siblingNode?.dispatchDrop(
                dragEvent
            ) == true
        } else {
            (childNode as DragAndDropNode).dispatchDrop(dragEvent)
        }
}
