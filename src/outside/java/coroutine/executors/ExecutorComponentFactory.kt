/*
 * Supplies coroutine dispatchers built from executors held in an application container. Each
 * factory is fixed to one kind, and create looks up the Executor registered under that kind's
 * qualifier and wraps it with asDispatcher; the companion holds one shared instance per kind.
 */
package coroutine.executors

import components.ComponentFactory
import components.QualifiedType
import container.AppContext
import qualifiers.BlockingExecutorQualifier
import qualifiers.UiExecutorQualifier
import qualifiers.LightweightExecutorQualifier
import qualifiers.BackgroundExecutorQualifier
import coroutines.CoroutineScopeKt
import java.util.concurrent.Executor

/**
 * Looks up the executor registered under the qualifier selected by [kind]
 * and wraps it for coroutine use.
 */
class ExecutorComponentFactory(@JvmField val kind: Int) : ComponentFactory {

    override fun create(context: AppContext): Any {
        // Kinds 0, 1 and 2 select the blocking, lightweight and UI qualifiers; any other value,
        // including 3, uses the background one, and the lookup result must be an Executor or the
        // cast throws.
        val executor = when (kind) {
            0 -> context.get(QualifiedType(BlockingExecutorQualifier::class.java, Executor::class.java)) as Executor
            1 -> context.get(QualifiedType(LightweightExecutorQualifier::class.java, Executor::class.java)) as Executor
            2 -> context.get(QualifiedType(UiExecutorQualifier::class.java, Executor::class.java)) as Executor
            else -> context.get(QualifiedType(BackgroundExecutorQualifier::class.java, Executor::class.java)) as Executor
        }
        return CoroutineScopeKt.asDispatcher(executor)
    }

    /**
     * These four instances use kinds 0 to 3, matching the branches of create, so callers can reuse
     * them instead of building new factories.
     */
    companion object {
        @JvmField
        val BLOCKING = ExecutorComponentFactory(0)

        @JvmField
        val LIGHTWEIGHT = ExecutorComponentFactory(1)

        @JvmField
        val UI = ExecutorComponentFactory(2)

        @JvmField
        val BACKGROUND = ExecutorComponentFactory(3)
    }
}
