package com.ralvonex.ballylive.feature.presentation.ixlelor

import android.util.Log

import androidx.compose.runtime.State

import com.ralvonex.ballylive.feature.ixlelor.IxleLorController

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the controller's bridge events and requests closing the modal when the
 * stats view reports it was closed while the modal is open.
 */
internal class BridgeEventCollector(
    private val onRequestClose: () -> Unit,
    private val currentIsOpen: State<Boolean>
) : FlowCollector<IxleLorController.BridgeEvent> {
    /**
     * The open state is read for each event rather than captured, so the current value decides.
     */
    override suspend fun emit(value: IxleLorController.BridgeEvent) {
        Log.d("IxleLorModal", "host: bridgeEvent=$value (isOpen=${currentIsOpen.value})")
        // Other events are only logged; StatsClosed after the modal has closed requests nothing.
        if (value is IxleLorController.BridgeEvent.StatsClosed && currentIsOpen.value) {
            onRequestClose()
        }
    }
}
