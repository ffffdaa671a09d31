package com.ralvonex.ballylive.feature.presentation.ixlelor

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.ViewModel

import com.ralvonex.ballylive.feature.ixlelor.IxleLorController
import com.ralvonex.ballylive.feature.ixlelor.IxleLorState

import javax.inject.Inject

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Exposes the [IxleLorController] together with its state, bridge status and
 * bridge events to the modal's Compose layer.
 */
@HiltViewModel
class IxleLorModalViewModel @Inject constructor(
    val controller: IxleLorController
) : ViewModel() {

    /**
     * Captured once at construction: the controller's own flows, passed through without mapping.
     */
    val state: StateFlow<IxleLorState> = controller.state
    val bridgeStatus: StateFlow<IxleLorController.BridgeStatus> = controller.bridgeStatus
    /**
     * Unlike state, events have no current value; a collector sees only replayed or later
     * emissions.
     */
    val bridgeEvents: SharedFlow<IxleLorController.BridgeEvent> = controller.bridgeEvents
}
