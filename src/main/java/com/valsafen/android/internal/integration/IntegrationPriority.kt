/*
 * Fixes the order in which integrations are sorted. Each IntegrationType maps to a constant
 * number, with lower numbers sorting first, and a shared comparator compares integrations by that
 * number.
 */
package com.valsafen.android.internal.integration

import com.valsafen.android.api.Integration
import com.valsafen.android.api.IntegrationType

internal fun createPriorityComparator(): Comparator<Integration> = PriorityComparator()

/**
 * Created on first use without locking; PriorityComparator holds no state.
 */
internal val compareIntegrationByPriority by lazy(LazyThreadSafetyMode.NONE) {
    createPriorityComparator()
}

internal val IntegrationType.priority: Int get() {
    // The when is used as an expression over the enum, so a new IntegrationType without a number
    // here will not compile.
    return when (this) {
        IntegrationType.THEO_LIVE -> 0
        IntegrationType.CAST -> 1

        IntegrationType.THEO_ADS -> 2
        IntegrationType.GOOGLE_DAI -> 3
        IntegrationType.GOOGLE_IMA -> 4
        IntegrationType.AWS_MEDIATAILOR -> 5

        IntegrationType.ANALYTICS -> 6

        IntegrationType.MEDIA3 -> 7

        IntegrationType.MILLICAST -> 8

        IntegrationType.DVR -> 9
    }
}
