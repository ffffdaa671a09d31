package app.player2

/**
 * Collects the player's auth state and forwards it to the background controller's tracking.
 */
class PlayerCollectJob(
    private val player: PlayerViewModel,
    private val state: BackgroundController,
) {

    suspend fun run() {
        val stateFlow = Cd.O_2.g(player.authRepository.state)
        // Kind 0 sends each auth state to the controller's Mux tracking.
        stateFlow.collect(StateCollector(state, 0))
    }
}
